/*
 * Returns the imaginary unit as a varcomplex: the call takes no arguments, and its BigComplexUnit
 * result is given a two-element BigDecimal array, real part first.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BigComplexUnit;
import fenrolio.process.unit.ProcessUnit;
import java.math.BigDecimal;

/**
 * The constant ___VCI: the imaginary unit as varcomplex.
 */
public class Function_VCI
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_VCI()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new BigComplexUnit();
        setFunctionName( "___VCI" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Built from the strings "0.0" and "1.0", so each part has scale 1; BigDecimal.equals
        // counts scale, so these are not equal to BigDecimal.ZERO and ONE by equals, though
        // compareTo gives 0.
        returnUnit.setBigComplexValue( new BigDecimal[]{ new BigDecimal( "0.0" ), new BigDecimal( "1.0" ) } );
        }
    }
