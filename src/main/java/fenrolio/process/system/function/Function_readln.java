package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * Reads the rest of the current line of an open text, tsv or csv file and returns its items: the
 * line itself in a text file (so read as a string it is the line), the cells in a tsv or csv
 * file; none at the end of the file. Variables after the file ID take the items in turn,
 * converted to their types; a variable for which no item is left keeps its value.
 */
public class Function_readln
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_readln( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringArrayUnit();
        this.returnUnit.setLength( new int[]{ 0 } );
        setFunctionName( "___readln" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        return Function_read.isReadable( arguments );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( inputUnit[0].getIntegerValue(), true, true, this );
        if( file == null )
            {
            return;
            }
        String[] row = file.readln();
        for( int f=1 ; f<inputUnit.length && f-1<row.length ; f++ )
            {
            Function_read.assign( inputUnit[f], row[f-1], processEngine );
            }
        setLines( returnUnit, row );
        }

    /////////////////////////////////////////////////////////////
    //RESULT
    /////////////////////////////////////////////////////////////
    /**
     * Makes the string array hold the texts; read as a string it gives the first, or NULL when
     * there is none.
     */
    static void setLines( ProcessUnit array, String[] texts )
        {
        array.setLength( new int[]{ texts.length } );
        for( int f=0 ; f<texts.length ; f++ )
            {
            array.index = f;
            array.setStringValue( texts[f] );
            }
        array.index = 0;
        if( 0 < texts.length )
            {
            array.setIndexedValue();
            }
        else
            {
            array.stringValue = "";
            }
        }
    }
