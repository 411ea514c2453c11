package fenrolio.process.system.function;

import java.io.IOException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Returns the number of lines of an open text file, or of rows of a tsv or csv file; a file open
 * for writing counts what it holds so far.
 */
public class Function_countln
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_countln( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___countln" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( argumentUnit[0].getIntegerValue(), null, true, this );
        if( file == null )
            {
            return;
            }
        try
            {
            returnUnit.setIntegerValue( file.countln() );
            }
        catch( IOException e )
            {
            error( FileDriver.FAILED + e.getMessage() );
            }
        }
    }
