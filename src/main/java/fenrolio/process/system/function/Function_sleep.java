/*
 * Pauses the running program for the number of milliseconds given as an integer argument by
 * handing it to the engine's sleep; nothing is written to the return unit.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_sleep
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_sleep( ProcessEngine processEngine )
        {
        super();
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___sleep" );
        this.processEngine = processEngine;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The argument is narrowed to int by the cast before the engine sleeps; what happens for
        // zero or negative values is left to processEngine.sleep.
        processEngine.sleep( (int)argumentUnit[0].getIntegerValue() );
        }
    }
