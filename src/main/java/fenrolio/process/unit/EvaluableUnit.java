/*
 * Reports as a boolean whether the first input's program string builds a circuit without error,
 * reusing EvalCallUnit's build and cache. Its boolean and string getters call createEvalCircuit
 * directly, so an unchanged text returns the cached outcome without rebuilding; the numeric
 * getters return fixed values.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;

/**
 * Tells whether the program string in the first input builds a circuit without error.
 * <br> constructor ProcessUnit[] inputUnit,ProcessEngine processEngine, ProcessProgram programInstance
 *
 */

public class EvaluableUnit extends EvalCallUnit {
	
	/**
	 * Repeats the parent's setup instead of calling that constructor, so EVAL stays false; the
	 * second input's type still picks the number format used for the build.
	 */
	public EvaluableUnit(ProcessUnit[] inputUnit,
				ProcessEngine processEngine,
				ProcessProgram programInstance){
		
		nodeType = FUNCTION_TYPE; 
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		this.programInstance = programInstance;
		this.valueType = BOOLEAN_TYPE;
		this.arrayType = false;
		this.inputType = STRING_TYPE;
		this.returnUnit = new BooleanUnit("",processEngine);
		
		this.returnUnit = new StringArrayUnit(processEngine);
		this.returnUnit.setLength(new int[]{1});
		
		this.rootUnit = new StringArrayUnit(processEngine);
		
		this.substInputUnit = new ProcessUnit[]{returnUnit,rootUnit};
		
		substUnit = new SubstitutionUnit(substInputUnit, processEngine);
		
		if(2 <= inputUnit.length){
			
			if(inputUnit[1].getValueType() == DECIMAL_TYPE)numberTypeFormat=FORMAT_FLOAT;
			if(inputUnit[1].getValueType() == BIGDECIMAL_TYPE)numberTypeFormat=FORMAT_VARFLOAT;
			
		}else{
			numberTypeFormat=FORMAT_DEFAULT;
		}
		
	}
	
	public boolean getBooleanValue(){
		booleanValue = createEvalCircuit(inputUnit[0]);
		return booleanValue;
	}
	
	public String getStringValue(){
		booleanValue = createEvalCircuit(inputUnit[0]);
		return ""+booleanValue;
	}
	/**
	 * Numeric reads have no meaning for this unit and return fixed values whatever the program is.
	 */
	public long getIntegerValue(){
		return -2147483647;
	}
	public BigInteger getBigIntegerValue(){
		return null;
	}
	public double getDecimalValue(){
		return Double.NaN;
	}
	
	public BigDecimal getBigDecimalValue(){
		return null;
	}
}
