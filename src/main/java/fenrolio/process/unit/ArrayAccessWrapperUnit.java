/*
 * A function node whose process step positions a wrapped ArrayAccessUnit on its indexed element
 * and loads it.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class ArrayAccessWrapperUnit extends ProcessUnit {
	public ArrayAccessUnit accessUnit;
	
	public ArrayAccessWrapperUnit(ProcessEngine pe,ProcessUnit unit){
		processEngine = pe;
		nodeType = FUNCTION_TYPE;
		// The constructor casts its argument, so any unit other than an ArrayAccessUnit throws a
		// ClassCastException here.
		accessUnit = (ArrayAccessUnit)unit;
	}
	public void process(){
		accessUnit.addressing();  //move pointer
	}

}
