/*
 * Returns a one-character string holding a carriage return, U+000D: the constructor declares no
 * arguments and a string result, and call writes that value into returnUnit each time it runs.
 */
package fenrolio.process.system.function;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * The constant ___CR: a carriage return.
 */
public class Function_CR
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_CR()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___CR" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Only the CR, not CR LF; the platform's full separator comes from ___EOL.
        returnUnit.setStringValue( "\r" );
        }
    }
