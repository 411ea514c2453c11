/*
 * Sets the engine's process digit from a big decimal argument and returns the digit the engine
 * then reports; it is the big-decimal form of ___digit.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BigDecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_digitVF
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_digitVF( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new BigDecimalUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___digit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The argument is read through getDecimalValue and cast to int, dropping any fraction, so
        // 12.75 sets 12. The result is taken from getProcessDigit after the set, not copied from
        // the argument.
        processEngine.setProcessDigit( (int)argumentUnit[0].getDecimalValue() );
        returnUnit.setIntegerValue( processEngine.getProcessDigit() );
        }

    }
