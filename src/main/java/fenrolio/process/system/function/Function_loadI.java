/*
 * Registers the one-int form of ___load. It looks up the file ID in the engine's FileDriver and
 * returns the text from file.load(). The name ___load is shared with Function_loadNA (the console)
 * and Function_loadS (a path), and the three are told apart by their argument lists.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.system.driver.FileDriver;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Returns the rest of an open text, tsv or csv file as one text, from where reading stands to the
 * end.
 */
public class Function_loadI
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_loadI( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new IntegerUnit();
        this.returnUnit = new StringUnit();
        setFunctionName( "___load" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The flags true, true are the same ones ___loadln passes, where ___flush passes null,
        // false.
        FileDriver.OpenFile file = processEngine.getDriver( FileDriver.class ).getFile( argumentUnit[0].getIntegerValue(), true, true, this );
        if( file == null )
            {
            // When the lookup gives no file, returnUnit gets no new value and nothing is reported
            // here.
            return;
            }
        // Reading starts where the open file's reading stands, so text already read by earlier
        // calls is not returned again.
        returnUnit.setStringValue( file.load() );
        }
    }
