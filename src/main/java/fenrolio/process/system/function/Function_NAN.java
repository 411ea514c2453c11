/*
 * Returns NaN as a decimal: the call takes no arguments, and call sets the DecimalUnit result on
 * each run.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___NAN: not a number.
 */
public class Function_NAN
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_NAN()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new DecimalUnit();
        setFunctionName( "___NAN" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Under Java double comparison NaN is unequal to every value, itself included, so
        // Double.isNaN is the test for it; arithmetic with NaN yields NaN.
        returnUnit.setDecimalValue( Double.NaN );
        }
    }
