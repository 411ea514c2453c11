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
 * Overload of ___save with one argument: writes the text of the program's console to the file
 * (UTF-8); a relative path is taken from the program's directory. Asks the write permission, and
 * the overwrite permission when the file exists.
 */
public class Function_save
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_save( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___save" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        File file = processEngine.getFile( argumentUnit[0].getStringValue() );
        String denial = processEngine.getDriver( FileDriver.class ).denyWrite( file, true );
        if( denial != null )
            {
            throwRuntimeError( denial );
            }
        String text = processEngine.console == null ? "" : processEngine.console.getText();
        try
            {
            Files.write( file.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
            }
        catch( IOException e )
            {
            error( FileDriver.FAILED + file.getPath() );
            }
        }
    }
