/*
 * Closes the open file whose ID is the one integer argument of ___close: call looks the ID up
 * through the engine's FileDriver and, when it is found, has the driver close it; an I/O failure
 * becomes a script error.
 */
package fenrolio.process.system.function;

import java.io.IOException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Closes an open file (writing out what waits) and frees its file ID.
 */
public class Function_close
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_close( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___close" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        long id = argumentUnit[0].getIntegerValue();
        FileDriver driver = processEngine.getDriver( FileDriver.class );
        // A null from getFile means the ID names no open file; the call then returns without
        // reaching closeFile.
        if( driver.getFile( id, null, false, this ) == null )
            {
            return;
            }
        try
            {
            driver.closeFile( id );
            }
        catch( IOException e )
            {
            // The message is FileDriver.FAILED followed by the IOException's own message.
            error( FileDriver.FAILED + e.getMessage() );
            }
        }
    }
