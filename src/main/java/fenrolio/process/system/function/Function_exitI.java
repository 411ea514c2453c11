/*
 * Registers the one-int form of ___exit, which passes its argument to processEngine.exit as the
 * exit code. It shares the name with Function_exit, which always passes 0.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Ends the program with the given code.
 */
public class Function_exitI
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_exitI( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        // The single typed slot makes this form take exactly one integer.
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___exit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The integer value is cast to int before it reaches exit, so a value outside the int
        // range does not arrive unchanged.
        processEngine.exit( (int)argumentUnit[0].getIntegerValue() );
        }
    }
