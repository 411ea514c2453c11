/*
 * Registers the variadic ___input. call reads every passed string from the array-typed argument,
 * one index at a time, and joins them with the line separator after each. It shows the result as
 * the message of a Swing input dialog and returns what was typed. showInputDialog blocks until the
 * dialog is closed, so the program waits at this call.
 */
package fenrolio.process.system.function;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Asks for a line of text in a dialog with the variadic strings as its message, one per line, and
 * returns it; cancelling or closing the dialog gives an empty string.
 */
public class Function_input
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_input( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        // Because the function is variadic, the passed strings arrive as the elements of this one
        // array slot.
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new StringUnit();

        this.variadic = true;
        setFunctionName( "___input" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        String strings = "";
        String n=System.getProperty( "line.separator" );
        int count=argumentUnit[0].getCapacity();
        for( int f=0 ; f<count ; f++ )
            {
            argumentUnit[0].index = f;
            // The index is set first, and only after setIndexedValue is element f read by
            // getStringValue.
            argumentUnit[0].setIndexedValue();
            // A separator follows every string, the last one included: "a" and "b" give "a\nb\n"
            // where the separator is "\n". With no strings the message is empty.
            strings +=  argumentUnit[0].getStringValue() + n;
            }
        // The null parent leaves the dialog tied to no window; its title is "INPUT".
        String text = JOptionPane.showInputDialog( null, strings, "INPUT", JOptionPane.QUESTION_MESSAGE );
        // showInputDialog gives null on cancel or close, so an empty entry and a cancel look the
        // same to the program.
        returnUnit.setStringValue( text == null ? "" : text );
        }

    }
