/*
 * Reads or writes one element of an array unit. inputUnit holds the index expressions first and
 * the array unit in the last slot. setIndexUnit creates that layout with an empty last slot, so it
 * must run before setArrayUnit. Each accessor evaluates the indices into indexArray, hands them to
 * the array unit with setIndex and then delegates the get, set, alloc or free. The array unit's
 * position is therefore shared state, left at the last element touched. An
 * ArrayIndexOutOfBoundsException raised on the way is turned into an engine error naming the array
 * and the indices.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

public class ArrayAccessUnit extends ProcessUnit {
	ProcessCircuit[] indexCircuit;
	/**
	 * Evaluated index values, one per index expression; allocated by setIndexUnit.
	 */
	public int[] indexArray;

	public ArrayAccessUnit(ProcessEngine pe){
		processEngine = pe;
		nodeType = VALUE_TYPE;
		specialType = ARRAY_ACCESS_TYPE;
	}
	/**
	 * Does nothing until both the index units and the array unit are in place.
	 */
	public void reloadInputUnit(){
		//indexed array.
		if (inputUnit==null || inputUnit[inputUnit.length-1]==null) return;
		inputUnit[inputUnit.length-1].reloadInputUnit();
	}
	/**
	 * Positions the array unit and increments that element in place; unlike the setters, an
	 * out-of-range index is not caught here.
	 */
	public void increment(){

		setIndexArray();
		inputUnit[inputUnit.length-1].setIndex(indexArray);
		inputUnit[inputUnit.length-1].incrementAt();
	}
	public void decrement(){
		setIndexArray();
		inputUnit[inputUnit.length-1].setIndex(indexArray);
		inputUnit[inputUnit.length-1].decrementAt();
	}
	/**
	 * Copies the index units into a new array one slot longer and sizes indexArray to match; any
	 * array unit set earlier is dropped, so setArrayUnit must follow.
	 */
	public void setIndexUnit(ProcessUnit[] units){
		reloadInputUnit();
		inputUnit = new ProcessUnit[units.length+1];
		for(int i=0;i<units.length;i++) inputUnit[i] = units[i];
		indexArray = new int[units.length];
	}
	/**
	 * Returns only the index units, leaving out the array unit in the last slot.
	 */
	public ProcessUnit[] getIndexUnit(){
		ProcessUnit[] ar = new ProcessUnit[inputUnit.length-1];
		for(int i=0;i<ar.length;i++) ar[i] = inputUnit[i];
		return ar;
	}
	/**
	 * Takes the array unit's value and input types, so this node reports the element's type to
	 * whatever reads it.
	 */
	public void setArrayUnit(ProcessUnit unit){
		reloadInputUnit();
		inputUnit[inputUnit.length-1] = unit;
		valueType = unit.valueType;
		inputType = unit.inputType;
		nodeType = VALUE_TYPE;
	}
	public ProcessUnit getArrayUnit(){
		return inputUnit[inputUnit.length-1];
	}

	/**
	 * Positions the array unit on the element at the current indices and loads it without reading
	 * it back; ArrayAccessWrapperUnit calls this from its process step.
	 */
	public void addressing(){
		reloadInputUnit();
		setIndexArray();
		inputUnit[inputUnit.length-1].operateArray();
		inputUnit[inputUnit.length-1].setIndex(indexArray);
		inputUnit[inputUnit.length-1].setIndexedValue();// indexed at last index..
	}
	public void setIndexArray(){
		reloadInputUnit();
		// Reports an error when the array has fewer dimensions than index expressions, e.g. a
		// two-dimensional array given three indices; more dimensions than indices pass this check.
		if (inputUnit[inputUnit.length-1].getDimension()<(inputUnit.length-1)){
			  	errorMessage = "配列の次元数と、インデックスの数が一致していません。";
			  	errorMessage += System.getProperty("line.separator");
				error(errorMessage);

		} 		
		// Each index expression's long value is cast to int, so values outside int range wrap
		// before reaching the array unit.
		for(int i=0;i<indexArray.length;i++){
			indexArray[i] = (int) inputUnit[i].getIntegerValue();
		}
	}
	/**
	 * Builds the message suffix from the indices, e.g. indices {2,5} give "[2][5]".
	 */
	private void arrayAccessError(){
		  	String dim = "";
		  	for(int i=0;i<indexArray.length;i++){
		  		dim += "[" + indexArray[i] + "]" ;
		  	}
		  	errorMessage = "配列「 ";
			errorMessage +=  inputUnit[inputUnit.length-1].getName();
			errorMessage += " 」のインデックスが、確保領域外を参照しました: " + dim;
			error(errorMessage);
			//deliberately throws to print a stack trace, only once
			try{
				int i = (new int[100])[200];
			}catch(Exception e){
				// The flag is per instance, so each access unit prints at most one trace however
				// many bad accesses it makes.
				if (!errorOuted) e.printStackTrace();
				errorOuted = true;
			}
	}
	boolean errorOuted = false;
	/**
	 * Does nothing: the element is resolved only when a value is read or written through this
	 * node.
	 */
	public void process(){
		return;
	}
	/**
	 * Releases the storage at the current indices through the array unit's indexedFree.
	 */
	public void free(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].indexedFree();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}

	/**
	 * Allocates storage of the given sizes at the current indices through the array unit's
	 * indexedAlloc.
	 */
	public void alloc(int[] size){;
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].indexedAlloc(size);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	/**
	 * Every setter follows the same steps: evaluate the indices, position the array unit, then
	 * write through it, so the value lands in the element and not in this node.
	 */
	public void setDecimalValue(double num){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setDecimalValue(num);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setIntegerValue(long num){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIntegerValue(num);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigDecimalValue(String num){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigDecimalValue(num);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigDecimalValue(BigDecimal num){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigDecimalValue(num);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigIntegerValue(String num){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigIntegerValue(num);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigIntegerValue(BigInteger num){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigIntegerValue(num);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBooleanValue(boolean bool){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBooleanValue(bool);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setStringValue(String str){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setStringValue(str);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setStructValue(ProcessUnit unit){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setStructValue(unit); //set struct
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setComplexValue(double[] value){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setComplexValue(double value){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setComplexValue(String value ){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setComplexValue(long value){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigComplexValue(BigDecimal[] value){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigComplexValue(BigDecimal value){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public void setBigComplexValue(String value){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setBigComplexValue(value);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
    /**
     * Every value getter evaluates the indices and lets the array unit refresh its sizes with
     * operateArray. It then positions the array unit and loads the element before reading. After
     * an out-of-range index is reported, the final read from the array unit still runs.
     */
    public long getIntegerValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{
			arrayAccessError();
		}
		return inputUnit[inputUnit.length-1].getIntegerValue();
	}
	public double getDecimalValue(){
		try{
			
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getDecimalValue();
	}
	public double[] getComplexValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getComplexValue();
	}
	public BigInteger getBigIntegerValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getBigIntegerValue();
	}
	public BigDecimal getBigDecimalValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getBigDecimalValue();
	}
	public BigDecimal[] getBigComplexValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getBigComplexValue();
	}
	public String getStringValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getStringValue();
	}
	public boolean getBooleanValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getBooleanValue();
	}
	public ProcessUnit getStructValue(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
		return inputUnit[inputUnit.length-1].getStructValue();
	}
	/**
	 * Returns the array unit's struct without positioning it, so the result does not depend on the
	 * indices.
	 */
	public ProcessStruct getStruct(){
		return inputUnit[inputUnit.length-1].getStruct();
	}
	public ProcessUnit[] getMemberVariable(){

		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
			// Unlike the value getters, this returns null after an out-of-range index instead of
			// reading the array unit.
			return inputUnit[inputUnit.length-1].getMemberVariable();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}	
		return null;
	}
	public boolean isMemberInitialized() {
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
			// Returns false after an out-of-range index.
			return inputUnit[inputUnit.length-1].isMemberInitialized();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}	
		return false;
	}
	public void initialize(){
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
			// Initializes only the element at the current indices, after it has been loaded.
			inputUnit[inputUnit.length-1].initialize();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}
	}
	public boolean isDefaulted() {
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
			return inputUnit[inputUnit.length-1].isDefaulted();
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}	
		return false;
	}
	/**
	 * Positions the array unit first, so the flag is set on the element at the current indices.
	 */
	public void setDefaulted(boolean b) {
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
			inputUnit[inputUnit.length-1].setDefaulted(b);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}			
	}
	
	public boolean equalsMember(ProcessUnit pu) {
		try{
			setIndexArray();
			inputUnit[inputUnit.length-1].operateArray();
			inputUnit[inputUnit.length-1].setIndex(indexArray);
			inputUnit[inputUnit.length-1].setIndexedValue();
			// Compares the loaded element's members with pu; returns false after an out-of-range
			// index.
			return inputUnit[inputUnit.length-1].equalsMember(pu);
		}catch(
		 java.lang.ArrayIndexOutOfBoundsException e)
		{arrayAccessError();}	
		return false;
	}	
	/**
	 * Like the overload below, this brackets only the indices; the array unit is the last input.
	 */
	public String getFormula(){
		// Renders the array name followed by each index formula in its own brackets, e.g.
		// a[i][j+1].
		String formula = "" + inputUnit[inputUnit.length-1].getName();
		int len = inputUnit.length;
		for(int i=0;i<len-1;i++){
			formula += "[" + inputUnit[i].getFormula() +"]";
		}
		return formula;
	}
	public String getFormula(int breakLevel){
		String formula = "" + inputUnit[inputUnit.length-1].getName();
		int len = inputUnit.length;
		for(int i=0;i<len-1;i++){
			// The break level for index formulas is raised to at least rank+1; e.g. with rank 2
			// and breakLevel 1, the indices render with level 3.
			formula += "[" + inputUnit[i].getFormula(Math.max(breakLevel,rank+1)) +"]";
		}
		return formula;
	}

}
