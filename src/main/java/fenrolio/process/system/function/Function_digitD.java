/*
 * Sets the engine's process digit from a decimal argument and returns the digit the engine then
 * reports. It shares the name ___digit with the integer, big-number and no-argument versions.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

public class Function_digitD
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_digitD( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[1];
        this.argumentUnit[0] = new DecimalUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___digit" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        // The cast to int drops the fraction, so 3.9 sets 3 and -2.5 sets -2. The result is read
        // back through getProcessDigit instead of echoing the argument, so it shows whatever the
        // engine holds after the set.
        processEngine.setProcessDigit( (int)argumentUnit[0].getDecimalValue() );
        returnUnit.setIntegerValue( processEngine.getProcessDigit() );
        }

    }
