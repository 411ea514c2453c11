/*
 * Registers ___isdir, which resolves its one string with processEngine.getFile and returns
 * File.isDirectory as a boolean. Like ___exists, it asks no permission before looking at the path.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * True when the path names a directory; a relative path is taken from the program's directory.
 */
public class Function_isdir
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_isdir( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringUnit();
        this.returnUnit = new BooleanUnit();
        setFunctionName( "___isdir" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // isDirectory is false both for a plain file and for a missing path; telling those two
        // apart takes ___exists.
        returnUnit.setBooleanValue( processEngine.getFile( argumentUnit[0].getStringValue() ).isDirectory() );
        }
    }
