package fenrolio.process.system.function;

import java.io.File;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Makes the directory, with the directories above it that are missing; a relative path is taken
 * from the program's directory; a directory that exists is left as it is. Asks the write
 * permission; a denial ends the program.
 */
public class Function_mkdir
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_mkdir( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new StringUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___mkdir" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        File file = processEngine.getFile( argumentUnit[0].getStringValue() );
        String denial = processEngine.getDriver( FileDriver.class ).denyWrite( file, false );
        if( denial != null )
            {
            throwRuntimeError( denial );
            }
        if( !file.mkdirs() && !file.isDirectory() )
            {
            error( FileDriver.FAILED + file.getPath() );
            }
        }
    }
