/*
 * Shows a yes/no dialog titled CONFIRM whose message is all string arguments joined, and returns
 * true only when the user picks yes. The variadic string array argument gathers all passed values,
 * call reads them one by one, and the boolean result goes to the return unit.
 */
package fenrolio.process.system.function;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

public class Function_confirm
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_confirm( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringArrayUnit();
        this.returnUnit = new BooleanUnit();

        // variadic lets any number of arguments be collected into argumentUnit[0].
        this.variadic = true;
        setFunctionName( "___confirm" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        String strings = "";
        // Each string is followed by the platform line separator, the last one too, so each
        // argument shows on its own line; with no arguments the message is empty.
        String n=System.getProperty( "line.separator" );
        int count=argumentUnit[0].getCapacity();
        for( int f=0 ; f<count ; f++ )
            {
            argumentUnit[0].index = f;
            // setIndexedValue loads the entry at the index just set, so getStringValue reads that
            // entry.
            argumentUnit[0].setIndexedValue();
            strings +=  argumentUnit[0].getStringValue() 
                 + n;
            }
        // The dialog has no parent and blocks until answered; closing it without choosing returns
        // CLOSED_OPTION, which also yields false.
        if( JOptionPane.showConfirmDialog(null, strings, "CONFIRM", JOptionPane.YES_NO_OPTION)
                 == JOptionPane.YES_OPTION 
           )
           {
           returnUnit.setBooleanValue( true );
           }
        else
           {
           returnUnit.setBooleanValue( false );
           }
        }

    }
