package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * Returns the rest of an open text, tsv or csv file as its lines, from where reading stands to the
 * end; the lines of a tsv or csv file are given as they are, not cut into cells.
 */
public class Function_loadln
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_loadln( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new StringArrayUnit();
        this.returnUnit.setLength( new int[]{ 0 } );
        setFunctionName( "___loadln" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( argumentUnit[0].getIntegerValue(), true, true, this );
        if( file == null )
            {
            return;
            }
        Function_readln.setLines( returnUnit, file.loadln() );
        }
    }
