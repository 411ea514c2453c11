/*
 * Returns a one-character string holding a line feed, U+000A: the constructor declares no
 * arguments and a string result, and call sets it each time.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * The constant ___LF: a line feed.
 */
public class Function_LF
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_LF()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___LF" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // A single LF; on Windows the separator from ___EOL is "\r\n" instead.
        returnUnit.setStringValue( "\n" );
        }
    }
