/*
 * Returns the smallest positive double as a decimal: no arguments are taken, the result is a
 * DecimalUnit, and call sets it on each run.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___FLOAT_MIN: the smallest positive float.
 */
public class Function_FLOAT_MIN
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_FLOAT_MIN()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new DecimalUnit();
        setFunctionName( "___FLOAT_MIN" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Double.MIN_VALUE is the smallest positive double, about 4.9E-324; it is not the most
        // negative double, which is -Double.MAX_VALUE.
        returnUnit.setDecimalValue( Double.MIN_VALUE );
        }
    }
