/*
 * Returns the smallest integer value: the call takes no arguments, and its IntegerUnit result is
 * set to the 64-bit long limit.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___INT_MIN: the smallest int.
 */
public class Function_INT_MIN
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_INT_MIN()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___INT_MIN" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Long.MIN_VALUE is -2^63 = -9223372036854775808; in Java, negating it or taking Math.abs
        // of it gives the same value back, since +2^63 does not fit in a long.
        returnUnit.setIntegerValue( Long.MIN_VALUE );
        }
    }
