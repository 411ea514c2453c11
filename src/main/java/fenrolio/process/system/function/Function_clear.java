/*
 * Clears the engine's console when ___clear is called, which takes no arguments; the engine is
 * kept in a field so that call can reach its console.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Empties the program's console.
 */
public class Function_clear
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_clear( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___clear" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The console field may be null; the call then does nothing instead of failing.
        if( processEngine.console != null )
            {
            processEngine.console.clear();
            }
        }
    }
