/*
 * Returns the platform's line separator as a string: the constructor sets up a call of no
 * arguments with a string result, and call reads the line.separator system property each time it
 * runs.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * The constant ___EOL: the platform's line separator.
 */
public class Function_EOL
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_EOL()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___EOL" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // On Windows this is "\r\n", two characters; on Linux and macOS it is "\n".
        returnUnit.setStringValue( System.getProperty( "line.separator" ) );
        }
    }
