/*
 * Sounds the system beep a given number of times, pausing a given number of milliseconds after
 * each one; both values come from integer arguments, and the pause is handed to
 * processEngine.sleep. It uses the same name ___beep as the one-argument version and differs in
 * taking the interval as a second argument; the return unit is never set.
 */
package fenrolio.process.system.function;

import java.awt.Toolkit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_beepW
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_beepW( ProcessEngine processEngine )
        {
        super();
        this.argumentUnit = new ProcessUnit[2];
        this.argumentUnit[0] = new IntegerUnit();
        this.argumentUnit[1] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___beep" );
        this.processEngine = processEngine;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        int times = (int)argumentUnit[0].getIntegerValue();
        int interval = (int)argumentUnit[1].getIntegerValue();
        // A count of zero or less gives no beep. With count 2 and interval 500 the call takes
        // about 1000 milliseconds, since the pause also follows the last beep.
        for( int f=0 ; f<times ; f++ )
            {
            Toolkit.getDefaultToolkit().beep();
            processEngine.sleep( interval );
            }
        }
    }
