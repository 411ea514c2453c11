package fenrolio.process.system.function;

import java.io.IOException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Writes the values after the file ID to an open file: as text in a text file, one cell each in
 * a tsv or csv file, one byte each (the value's low 8 bits) in a binary file. An array gives its
 * elements in order, as if they were given one by one.
 */
public class Function_write
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_write( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___write" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        return isWritable( arguments );
        }

    /**
     * An int file ID, then any number of values of any type but struct.
     */
    static boolean isWritable( ProcessUnit[] arguments )
        {
        if( arguments.length == 0 || arguments[0] == null || arguments[0].isArrayType()
            || arguments[0].getValueType() != ProcessUnit.INTEGER_TYPE )
            {
            return false;
            }
        for( int f=1 ; f<arguments.length ; f++ )
            {
            if( arguments[f] == null || arguments[f].getValueType() == ProcessUnit.STRUCT_TYPE )
                {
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
        write( this, processEngine, inputUnit, false );
        }

    /////////////////////////////////////////////////////////////
    //WRITE
    /////////////////////////////////////////////////////////////
    /**
     * Writes the values after the file ID, then a line end when lineEnd is set.
     */
    static void write( ExternalFunctionCallKernel caller, ProcessEngine processEngine, ProcessUnit[] values, boolean lineEnd )
        {
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( values[0].getIntegerValue(), false, lineEnd, caller );
        if( file == null )
            {
            return;
            }
        try
            {
            for( int f=1 ; f<values.length ; f++ )
                {
                ProcessUnit value = values[f];
                if( !value.isArrayType() )
                    {
                    file.write( value );
                    continue;
                    }
                value.operateArray();
                int count = 1;
                int[] lengths = value.getLength();
                for( int l=0 ; lengths != null && l<lengths.length ; l++ )
                    {
                    count *= lengths[l];
                    }
                for( int i=0 ; lengths != null && i<count ; i++ )
                    {
                    value.index = i;
                    value.setIndexedValue();
                    file.write( value );
                    }
                }
            if( lineEnd )
                {
                file.writeLineEnd();
                }
            }
        catch( IOException e )
            {
            caller.error( FileDriver.FAILED + e.getMessage() );
            }
        }
    }
