/*
 * A function node whose process step calls free on its first input; any other inputs are ignored.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class ArrayFreeUnit extends ProcessUnit  {
	public ArrayFreeUnit(ProcessEngine pe,ProcessUnit[] in){
		processEngine = pe;
		nodeType = FUNCTION_TYPE;
		valueType = BOOLEAN_TYPE;
		inputUnit = in;
	}
	public void process(){
		inputUnit[0].free();
	}
}
