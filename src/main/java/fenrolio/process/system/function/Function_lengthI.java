/*
 * Registers the two-argument ___length. isProcessableArgument requires an array of any type first
 * and a scalar integer second. call takes the array from inputUnit[0] and the dimension from
 * argumentUnit[1], then returns the length of that dimension. A dimension outside the array's
 * range is reported through error and yields no value.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Returns the length of one dimension of an array; the dimension counts from 0, outermost first.
 */
public class Function_lengthI
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_lengthI( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[2];
        // Only slot 1 gets a typed unit. Slot 0 stays null because the array's type varies, and
        // call reads the array from inputUnit[0] instead.
        this.argumentUnit[1] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___length" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // an array of any type and an int dimension
        return arguments.length == 2 && arguments[0] != null && arguments[0].isArrayType()
            && arguments[1] != null && !arguments[1].isArrayType() && arguments[1].getValueType() == ProcessUnit.INTEGER_TYPE;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        ProcessUnit array = inputUnit[0];
        // As in Function_length, operateArray runs before the lengths are read.
        array.operateArray();
        int dimension = (int)argumentUnit[1].getIntegerValue();
        int[] lengths = array.getLength();
        // Valid dimensions run from 0 to lengths.length-1. For a 3 by 4 array, dimension 1 gives
        // 4, while 2 or -1 fail. An array with no lengths fails for every dimension.
        if( lengths == null || dimension < 0 || lengths.length <= dimension )
            {
            error( "配列の次元数を超えています。 / The array has no dimension " + dimension + "." );
            // Returning here keeps lengths[dimension] from being read out of range; returnUnit
            // gets no new value on this call.
            return;
            }
        returnUnit.setIntegerValue( lengths[dimension] );
        }
    }
