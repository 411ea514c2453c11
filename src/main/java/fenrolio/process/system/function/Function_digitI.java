/*
 * Sets the engine's process digit from an integer argument and returns the digit the engine
 * reports afterwards; it is the integer-argument form of ___digit.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_digitI
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_digitI( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___digit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The argument is narrowed to int by the cast before it is passed to setProcessDigit. The
        // return value comes from getProcessDigit after the set, so it reflects the engine's
        // stored value rather than the raw argument.
        processEngine.setProcessDigit( (int)argumentUnit[0].getIntegerValue() );
        returnUnit.setIntegerValue( processEngine.getProcessDigit() );
        }

    }
