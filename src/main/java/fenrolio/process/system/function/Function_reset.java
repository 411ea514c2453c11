/*
 * Restarts the engine on another program. It resolves the path argument to a URL, checks that a
 * local file exists, and copies the string array argument into plain strings. It then has the
 * engine exit without disposing and reset with that URL and those arguments. All reads from the
 * argument units happen before exit_NODISPOSE, and reset runs only after the exit.
 */
package fenrolio.process.system.function;

import java.net.URL;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;

public class Function_reset
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_reset( ProcessEngine processEngine )
        {
        super();
        this.argumentUnit = new ProcessUnit[2];
        this.argumentUnit[0] = new StringUnit();
        this.argumentUnit[1] = new StringArrayUnit();
        this.returnUnit = new BooleanUnit();
        setFunctionName( "___reset" );
        this.processEngine = processEngine;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        String path = argumentUnit[0].getStringValue();
        URL url = processEngine.getResourceURL( path );
        // Only a resolved URL with the file protocol is checked against the file system; other
        // protocols and a null URL pass on to reset without this check.
        if( url != null && "file".equals( url.getProtocol() ) && !processEngine.getFile( path ).isFile() )
            {
            throwRuntimeError( "プログラムが見つかりません。 / The program is not found : " + path );
            }
        int count = argumentUnit[1].getCapacity();
        // The one-element index array addresses the argument's single dimension; setIndex followed
        // by setIndexedValue loads entry f so getStringValue reads it.
        int[] index = new int[1];
        String[] arguments = new String[count];
        for( int f=0 ; f<count ; f++ )
            {
            index[0]=f;
            argumentUnit[1].setIndex( index );
            argumentUnit[1].setIndexedValue();
            arguments[f] = argumentUnit[1].getStringValue();
            }
        // isProcessing is cleared before the exit, marking this call as finished before the engine
        // leaves the current program.
        isProcessing = false;
        processEngine.exit_NODISPOSE();
        processEngine.reset( url, arguments );
        }
    }
