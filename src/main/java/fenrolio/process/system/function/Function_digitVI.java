/*
 * Sets the engine's process digit from a big integer argument and returns the digit the engine
 * then reports; it is the big-integer form of ___digit.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BigIntegerUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_digitVI
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_digitVI( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new BigIntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___digit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The big integer is read through getDecimalValue, as in the big decimal form, and cast to
        // int before it reaches setProcessDigit. The returned value is read back from the engine
        // after the set.
        processEngine.setProcessDigit( (int)argumentUnit[0].getDecimalValue() );
        returnUnit.setIntegerValue( processEngine.getProcessDigit() );
        }

    }
