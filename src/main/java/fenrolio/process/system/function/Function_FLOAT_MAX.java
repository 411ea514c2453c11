/*
 * Returns the largest finite double as a decimal: no arguments are taken, the result is a
 * DecimalUnit, and call sets it on each run.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___FLOAT_MAX: the largest float.
 */
public class Function_FLOAT_MAX
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_FLOAT_MAX()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new DecimalUnit();
        setFunctionName( "___FLOAT_MAX" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Double.MAX_VALUE is about 1.7976931348623157E308; in Java a double result any larger
        // overflows to infinity.
        returnUnit.setDecimalValue( Double.MAX_VALUE );
        }
    }
