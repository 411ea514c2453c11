/*
 * Wraps one input unit and presents it with its sign flipped. The scalar, complex, big-number and
 * indexed getters each read the input's value and negate it, so each result is computed when it is
 * requested. The node takes its value type and array shape from the input at construction.
 * setIndexedValue, setLength, operateArray and process pass straight through to the input. Text
 * output formats the negated value by value type, and string, struct and boolean requests report
 * an error instead.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

public class MinusUnit extends ProcessUnit{

	public MinusUnit(ProcessUnit unit, ProcessEngine processEngine) {
		super();
		
		this.processEngine = processEngine;
		inputUnit = new ProcessUnit[1];
		inputUnit[0] = unit;
		
		nodeType = FUNCTION_TYPE;
		
		// このノードの形式を設定しないと不明となる。
		setValueType( inputUnit[0].getValueType() );
		
		arrayType = false;
		// Array shape is copied from the input so this node reports the same dimension, length and
		// capacity.
		if( inputUnit[0].isArrayType() ){
			arrayType = true;
			dimension = inputUnit[0].getDimension();
			length = inputUnit[0].getLength();
			capacity = inputUnit[0].getCapacity();
		}
	}

	/**
	 * 配列の中の要素を選択するためのインデックスを入力するメソッド
	 * これを呼び出す事により、内包する配列の中の要素を選択する
	 */
	public void setIndexedValue(){
		// The index is forwarded before selecting, so the input reads the same element this node
		// was asked for.
		inputUnit[0].index = index;
		inputUnit[0].setIndexedValue();
	}
	/**
	 * このノードに長さをセットする。
	 * 長さは入力ユニットに設定される。
	 */
	public void setLength(int length[]){
		// This node's own length field is not changed here; the next getLength or reloadLength
		// call picks up the new shape from the input.
		inputUnit[0].setLength(length);
	}
	/**
	 * inputUnitの配列長を取得する。
	 * inputUnitが配列型でない場合は null を返す。
	 */
	public int[] getLength(){
		if( this.inputUnit[0].isArrayType() ){
			length = inputUnit[0].getLength();
			return length;
		}
		return null;
	}
	/**
	 * 配列長を取得し直し、次元数と全キャパシティを再計算する。
	 */
	public void reloadLength(){
		length = getLength();
		dimension = length.length;
		// Capacity is the product of the lengths, e.g. {2,5} gives 10.
		capacity = 1;
		for(int i=0; i<dimension; i++)
			capacity *= length[i];
	}			

	/**
	 * 直前に与えられた変数の長さに基づいて、出力変数（即ち、この演算ユニット自身）
	 * の各次元の数、全キャパシティを再計算する。
	 */
	public void operateArray() {
		if( arrayType ) reloadLength();
		inputUnit[0].operateArray();
	}

	public void process() {
		// Nothing is computed at this level: the getters negate the input's value whenever they
		// are read, so only the input needs processing.
		inputUnit[0].process();
	}		

	/**
	 * マイナスユニットが数値型の場合、マイナスの数値を返す。
	 * 
	 * @return 正負を反転させた値 
	 */
	public long getIntegerValue() {
		return -inputUnit[0].getIntegerValue();
	}

	public double getDecimalValue() {
		return -inputUnit[0].getDecimalValue();
	}

	public double[] getComplexValue() {
		double[] value = inputUnit[0].getComplexValue();
		// The array returned by the input is negated in place and returned, so (a,b) becomes
		// (-a,-b).
		value[0] = -value[0];
		value[1] = -value[1];
		return value;
	}

	public BigInteger getBigIntegerValue() {
		return inputUnit[0].getBigIntegerValue().negate();
	}

	public BigDecimal getBigDecimalValue() {
		return inputUnit[0].getBigDecimalValue().negate();
	}

	public BigDecimal[] getBigComplexValue() {
		BigDecimal[] value = inputUnit[0].getBigComplexValue();
		value[0] = value[0].negate();
		value[1] = value[1].negate();
		return value;
	}

	public String getStringValue() {
		// Formats according to this node's value type, e.g. an integer input of 7 yields "-7".
		if( getValueType() == INTEGER_TYPE)
			return Long.toString( getIntegerValue() );
		else if( getValueType() == DECIMAL_TYPE)
			return Double.toString( getDecimalValue() );
		else if( getValueType() == COMPLEX_TYPE){
			double[] complex = getComplexValue();
			return "("+complex[0]+","+complex[1]+")";
		}else if( getValueType() == BIGINTEGER_TYPE)
			return getBigIntegerValue().toString();
		else if( getValueType() == BIGDECIMAL_TYPE)
			return getBigDecimalValue().toString();
		else if( getValueType() == BIGCOMPLEX_TYPE){
			BigDecimal[] bigComplex = getBigComplexValue();
			return "("+bigComplex[0].toString()+","+bigComplex[1].toString()+")";
		}else if( getValueType() == STRING_TYPE){
			// Strings and structs cannot be negated, so an error is reported and null returned.
			// Any other unlisted type also returns null, but without an error.
			error("負の文字列は扱えません。");
			return null;
		}else if( getValueType() == STRUCT_TYPE){
			error("負の構造体は扱えません。");
			return null;
		}else{
			return null;
		}
	}
	// booleanの場合
	public boolean getBooleanValue() {
		// A boolean is refused whatever the input's value, and false is returned after the error.
		error("bool型に演算子「-」は適用できません。");
		return false;
	}

	// 数値の場合
	public synchronized long getIntegerValue(int index) {
		// The indexed getters read element index from the input directly, without changing either
		// unit's index field.
		return  -inputUnit[0].getIntegerValue(index);
	}
	public synchronized double getDecimalValue(int index) {
		return  -inputUnit[0].getDecimalValue(index);
	}
	public synchronized double[] getComplexValue(int index) {
		double[] complex = inputUnit[0].getComplexValue(index);
		complex[0] = -complex[0];
		complex[1] = -complex[1];
		return  complex;
	}
	public BigInteger getBigIntegerValue(int index) {
		return inputUnit[0].getBigIntegerValue(index).negate();
	}
	public BigDecimal getBigDecimalValue(int index) {
		return inputUnit[0].getBigDecimalValue(index).negate();
	}
	public BigDecimal[] getBigComplexValue(int index) {
		BigDecimal[] bigComplex = inputUnit[0].getBigComplexValue(index);
		bigComplex[0] = bigComplex[0].negate();
		bigComplex[1] = bigComplex[1].negate();
		return bigComplex;
	}
	public String getStringValue(int index) {
		// Same formatting as getStringValue() but applied to the element at index.
		if( getValueType() == INTEGER_TYPE)
			return Long.toString( getIntegerValue(index) );
		else if( getValueType() == DECIMAL_TYPE)
			return Double.toString( getDecimalValue(index) );
		else if( getValueType() == COMPLEX_TYPE){
			double[] complex = getComplexValue(index);
			return "("+complex[0]+","+complex[1]+")";
		}else if( getValueType() == BIGINTEGER_TYPE)
			return getBigIntegerValue(index).toString();
		else if( getValueType() == BIGDECIMAL_TYPE)
			return getBigDecimalValue(index).toString();
		else if( getValueType() == BIGCOMPLEX_TYPE){
			BigDecimal[] bigComplex = getBigComplexValue(index);
			return "("+bigComplex[0].toString()+","+bigComplex[1].toString()+")";
		}else if( getValueType() == STRING_TYPE){
			error("負の文字列は扱えません。");
			return null;
		}else if( getValueType() == STRUCT_TYPE){
			error("負の構造体は扱えません。");
			return null;
		}else{
			return null;
		}
	}
	public boolean getBooleanValue(int index) {
		error("bool型に演算子「-」は適用できません。");
		return false;
	}



	
	public String getFormula(){
		return getFormula(Integer.MAX_VALUE);
	}
	/**
	 * <p>全ての数式の行き先数式の出力。
	 * ProcessUnitをツリー構造とした場合に全ての階層の計算式を出力する。
	 */
	public String getFormula(int targetRank){
		
		String formulaExpression = "";
		
		if( getRank() == targetRank ){
			return getStringValue();
		}else{
			// When the target rank is one more than this unit's rank, the negated value is shown
			// in brackets, e.g. input 3 renders as "[ -3 ]". Otherwise "-" is prefixed to the
			// input's formula.
			if( targetRank == getRank()+1 )
				formulaExpression += "[ "+getStringValue()+" ]";
			else
				formulaExpression += "-"+inputUnit[0].getFormula(targetRank);
			return formulaExpression;
		}
	}

}
