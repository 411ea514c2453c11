/*
 * A boolean function node that allocates its first input array. setIndex passes the given sizes to
 * that input's alloc and then copies its dimension, capacity and length back, as operateArray also
 * does. process does nothing, so allocation happens only through setIndex.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class ArrayAllocUnit extends ProcessUnit {
	public int[] indexArray;
	boolean operateArrayCalled = false;
	public ArrayAllocUnit(ProcessEngine pe,ProcessUnit[] inUnit){
		processEngine = pe;
		nodeType = FUNCTION_TYPE;
		valueType = BOOLEAN_TYPE;
		inputUnit = inUnit;
		arrayType = true; 
		// Sizes are copied from the first input at construction and copied again by syncLength
		// after each allocation.
		dimension = inputUnit[0].getDimension();
		length = inputUnit[0].getLength();
	}
	public int getDimension(){
		return inputUnit[0].getDimension();
	}
	public void operateArray(){
		syncLength();
		
	}
	public void syncLength(){
		dimension = inputUnit[0].getDimension();
		capacity = inputUnit[0].getCapacity();
		length = inputUnit[0].getLength();	
	}
	public void process(){
		// do nothing
	}
	public void setIndex(int[] val){
		//allocates the input array with the given sizes
		inputUnit[0].alloc(val);
		syncLength();
	}

}
