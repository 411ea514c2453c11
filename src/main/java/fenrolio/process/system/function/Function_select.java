/*
 * Gathers the variadic string arguments, shows them in a modal Swing input dialog with a selection
 * list, and returns the chosen item as a string.
 */
package fenrolio.process.system.function;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Offers the variadic strings as items in a dialog and returns the chosen one; cancelling or
 * closing the dialog gives an empty string.
 */
public class Function_select
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_select( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new StringUnit();

        // With variadic set, the call's strings are read back from the single string-array
        // parameter, using its capacity as the count.
        this.variadic = true;
        setFunctionName( "___select" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        int count=argumentUnit[0].getCapacity();
        String[] items = new String[count];
        for( int f=0 ; f<count ; f++ )
            {
            argumentUnit[0].index = f;
            argumentUnit[0].setIndexedValue();
            // Each element is loaded by index and setIndexedValue before its text is read.
            items[f] = argumentUnit[0].getStringValue();
            }
        // The first item is chosen when the dialog opens.
        Object item = JOptionPane.showInputDialog( null, "", "SELECT", JOptionPane.QUESTION_MESSAGE, null, items,
                count == 0 ? null : items[0] );
        // showInputDialog returns null on cancel or close. Otherwise it returns one of the String
        // items offered, so the cast holds. With zero items there is no initial choice.
        returnUnit.setStringValue( item == null ? "" : (String)item );
        }

    }
