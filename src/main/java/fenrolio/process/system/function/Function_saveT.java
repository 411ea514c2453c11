/*
 * Two-argument form of ___save. It resolves the path through the engine, asks the file driver
 * whether the write is denied, and then writes the second argument's text as UTF-8 over the whole
 * file.
 */
package fenrolio.process.system.function;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Writes the text to a file (UTF-8), replacing what it held; a relative path is taken from the
 * program's directory. Asks the write permission, and the overwrite permission first when the
 * file exists.
 */
public class Function_saveT
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_saveT( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[2];
        this.argumentUnit[0] = new StringUnit();
        this.argumentUnit[1] = new StringUnit();
        this.returnUnit = new IntegerUnit();
        // It shares the name ___save with the one-argument form; the two are told apart by their
        // string parameters, two here and one there.
        setFunctionName( "___save" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        File file = processEngine.getFile( argumentUnit[0].getStringValue() );
        String denial = processEngine.getDriver( FileDriver.class ).denyWrite( file, true );
        // A non-null result is the denial message, which is raised as a runtime error.
        if( denial != null )
            {
            throwRuntimeError( denial );
            }
        try
            {
            // Files.write with no options creates the file or truncates it, so nothing of the old
            // contents remains.
            Files.write( file.toPath(), argumentUnit[1].getStringValue().getBytes( StandardCharsets.UTF_8 ) );
            }
        catch( IOException e )
            {
            // An I/O failure is reported through error with the file's path rather than thrown.
            error( FileDriver.FAILED + file.getPath() );
            }
        }
    }
