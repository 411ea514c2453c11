package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.SISDSubstitutionUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Reads the next item of an open file: the next line of a text file, the next cell of a tsv or
 * csv file (going on to the next row at the end of one), the next byte (0 to 255) of a binary
 * file. Variables after the file ID take the next items in turn, converted to their types, as
 * write takes values; a variable for which no item is left keeps its value. Returns the item read
 * last, or at the end of the file NULL ("-1" for a binary file).
 */
public class Function_read
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_read( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___read" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        return isReadable( arguments );
        }

    /**
     * An int file ID, then any number of scalar variables of any type but struct.
     */
    static boolean isReadable( ProcessUnit[] arguments )
        {
        if( arguments.length == 0 || arguments[0] == null || arguments[0].isArrayType()
            || arguments[0].getValueType() != ProcessUnit.INTEGER_TYPE )
            {
            return false;
            }
        for( int f=1 ; f<arguments.length ; f++ )
            {
            if( arguments[f] == null || arguments[f].isArrayType() || arguments[f].isConst()
                || arguments[f].getValueType() == ProcessUnit.STRUCT_TYPE )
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
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( inputUnit[0].getIntegerValue(), true, false, this );
        if( file == null )
            {
            return;
            }
        String item = null;
        int count = Math.max( 1, inputUnit.length - 1 );
        for( int f=0 ; f<count ; f++ )
            {
            item = file.read();
            if( item == null )
                {
                item = file.binary ? "-1" : "";
                break;
                }
            if( f+1 < inputUnit.length )
                {
                assign( inputUnit[f+1], item, processEngine );
                }
            }
        returnUnit.setStringValue( item );
        }

    /////////////////////////////////////////////////////////////
    //ASSIGN
    /////////////////////////////////////////////////////////////
    /**
     * Gives the variable the item, converted to its type as an assignment converts it.
     */
    static void assign( ProcessUnit variable, String item, ProcessEngine processEngine )
        {
        new SISDSubstitutionUnit( new ProcessUnit[]{ variable, new StringUnit( item, processEngine ) }, processEngine ).process();
        }
    }
