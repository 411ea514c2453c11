/*
 * Registers the no-argument form of ___load, which returns the console's text or "" when there is
 * none. Since ___hide only makes the console invisible, its text can still be read here after
 * hiding.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Overload of ___load with no arguments: returns the text of the program's console.
 */
public class Function_loadNA
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_loadNA( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        // An empty slot array makes this the zero-argument form of ___load.
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___load" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // A missing console gives an empty string rather than an error.
        returnUnit.setStringValue( processEngine.console == null ? "" : processEngine.console.getText() );
        }
    }
