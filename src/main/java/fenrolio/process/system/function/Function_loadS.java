/*
 * Registers the one-string form of ___load. It resolves the path with getFile, asks
 * FileDriver.denyRead, checks for a plain file, then reads all the bytes and decodes them as
 * UTF-8. A denial goes to throwRuntimeError. A missing file or a failed read goes to error and
 * leaves returnUnit without a new value. Unlike the file-ID form, it needs no open file and offers
 * no choice of encoding.
 */
package fenrolio.process.system.function;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Returns the whole text of a file (UTF-8); a relative path is taken from the program's
 * directory. Asks the read permission.
 */
public class Function_loadS
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_loadS( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringUnit();
        this.returnUnit = new StringUnit();
        setFunctionName( "___load" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        File file = processEngine.getFile( argumentUnit[0].getStringValue() );
        // A non-null result is the denial message. Permission is asked before the file is checked,
        // so a denied path ends the program whether or not it exists.
        String denial = processEngine.getDriver( FileDriver.class ).denyRead( file );
        if( denial != null )
            {
            throwRuntimeError( denial );
            }
        // isFile is false for a directory too, so a directory path is reported as not found.
        if( !file.isFile() )
            {
            error( FileDriver.NOT_FOUND + file.getPath() );
            // Returning keeps the read from being tried on a path that is not a plain file.
            return;
            }
        try
            {
            // The whole file is read into memory at once. The String constructor replaces byte
            // sequences that are not valid UTF-8 rather than failing.
            returnUnit.setStringValue( new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 ) );
            }
        catch( IOException e )
            {
            // The message names the path, not the exception's own message.
            error( FileDriver.FAILED + file.getPath() );
            }
        }
    }
