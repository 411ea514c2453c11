/*
 * Registers ___flush, which takes a file ID, looks up the open file in the engine's FileDriver and
 * calls flush on it. If the lookup gives no file, the call ends quietly. An IOException from flush
 * is reported through error, with the exception's message.
 */
package fenrolio.process.system.function;

import java.io.IOException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Writes out what waits to be written to an open file.
 */
public class Function_flush
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_flush( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___flush" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The lookup receives this call along with the ID. Its flags, null and false, differ from
        // the true, true that the load calls pass.
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( argumentUnit[0].getIntegerValue(), null, false, this );
        if( file == null )
            {
            // Nothing is flushed and nothing is reported here; getFile, which was given this call,
            // has the only chance to report.
            return;
            }
        try
            {
            file.flush();
            }
        catch( IOException e )
            {
            // The exception's own message is appended to FileDriver.FAILED, unlike loadS, which
            // appends the path.
            error( FileDriver.FAILED + e.getMessage() );
            }
        }
    }
