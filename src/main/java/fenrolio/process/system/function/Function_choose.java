package fenrolio.process.system.function;

import java.io.File;

import javax.swing.JFileChooser;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Asks the user for a file with a file chooser and returns its absolute path, or NULL when the
 * chooser is cancelled. An optional message titles the chooser; an optional directory (relative to
 * the program's directory) is where it starts, else the program's directory.
 */
public class Function_choose
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_choose( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___choose" );
        }

    /////////////////////////////////////////////////////////////
    //PROCESSABLE ARGUMENT
    /////////////////////////////////////////////////////////////
    public boolean isProcessableArgument( ProcessUnit[] arguments )
        {
        // no argument, a message, or a message and a directory, all strings
        if( 2 < arguments.length )
            {
            return false;
            }
        for( int f=0 ; f<arguments.length ; f++ )
            {
            if( arguments[f] == null || arguments[f].isArrayType() || arguments[f].getValueType() != ProcessUnit.STRING_TYPE )
                {
                return false;
                }
            }
        return true;
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        File directory = inputUnit.length == 2 ? processEngine.getFile( inputUnit[1].getStringValue() ) : processEngine.getMainProgramDirectory();
        JFileChooser chooser = new JFileChooser( directory );
        if( 0 < inputUnit.length )
            {
            chooser.setDialogTitle( inputUnit[0].getStringValue() );
            }
        // The modal chooser blocks this thread until it is answered.
        if( chooser.showOpenDialog( null ) == JFileChooser.APPROVE_OPTION )
            {
            returnUnit.setStringValue( chooser.getSelectedFile().getAbsolutePath() );
            }
        else
            {
            returnUnit.setStringValue( "" );
            }
        }
    }
