/*
 * Registers the one-argument ___length. isProcessableArgument admits any single array. call takes
 * that array from inputUnit[0], calls operateArray on it, then reads its lengths and copies them
 * into the integer array returnUnit, resized to the number of dimensions. At the end it selects
 * index 0 and calls setIndexedValue, so the result can also be read as a single value.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerArrayUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Returns the lengths of every dimension of an array, outermost first. Read as a scalar it gives the first length.
 */
public class Function_length
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_length( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerArrayUnit();
        // A one-element shape so returnUnit has a length before the first call; each call sets it
        // again.
        this.returnUnit.setLength( new int[]{ 1 } );
        setFunctionName( "___length" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // one array of any type
        return arguments.length == 1 && arguments[0] != null && arguments[0].isArrayType();
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        ProcessUnit array = inputUnit[0];
        // operateArray runs before getLength, and the lengths are read only after it.
        array.operateArray();
        int[] lengths = array.getLength();
        if( lengths == null )
            {
            // An array that reports no lengths is treated as one dimension of length 0, giving the
            // result {0}.
            lengths = new int[]{ 0 };
            }
        // For a 3 by 4 array the lengths are {3,4}, so the result gets 2 elements holding 3 and
        // then 4.
        returnUnit.setLength( new int[]{ lengths.length } );
        for( int f=0 ; f<lengths.length ; f++ )
            {
            returnUnit.index = f;
            returnUnit.setIntegerValue( lengths[f] );
            }
        returnUnit.index = 0;
        // Leaves element 0 selected, so the 3 by 4 example read as a scalar gives 3.
        returnUnit.setIndexedValue();
        }
    }
