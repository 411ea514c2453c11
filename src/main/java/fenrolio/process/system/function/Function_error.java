/*
 * Registers ___error, an external call that accepts whatever argument list Function_print accepts
 * for printing. It turns the given values into one text with Function_print.getText and hands that
 * text to throwRuntimeError. The argument check and the call share one source of truth:
 * isProcessableArgument decides what may be passed, and call reads the values from inputUnit, not
 * from fixed argument slots.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Stops the program with the values, joined as text, as its error message, followed by the calls it stopped in.
 */
public class Function_error
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_error( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        // No fixed slots: the allowed arguments are decided by isProcessableArgument instead.
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___error" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // The same test as printing, so any list that print takes is taken here too.
        return Function_print.isPrintable( arguments );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // inputUnit holds the values actually passed; their joined text becomes the error message.
        throwRuntimeError( Function_print.getText( inputUnit ) );
        }
    }
