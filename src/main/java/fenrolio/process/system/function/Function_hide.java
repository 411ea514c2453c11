/*
 * Registers ___hide, which takes no arguments and calls setVisible(false) on the engine's console
 * when there is one. The console is only made invisible, not dropped, so ___load with no arguments
 * can still read its text afterwards.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * Hides the program's console window; the program runs on.
 */
public class Function_hide
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_hide( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[0];
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___hide" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // A program without a console gets neither an error nor any effect.
        if( processEngine.console != null )
            {
            // Only visibility changes; the console object stays in processEngine.console.
            processEngine.console.setVisible( false );
            }
        }
    }
