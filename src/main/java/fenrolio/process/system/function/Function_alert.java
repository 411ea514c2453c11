/*
 * Shows the strings given to ___alert in a modal Swing dialog titled ALERT, one per line; being
 * variadic, any number of strings arrive through the single StringArrayUnit argument.
 */
package fenrolio.process.system.function;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * Shows a message dialog with the variadic strings, one per line, and waits until it is closed.
 */
public class Function_alert
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_alert( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new IntegerUnit();

        this.variadic = true;
        setFunctionName( "___alert" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        String strings = "";
        String n=System.getProperty( "line.separator" );
        // getCapacity is taken as the element count; at 0 the loop is skipped and the dialog shows
        // an empty message.
        int count=argumentUnit[0].getCapacity();
        for( int f=0 ; f<count ; f++ )
            {
            // The index is set before setIndexedValue, and both come before getStringValue, so the
            // string read is that of element f.
            argumentUnit[0].index = f;
            argumentUnit[0].setIndexedValue();
            // Each element gets a separator after it, the last one too: "a", "b" on Linux give
            // "a\nb\n".
            strings +=  argumentUnit[0].getStringValue() + n;
            }
        // The dialog is modal with a null parent, so call does not return until the user closes
        // it.
        JOptionPane.showMessageDialog( null, strings, "ALERT", JOptionPane.INFORMATION_MESSAGE );
        }

    }
