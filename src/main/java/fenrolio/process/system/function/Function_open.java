package fenrolio.process.system.function;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Opens a file in one of System's twelve modes, with an optional text encoding (UTF-8 when none
 * is given), and returns its file ID. A relative path is taken from the program's directory.
 * Reading asks the read permission; writing asks the write permission, and the overwrite
 * permission first when w, wtsv, wcsv or wb replaces an existing file.
 */
public class Function_open
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_open( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___open" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // a path, a mode and an optional encoding, all strings
        if( arguments.length != 2 && arguments.length != 3 )
            {
            return false;
            }
        for( int f=0 ; f<arguments.length ; f++ )
            {
            if( arguments[f] == null || arguments[f].isArrayType() || arguments[f].getValueType() != ProcessUnit.STRING_TYPE )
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
        String path = inputUnit[0].getStringValue();
        String mode = inputUnit[1].getStringValue();
        if( !Arrays.asList( FileDriver.OpenFile.MODES ).contains( mode ) )
            {
            error( "不明なファイルモードです。 / Unknown file mode : " + mode );
            return;
            }
        Charset charset = StandardCharsets.UTF_8;
        if( inputUnit.length == 3 )
            {
            try
                {
                charset = Charset.forName( inputUnit[2].getStringValue() );
                }
            catch( IllegalArgumentException e )
                {
                error( "不明な文字コードです。 / Unknown text encoding : " + inputUnit[2].getStringValue() );
                return;
                }
            }
        File file = processEngine.getFile( path );
        FileDriver driver = processEngine.getDriver( FileDriver.class );
        String denial = mode.startsWith( "r" ) ? driver.denyRead( file ) : driver.denyWrite( file, mode.startsWith( "w" ) );
        if( denial != null )
            {
            throwRuntimeError( denial );
            }
        if( mode.startsWith( "r" ) && !file.isFile() )
            {
            error( FileDriver.NOT_FOUND + file.getPath() );
            return;
            }
        try
            {
            returnUnit.setIntegerValue( driver.addFile( new FileDriver.OpenFile( file, mode, charset ) ) );
            }
        catch( IOException e )
            {
            error( FileDriver.FAILED + file.getPath() );
            }
        }
    }
