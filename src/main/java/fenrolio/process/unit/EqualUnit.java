/*
 * Works out one boolean by comparing each input with the next one. The constructor fixes the
 * result as boolean and takes its array shape from the inputs. process() then picks a comparison
 * loop by input type and by whether the unit is an array. The array loops compare one element per
 * call at this unit's index, which the caller sets. setPairIndex copies that index into each
 * adjacent pair, so both sides read the same element. Errors add to errorMessage and go through
 * error(). getFormula renders the chain for display at a chosen tree rank.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.util.Objects;

import fenrolio.process.ProcessEngine;

/**
 * Chained equality over all inputs. The result is true only when every adjacent pair is equal,
 * e.g. 1==1==1 is true and 1==1==2 is false.
 */
public class EqualUnit extends ProcessUnit{

	/**
	 * Stores the inputs by reference without copying them, so later changes to those units show up
	 * in every process() call.
	 */
	public EqualUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine) {
		super();
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		nodeType = FUNCTION_TYPE;
		
		// Only inputType is decided from the inputs. StructUnit may overwrite the public field
		// inputType afterwards, so process() reads it on every call.
		setBestInputType();
		setValueType(BOOLEAN_TYPE);
		
		arrayType = false;
		// Only the first array input sets dimension, length and capacity, and the loop stops
		// there. Later array inputs are not checked against this shape. If no input is an array,
		// arrayType stays false and the scalar loops are used.
		for(int i=0; i<this.inputUnit.length; i++){
			if( this.inputUnit[i].isArrayType() ){
				arrayType = true;
				dimension = this.inputUnit[i].getDimension();
				length = this.inputUnit[i].getLength();
				capacity = this.inputUnit[i].getCapacity();
				break;
			}
		}
	}

	/**
	 * 最初に見つかった配列型の入力ユニットの配列長を返す。
	 * 配列型の入力ユニットが無い場合は null を返す。
	 */
	public int[] getLength() {
		// Besides returning the shape, this refreshes the length field, so a resize of the first
		// array input after construction is picked up. It returns null when no input is an array.
		for(int i=0; i<inputUnit.length; i++)
			if( inputUnit[i].isArrayType() ){
				length = inputUnit[i].getLength();
				return length;
			}
		return null;
	}
	/**
	 * 配列長を取得し直し、次元数と全キャパシティを再計算する。
	 */
	public void reloadLength(){
		// As in the other comparison units, capacity becomes the element count, the product of the
		// lengths.
		length = getLength();
		// Depends on getLength finding an array input, because length.length on null would throw;
		// operateArray only calls this when arrayType is set. For example, lengths {2,3} give
		// dimension 2 and capacity 6.
		dimension = length.length;
		capacity = 1;
		for(int i=0; i<dimension; i++)
			capacity *= length[i];
	}

	/**
	 * Reloads this unit's own shape before the inputs get their operateArray calls, so the order
	 * matters: the shape comes from the first array input as it stands when this is called.
	 */
	public void operateArray() {
		if( arrayType ) reloadLength();
		for(int i=0; i<inputUnit.length; i++)
			inputUnit[i].operateArray();
	}

	/**
	 * この処理の主体は、全ての値が等しいかどうかを判定すること。
	 */
	public void process() {
		// The input type is read on every call, not cached, because it can be reassigned after
		// construction. The array branch relies on index already being set to the element wanted.
		if( arrayType ){
			if( this.getInputType() == BOOLEAN_TYPE){
				booleanArrayProcess();
			}else if( this.getInputType() == INTEGER_TYPE){
				integerArrayProcess();
			}else if( this.getInputType() == DECIMAL_TYPE){
				decimalArrayProcess();
			}else if( this.getInputType() == BIGINTEGER_TYPE){
				bigIntegerArrayProcess();
			}else if( this.getInputType() == BIGDECIMAL_TYPE){
				bigDecimalArrayProcess();
			}else if( this.getInputType() == COMPLEX_TYPE){
				complexArrayProcess();
			}else if( this.getInputType() == BIGCOMPLEX_TYPE){
				bigComplexArrayProcess();
			}else if( this.getInputType() == STRING_TYPE){
				stringArrayProcess();
			}else if( this.getInputType() == STRUCT_TYPE){
				structArrayProcess();
			}else if( this.getInputType() == UNKNOWN_TYPE){
				unknownArrayProcess();
			}else{
				// An input type outside the known set only records an error. booleanValue keeps
				// whatever it held from the previous call.
				if(errorMessage==null) errorMessage = "";
				errorMessage += "\t"+ "比較演算ユニット入力値の変数型が不明です。完全に予期しない型が入力されました。"
				+System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error(errorMessage);
			}
		}else{
			if( this.getInputType() == BOOLEAN_TYPE){
				booleanProcess();
			}else if( this.getInputType() == INTEGER_TYPE){
				integerProcess();
			}else if( this.getInputType() == DECIMAL_TYPE){
				decimalProcess();
			}else if( this.getInputType() == BIGINTEGER_TYPE){
				bigIntegerProcess();
			}else if( this.getInputType() == BIGDECIMAL_TYPE){
				bigDecimalProcess();
			}else if( this.getInputType() == COMPLEX_TYPE){
				complexProcess();
			}else if( this.getInputType() == BIGCOMPLEX_TYPE){
				bigComplexProcess();
			}else if( this.getInputType() == STRING_TYPE){
				stringProcess();
			}else if( this.getInputType() == STRUCT_TYPE){
				structProcess();
			}else if( this.getInputType() == UNKNOWN_TYPE){
				unknownProcess();
			}else{
				if(errorMessage==null) errorMessage = "";
				errorMessage += "\t"+ "比較演算ユニット入力値の変数型が不明です。完全に予期しない型が入力されました。"
				+System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error(errorMessage);
			}
		}
	}

	/**
	 * A type that was never set is reported as an error, not compared. The scalar and array
	 * versions build the same message.
	 */
	private void unknownProcess(){
		if(errorMessage==null) errorMessage = "";
		errorMessage += "\t"+"何らかの原因により、比較演算ユニット入力値の変数型が未設定の状態です。"+System.getProperty("line.separator");
		
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
	}
	private void unknownArrayProcess(){
		if(errorMessage==null) errorMessage = "";
		errorMessage += "\t"+"何らかの原因により、比較演算ユニット入力値の変数型が未設定の状態です。"+System.getProperty("line.separator");
		
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
	}

	/**
	 * Points both neighbours of pair i at this unit's index, so the comparison is element-wise.
	 */
	private void setPairIndex(int i){
		// An inner input is indexed twice per element: as the right side of pair i-1, then as the
		// left side of pair i. Both times it gets the same index, so the value it reads does not
		// change.
		inputUnit[i].index = index;
		inputUnit[i].setIndexedValue();
		inputUnit[i+1].index = index;
		inputUnit[i+1].setIndexedValue();
	}

	private void booleanArrayProcess(){
		booleanValue = true;
		// Stops at the first unequal pair, so inputs after it are never indexed for this element.
		// With fewer than two inputs the loop does not run and the result is true.
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			if( inputUnit[i].getBooleanValue() != inputUnit[i+1].getBooleanValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void integerArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			if( inputUnit[i].getIntegerValue() != inputUnit[i+1].getIntegerValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void decimalArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			// NaN is never equal to anything, itself included.
			if( !(inputUnit[i].getDecimalValue() == inputUnit[i+1].getDecimalValue()) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigIntegerArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			// Compares by value, not by object identity, so two separately created equal
			// BigIntegers count as equal.
			if( inputUnit[i].getBigIntegerValue().compareTo( inputUnit[i+1].getBigIntegerValue() ) != 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigDecimalArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			// compareTo ignores scale, so 1.0 and 1.00 are equal.
			if( inputUnit[i].getBigDecimalValue().compareTo( inputUnit[i+1].getBigDecimalValue() ) != 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void complexArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			if( !complexEquals( inputUnit[i].getComplexValue(), inputUnit[i+1].getComplexValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigComplexArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			if( !bigComplexEquals( inputUnit[i].getBigComplexValue(), inputUnit[i+1].getBigComplexValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void stringArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			// Objects.equals treats two null strings as equal and a null against any text as
			// unequal, so null strings never cause a NullPointerException here.
			if( !Objects.equals( inputUnit[i].getStringValue(), inputUnit[i+1].getStringValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void structArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			setPairIndex(i);
			// Structs are compared member by member through equalsMember, not by reference.
			if( !inputUnit[i].getStructValue().equalsMember( inputUnit[i+1].getStructValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	
	/**
	 * This is the same chain test as booleanArrayProcess, but on the inputs' current scalar values
	 * with no index set.
	 */
	private void booleanProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			// The scalar loops share the short-circuit rule of the array loops: a result of false
			// names no pair, only the first mismatch found going left to right.
			if( inputUnit[i].getBooleanValue() != inputUnit[i+1].getBooleanValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void integerProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getIntegerValue() != inputUnit[i+1].getIntegerValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void decimalProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			// The == test is wrapped in a negation instead of using !=. Either way NaN gives
			// false, so an input of NaN makes the whole chain false.
			if( !(inputUnit[i].getDecimalValue() == inputUnit[i+1].getDecimalValue()) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigIntegerProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getBigIntegerValue().compareTo( inputUnit[i+1].getBigIntegerValue() ) != 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigDecimalProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getBigDecimalValue().compareTo( inputUnit[i+1].getBigDecimalValue() ) != 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void complexProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( !complexEquals( inputUnit[i].getComplexValue(), inputUnit[i+1].getComplexValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigComplexProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( !bigComplexEquals( inputUnit[i].getBigComplexValue(), inputUnit[i+1].getBigComplexValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void stringProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( !Objects.equals( inputUnit[i].getStringValue(), inputUnit[i+1].getStringValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}
	private void structProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( !inputUnit[i].getStructValue().equalsMember( inputUnit[i+1].getStructValue() ) ){
				booleanValue = false;
				return;
			}
		}
	}

	/**
	 * 複素数の実部と虚部を比較する。
	 */
	private static boolean complexEquals(double[] v1, double[] v2){
		// A real-typed input returns its own buffer with a zero imaginary part, so 1 == (1,0).
		return v1[0] == v2[0] && v1[1] == v2[1];
	}
	/**
	 * 多倍長複素数の実部と虚部を比較する。scale は無視する。
	 */
	private static boolean bigComplexEquals(BigDecimal[] v1, BigDecimal[] v2){
		// Real and imaginary parts are each compared with compareTo. For example, (1.0, 0) and
		// (1.00, 0.0) are equal.
		return v1[0].compareTo(v2[0]) == 0 && v1[1].compareTo(v2[1]) == 0;
	}

	/**
	 * The inputs belong to someone else (StructUnit compares live members with a temporary
	 * EqualUnit and disposes it), so they are only released, never disposed.
	 */
	public void disposeResource(){
		// Only drops references. After this call, process() and getFormula would fail on the null
		// inputUnit.
		inputUnit = null;
		inputUnit0 = null;
		inputUnit1 = null;
		inputUnit2 = null;
		stringValue = null;
		id = null;
		name = null;
		errorMessage = null;
	}
	
	public String getFormula(){
		// Passes Integer.MAX_VALUE as the target rank, so the output depends on how this unit's
		// rank and its inputs' ranks compare with that value.
		return getFormula(Integer.MAX_VALUE);
	}
	/**
	 * <p>全ての数式の行き先数式の出力。
	 * ProcessUnitをツリー構造とした場合に全ての階層の計算式を出力する。
	 */
	public String getFormula(int targetRank){
		
		// At the target rank only this unit's value is returned. One level above it, the chain is
		// wrapped as "[ a==b = value ]". Deeper levels join the inputs with "==", e.g. "a==b==c".
		if( getRank() == targetRank ){
			return getStringValue();
		}else{
			// Example: with inputs a, b and c, a target rank one level below this unit with value
			// true gives "[ a==b==c = true ]", and any other rank gives "a==b==c".
			String lastFormulaExpression = "";
			if( targetRank == getRank()+1 )
				lastFormulaExpression = "[ ";
			for(int i=0; i<inputUnit.length; i++){
				lastFormulaExpression += inputUnit[i].getFormula(targetRank);
				if( i < inputUnit.length-1 )
					lastFormulaExpression +=  "==";
			}
			if( targetRank == getRank()+1 )
				lastFormulaExpression += " = "+getStringValue()+" ]";
			else
				lastFormulaExpression += "";
			
			// 入力が一つだけの場合は、このユニットの値のみを返す
			if( inputUnit.length == 1 )
				lastFormulaExpression = getStringValue();
			
			// When there is exactly one input, the text built above is thrown away and only this
			// unit's value is returned.
			return lastFormulaExpression;
		}
	}
}
