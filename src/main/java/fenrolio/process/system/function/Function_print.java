/*
 * Prints the given values as text with no line end. It also holds the two static helpers that
 * output and println share. isPrintable accepts any number of values as long as none is null or a
 * struct. getText concatenates the string form of each scalar and expands arrays element by
 * element.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Writes the values, joined as text, to the program's console.
 */
public class Function_print
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_print( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___print" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        return isPrintable( arguments );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The values come from inputUnit, because no fixed parameters are declared.
        processEngine.print( getText( inputUnit ) );
        }
    
    /////////////////////////////////////////////////////////////
    //PRINTABLE
    /////////////////////////////////////////////////////////////
    /**
     * Any number of values of any type but struct.
     */
    static boolean isPrintable( ProcessUnit[] values )
        {
        // An empty argument list passes, so a call with no arguments prints an empty string.
        for( int f=0 ; f<values.length ; f++ )
            {
            // Rejecting null here is what lets getText read every entry without a null check.
            if( values[f] == null || values[f].getValueType() == ProcessUnit.STRUCT_TYPE )
                {
                return false;
                }
            }
        return true;
        }

    /////////////////////////////////////////////////////////////
    //TEXT
    /////////////////////////////////////////////////////////////
    /**
     * The values joined as text; an array gives its elements in order, as if they were given one
     * by one.
     */
    static String getText( ProcessUnit[] values )
        {
        StringBuilder text = new StringBuilder();
        for( int f=0 ; f<values.length ; f++ )
            {
            ProcessUnit value = values[f];
            // A scalar contributes its string value directly.
            if( !value.isArrayType() )
                {
                text.append( value.getStringValue() );
                continue;
                }
            // operateArray is called on the array before its lengths and elements are read.
            value.operateArray();
            // The element count is the product of the lengths: a 2 by 3 array gives 6 elements,
            // read at flat indexes 0 to 5.
            int count = 1;
            int[] lengths = value.getLength();
            for( int l=0 ; lengths != null && l<lengths.length ; l++ )
                {
                count *= lengths[l];
                }
            // When getLength returns null, count stays 1 but this condition skips the loop, so the
            // array adds nothing.
            for( int i=0 ; lengths != null && i<count ; i++ )
                {
                value.index = i;
                // Setting the index and then calling setIndexedValue loads that element, so
                // getStringValue returns its text.
                value.setIndexedValue();
                text.append( value.getStringValue() );
                }
            }
        return text.toString();
        }
    }
