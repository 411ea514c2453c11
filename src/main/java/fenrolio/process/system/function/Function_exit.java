/*
 * Registers the no-argument form of ___exit, which ends the program through processEngine.exit
 * with code 0. Function_exitI uses the same name with one int, so the two forms are told apart by
 * their argument lists.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Ends the program with the code 0.
 */
public class Function_exit
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_exit( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        // An empty slot array makes this the zero-argument form.
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___exit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The code is fixed at 0; a program that needs another code uses the one-int form.
        processEngine.exit( 0 );
        }
    }
