/*
 * Builds the array value for an array initializer from one variadic list of strings. The first
 * entry is the number of dimensions, the next entries are the length of each dimension, and the
 * rest are the elements in row-major order. isProcessableArgument refuses array and struct
 * arguments. call reads every argument as a string, splits the list into those three parts and
 * writes each element into the return unit under its multi-dimensional index.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

public class Function_SYSTEM_PROCESS_ARRAY
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_SYSTEM_PROCESS_ARRAY( ProcessEngine processEngine )
        {
        super();
        // The single string array slot, together with variadic, collects every passed value into
        // one unit; the return unit starts as an empty one-dimensional array until call resizes
        // it.
        this.argumentUnit = new ProcessUnit[ 1 ];
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new StringArrayUnit();
        this.returnUnit.dimension = 1;
        this.returnUnit.length = new int[]{ 0 };
        this.variadic = true;
        setFunctionName( "SYSTEM_PROCESS_ARRAY_INITIALIZER" );
        this.processEngine= processEngine;
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // Checks each argument and stops at the first array or struct, reporting an error and
        // returning false; an empty argument list passes.
        for( int f = 0 ; f < arguments.length ; f++ )
            {
            if( arguments[f].isArrayType() )
                {
                error( "配列初期化子の中に、配列を含める事はできません。" );
                return false;
                }
            else
            if( arguments[f].getValueType() == ProcessUnit.STRUCT_TYPE ) //struct type
                {
                error( "配列初期化子の中に、構造体を含める事はできません。" );
                return false;
                }
            }
        return true;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        int capacity = argumentUnit[0].capacity;
        // With only one value there are no lengths or elements, so the value is read and the call
        // ends by throwing ProcessRuntimeException without setting the return unit.
        if( capacity == 1 )
            {
            argumentUnit[0].index=0;
            argumentUnit[0].setIndexedValue();
            argumentUnit[0].getStringValue();
            throw new ProcessRuntimeException();
            }
        else
            {
            // Copies every argument into values by moving the unit's index and loading that entry
            // with setIndexedValue before reading it as a string.
            String[] values=new String[capacity];
            for( int f=0 ; f<capacity ; f++ )
                {
                argumentUnit[0].index=f;
                argumentUnit[0].setIndexedValue();
                values[f] = argumentUnit[0].getStringValue();
                }
            //dimension
            int dimension = Integer.parseInt( values[0] );

            //lengths
            int[] lengths = new int[ dimension ];
            // len is the product of all lengths; for arguments 2, 2, 3 it is 2 * 3 = 6, so six
            // element values must follow.
            int len = 1;
            for( int f=0 ; f<dimension ; f++ )
                {
                lengths[f] =  Integer.parseInt( values[f+1] );
                len = len * lengths[f];
                }

            //values
            String[] elements = new String[ len ];
            for( int f=0 ; f<len ; f++ )
                {
                // Elements start after the dimension entry and the dimension lengths, at offset 1
                // + dimension.
                elements[f] =  values[f + 1 + dimension ];
                }

            //to variable
            returnUnit.setLength( lengths );
            returnUnit.dimension = dimension;
            returnUnit.capacity = len;

            // ix works like an odometer over the dimensions: it starts at all zeros, and its last
            // position is advanced after each store.
            int[] ix = new int[ dimension ];
            for( int i = 0 ; i < dimension ; i++ )
                {
                ix[ i ] = 0;
                }
            for( int i = 0 ; i < len ; i++ )
                {
                // Before each store, any position that has reached its length is reset to zero and
                // carries one into the position on its left; position 0 is never checked because
                // len bounds the loop. With lengths 2 and 3 the elements go to (0,0), (0,1),
                // (0,2), (1,0), (1,1), (1,2).
                for( int j = dimension - 1 ; 0 < j ; j-- )
                    {
                    if( ix[ j ] == lengths[ j ] )
                        {
                        ix[ j ] = 0;
                        ix[ j - 1 ]++;
                        }
                    }
                returnUnit.setIndex( ix );
                returnUnit.setStringValue( elements[ i ] );
                ix[ dimension - 1 ]++;
                }
            }
        }
    }
