package fenrolio.process.system.function;

import java.io.IOException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * Starts a program in the program's directory and returns without waiting for it: the variadic
 * strings are the command and its arguments, one word each, and a single string is split into
 * words at white space. What the started program writes goes to the runtime's own standard
 * output. Asks the system-command permission; a denial ends the program.
 */
public class Function_exec
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_exec( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new IntegerUnit();

        this.variadic = true;
        setFunctionName( "___exec" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        int count=argumentUnit[0].getCapacity();
        String[] words = new String[count];
        for( int f=0 ; f<count ; f++ )
            {
            argumentUnit[0].index = f;
            argumentUnit[0].setIndexedValue();
            words[f] = argumentUnit[0].getStringValue();
            }
        if( count == 1 )
            {
            words = words[0].trim().split( "\\s+" );
            }
        String command = String.join( " ", words );
        if( !processEngine.security.request_SYSTEM_COMMAND( command ) )
            {
            throwRuntimeError( Function_system.DENIED + command );
            }
        try
            {
            new ProcessBuilder( words ).directory( processEngine.getMainProgramDirectory() ).inheritIO().start();
            }
        catch( IOException e )
            {
            error( Function_system.FAILED + command );
            }
        }
    }
