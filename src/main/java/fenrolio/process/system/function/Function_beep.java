/*
 * Sounds the system beep as many times as the integer argument says, waiting through the engine
 * for 200 milliseconds after each beep; nothing is written to the return unit.
 */
package fenrolio.process.system.function;

import java.awt.Toolkit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_beep
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_beep( ProcessEngine processEngine )
        {
        super();
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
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
        int interval = 200;
        // A count of zero or less skips the loop, so no beep sounds. The wait also follows the
        // last beep, so three beeps hold the call for about 600 milliseconds plus the beeps
        // themselves.
        for( int f=0 ; f<times ; f++ )
            {
            Toolkit.getDefaultToolkit().beep();
            processEngine.sleep( interval );
            }
        }
    }
