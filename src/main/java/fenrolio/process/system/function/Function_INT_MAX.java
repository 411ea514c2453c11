/*
 * Returns the largest integer value: the call takes no arguments, and its IntegerUnit result is
 * set to the 64-bit long limit.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___INT_MAX: the largest int.
 */
public class Function_INT_MAX
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_INT_MAX()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___INT_MAX" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Long.MAX_VALUE is 2^63 - 1 = 9223372036854775807; in Java long arithmetic adding 1 to it
        // wraps round to Long.MIN_VALUE.
        returnUnit.setIntegerValue( Long.MAX_VALUE );
        }
    }
