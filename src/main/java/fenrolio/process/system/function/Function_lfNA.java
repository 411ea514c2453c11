/*
 * Registers ___lf with no arguments, which returns System.getProperty("line.separator") as a
 * string. Function_input puts the same separator after each line of its dialog message.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Returns the line end that writeln and println write (the platform's line separator).
 */
public class Function_lfNA
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_lfNA( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new StringUnit();
        setFunctionName( "___lf" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The property is read anew on every call. Java gives "\r\n" for it on Windows and "\n" on
        // most other systems.
        returnUnit.setStringValue( System.getProperty( "line.separator" ) );
        }
    }
