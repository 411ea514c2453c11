/*
 * Clears the engine's console when one exists, then prints the joined text of the given values. It
 * reuses Function_print's argument check and text builder, so it accepts and formats exactly what
 * print does.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Replaces the text of the program's console with the values, joined as text.
 */
public class Function_output
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_output( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        // No fixed parameters are declared; the values are checked by isProcessableArgument and
        // read from inputUnit in call.
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___output" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        return Function_print.isPrintable( arguments );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // Without a console there is nothing to clear, but the text still goes to
        // processEngine.print.
        if( processEngine.console != null )
            {
            // Clearing before printing is what makes the new text replace the console's contents
            // rather than follow them.
            processEngine.console.clear();
            }
        processEngine.print( Function_print.getText( inputUnit ) );
        }
    }
