/*
 * Returns positive infinity as a decimal: the call takes no arguments, and call sets the
 * DecimalUnit result on each run.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___INF: positive infinity.
 */
public class Function_INF
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_INF()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new DecimalUnit();
        setFunctionName( "___INF" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Double.POSITIVE_INFINITY is greater than every finite double; in Java arithmetic INF -
        // INF and 0 * INF give NaN.
        returnUnit.setDecimalValue( Double.POSITIVE_INFINITY );
        }
    }
