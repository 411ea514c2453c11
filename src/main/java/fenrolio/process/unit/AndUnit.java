/*
 * Computes a logical AND over its input units as a boolean function node. If any input is an
 * array, the node copies dimension, length and capacity from the first array input. operateArray
 * refreshes those sizes and then calls operateArray on every input. process then evaluates element
 * by element at the index set on this node; otherwise it reads each input's scalar boolean. Both
 * paths stop at the first false input and leave booleanValue false.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class AndUnit extends ProcessUnit {
	
	public AndUnit(ProcessUnit[] in,ProcessEngine pe){
		processEngine = pe;
		inputUnit = in;
		nodeType = FUNCTION_TYPE;
		setValueType(BOOLEAN_TYPE);
		arrayType = false; //array type if any input is an array.
		for(int i=0;i<inputUnit.length;i++){
			if (inputUnit[i].isArrayType()){
				arrayType = true;
				dimension = inputUnit[i].getDimension();
				length = inputUnit[i].getLength();
				capacity = inputUnit[i].getCapacity();
				break;
			}
		}
	}

	
	public int[] getLength(){
		//return length of the first array input
		for(int i=0;i<inputUnit.length;i++){
			if (inputUnit[i].isArrayType()) { length = inputUnit[i].getLength();return length;}
		}
		// Returns null when no input is an array; reloadLength is only reached through
		// operateArray when arrayType is set.
		return null;
	}
	public void reloadLength(){
		length = getLength();
		dimension = length.length;
		capacity = 1;
		// Capacity is the product of the per-dimension lengths. For example, lengths {3,4} give 12.
		for(int i=0; i<dimension;i++) capacity*= length[i];
	}	
	public void operateArray(){
		if (arrayType) reloadLength();
		
		int len = inputUnit.length;
		for(int l=0;l<len;l++) inputUnit[l].operateArray();
	}
	public void process(){
		if(arrayType){
			booleanArrayProcess();
		}else{			
			booleanProcess();
		}
	}
	private void booleanArrayProcess(){
		booleanValue = true;
			
		for(int i=0;i<inputUnit.length;i++){
			// Each input is given this node's index before loading its indexed value, so all
			// inputs are read at the same element.
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			if (!inputUnit[i].getBooleanValue()) {booleanValue = false; return;}
		}
	}
	private void booleanProcess(){
		booleanValue = true;
			
		for(int i=0;i<inputUnit.length;i++){
			if (!inputUnit[i].getBooleanValue()) {booleanValue = false; return;}
		}
	}
	public String getFormula(){
		return getFormula(Integer.MAX_VALUE); //return maximum value..
	}
	public String getFormula(int breakLevel){	
		// A rank equal to breakLevel collapses this whole subtree to its current value instead of
		// its expression.
		if (getRank() == breakLevel) return getStringValue();
		
		String formula = "";
		// One rank above breakLevel, the joined expression is bracketed with its value appended,
		// e.g. inputs a and b render as "[ a&&b = true ]".
		formula += ((breakLevel==(getRank()+1)))?"[ ":"";				
		for(int i=0;i<inputUnit.length;i++){
			formula += inputUnit[i].getFormula(breakLevel);		
		    formula += (i<inputUnit.length-1)?"&&":"";		
		}
		formula += (breakLevel==(getRank()+1))?(" = " + getStringValue() + " ]"):"";
		// With a single input, the built text is discarded and only this node's value is shown.
		if (inputUnit.length ==1) formula = getStringValue();		
		return formula;
	}
}
