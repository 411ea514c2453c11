/*
 * Joins the variadic strings into one command line and asks the engine's security for permission.
 * It then runs the line through "cmd /c" on Windows or "sh -c" elsewhere, in the main program's
 * directory. Merged output and error text is copied to the console in chunks as it arrives. The
 * exit code from waitFor becomes the int result, and failures to start or wait are reported
 * through error.
 */
package fenrolio.process.system.function;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * Runs the variadic strings, joined by spaces, as one command line of the system's shell in the
 * program's directory, shows what the command writes in the program's console, waits for it to
 * end and returns its exit code. Asks the system-command permission; a denial ends the program.
 */
public class Function_system
    extends ExternalFunctionCallKernel
    {

    /**
     * This prefix goes before the command in the runtime error raised on a denial.
     */
    static final String DENIED = "許可されなかったため、プログラムを終了します。 / Not permitted, the program ends: ";
    static final String FAILED = "コマンドを実行できません。 / The command cannot be executed : ";

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_system( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new IntegerUnit();

        this.variadic = true;
        setFunctionName( "___system" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        String command = "";
        int count=argumentUnit[0].getCapacity();
        for( int f=0 ; f<count ; f++ )
            {
            argumentUnit[0].index = f;
            argumentUnit[0].setIndexedValue();
            // The strings "ls" and "-l" become "ls -l". Nothing is quoted, so the shell splits an
            // argument that contains spaces.
            command += ( f == 0 ? "" : " " ) + argumentUnit[0].getStringValue();
            }
        if( !processEngine.security.request_SYSTEM_COMMAND( command ) )
            {
            throwRuntimeError( DENIED + command );
            }
        boolean windows = System.getProperty( "os.name" ).startsWith( "Windows" );
        // The whole line is passed as one argument to the shell, which does its own parsing.
        ProcessBuilder builder = windows ? new ProcessBuilder( "cmd", "/c", command ) : new ProcessBuilder( "sh", "-c", command );
        builder.directory( processEngine.getMainProgramDirectory() );
        // Merging the error stream into standard output lets the single reader below drain both,
        // so neither pipe fills while only the other is read.
        builder.redirectErrorStream( true );
        try
            {
            Process process = builder.start();
            Reader output = new InputStreamReader( process.getInputStream() );
            char[] buffer = new char[4096];
            // read returns -1 at end of stream, which ends the loop; until then each chunk is
            // printed as it arrives.
            for( int length = output.read( buffer ) ; 0 <= length ; length = output.read( buffer ) )
                {
                // Only the first length characters are valid, because the buffer is reused between
                // reads.
                processEngine.print( new String( buffer, 0, length ) );
                }
            // waitFor runs after the output is fully read and returns the process's exit code.
            returnUnit.setIntegerValue( process.waitFor() );
            }
        catch( IOException | InterruptedException e )
            {
            // An interrupted wait is reported the same way as a failed start.
            error( FAILED + command );
            }
        }
    }
