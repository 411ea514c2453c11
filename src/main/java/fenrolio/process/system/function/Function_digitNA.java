/*
 * Returns the engine's current process digit without changing it; it is the form of ___digit that
 * takes no argument.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_digitNA
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_digitNA( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        // The empty argument array is what separates this form from the one-argument forms that
        // share the same name.
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___digit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // This only reads, so calling it any number of times leaves the digit unchanged.
        returnUnit.setIntegerValue( processEngine.getProcessDigit() );
        }

    }
