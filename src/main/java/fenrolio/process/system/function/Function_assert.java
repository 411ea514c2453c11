/*
 * Checks a script condition: ___assert takes one BooleanUnit argument, and call raises a runtime
 * error through throwRuntimeError when that value is false.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Stops the program with an error when the expression is false.
 */
public class Function_assert
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_assert( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new BooleanUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___assert" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // A true value passes with no effect; only false reaches throwRuntimeError, whose message
        // is given in Japanese and then English.
        if( !argumentUnit[0].getBooleanValue() )
            {
            throwRuntimeError( "アサーションに失敗しました。 / Assertion failed." );
            }
        }
    }
