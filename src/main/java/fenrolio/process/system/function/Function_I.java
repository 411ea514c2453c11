/*
 * Returns the imaginary unit i as a complex value: the call takes no arguments, and its
 * ComplexUnit result is given a two-element double array.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ComplexUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * The constant ___I: the imaginary unit.
 */
public class Function_I
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_I()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new ComplexUnit();
        setFunctionName( "___I" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Real part 0.0 first, imaginary part 1.0 second, i = 0 + 1i; a new array is built on
        // every call.
        returnUnit.setComplexValue( new double[]{ 0.0, 1.0 } );
        }
    }
