/*
 * Returns, as an int, the number of dimensions of its single argument when that argument is an
 * array, and 0 otherwise.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Returns the number of dimensions of an array, 0 for a scalar.
 */
public class Function_rank
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_rank( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        // The one-argument rule lives in isProcessableArgument, not in a fixed parameter list.
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___rank" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // one value of any type
        return arguments.length == 1 && arguments[0] != null;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // isProcessableArgument has already required exactly one non-null value, so inputUnit[0]
        // is present.
        ProcessUnit value = inputUnit[0];
        // A two-dimensional array gives 2; any scalar gives 0, whatever its type.
        returnUnit.setIntegerValue( value.isArrayType() ? value.getDimension() : 0 );
        }
    }
