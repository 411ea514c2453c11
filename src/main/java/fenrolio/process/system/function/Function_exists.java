/*
 * Registers ___exists, which takes one string, resolves it with processEngine.getFile and returns
 * File.exists as a boolean. Unlike ___load with a path or ___mkdir, it asks no permission from the
 * FileDriver before looking at the path.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * True when the file or directory exists; a relative path is taken from the program's directory.
 */
public class Function_exists
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_exists( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringUnit();
        this.returnUnit = new BooleanUnit();
        setFunctionName( "___exists" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The path comes from the typed string slot set up in the constructor, and the boolean
        // goes straight into returnUnit.
        returnUnit.setBooleanValue( processEngine.getFile( argumentUnit[0].getStringValue() ).exists() );
        }
    }
