/*
 * Returns the string held in ScriptProcessor.SCRIPT_REVISION: the call takes no arguments, and
 * call copies that static field into the StringUnit result on each run.
 */
package fenrolio.process.system.function;

import fenrolio.process.ScriptProcessor;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * The constant ___REV: the runtime's revision.
 */
public class Function_REV
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_REV()
        {
        super();
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___REV" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Read from the static field at call time, not when the constructor runs.
        returnUnit.setStringValue( ScriptProcessor.SCRIPT_REVISION );
        }
    }
