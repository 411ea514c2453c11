/*
 * Evaluates a strict less-than chain over any number of input units, producing a boolean that is
 * true only when every adjacent pair rises strictly, as in a<b<c. The constructor marks the node
 * as a boolean-valued function and copies its array shape from the first array-typed input.
 * operateArray refreshes that shape and recurses into the inputs. process dispatches on the input
 * type to a scalar or per-element comparison, and boolean and unset types go to error reporting.
 * getFormula renders the chain with '<' separators at a chosen tree rank.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class LessThanUnit extends ProcessUnit{

	public LessThanUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine) {
		super();
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		nodeType = FUNCTION_TYPE;
		
		setType();
		setValueType(BOOLEAN_TYPE);
		
		arrayType = false;
		// Only the first array-typed input sets dimension, length and capacity, and later array
		// inputs are not consulted; if no input is an array the result stays scalar.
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
		for(int i=0; i<inputUnit.length; i++)
			if( inputUnit[i].isArrayType() ){
				// The shape is cached in the length field as a side effect, which reloadLength
				// then uses to rebuild dimension and capacity.
				length = inputUnit[i].getLength();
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
		// Capacity is the product of the per-dimension lengths, e.g. length {3,4} gives dimension
		// 2 and capacity 12.
		capacity = 1;
		for(int i=0; i<dimension; i++)
			capacity *= length[i];
	}

	public void operateArray() {
		// Only an array result recomputes its shape; the call is then passed down to every input
		// so the whole subtree updates.
		if( arrayType ) reloadLength();
		for(int i=0; i<inputUnit.length; i++)
			inputUnit[i].operateArray();
	}

	/**
	 * この処理の主体は、小さい順に並べているかどうかを判定すること。
	 */
	public void process() {
		// The array and scalar paths test the same types. Any type not listed, such as a complex
		// type, falls to the final branch, which appends to errorMessage and reports it.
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
			}else if( this.getInputType() == STRING_TYPE){
				stringArrayProcess();
			}else if( this.getInputType() == UNKNOWN_TYPE){
				unknownArrayProcess();
			}else{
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
			}else if( this.getInputType() == STRING_TYPE){
				stringProcess();
			}else if( this.getInputType() == UNKNOWN_TYPE){
				unknownProcess();
			}else{
				errorMessage += "\t"+ "比較演算ユニット入力値の変数型が不明です。完全に予期しない型が入力されました。"
				+System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error(errorMessage);
			}
		}
	}

	private void unknownProcess(){
		errorMessage += "\t"+"何らかの原因により、比較演算ユニット入力値の変数型が未設定の状態です。"+System.getProperty("line.separator");
		
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
	}
	private void unknownArrayProcess(){
		errorMessage += "\t"+"何らかの原因により、比較演算ユニット入力値の変数型が未設定の状態です。"+System.getProperty("line.separator");
		
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
	}
	private void booleanArrayProcess(){
		
		errorMessage += "\t"+"bool型に対して、比較演算を実行する事はできません。"
			+" ( \""+integerValue+"\" )"
			+System.getProperty("line.separator");
			
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
	}
	private void integerArrayProcess(){
		
		// Each adjacent pair is pointed at the element selected by this unit's index and then
		// compared. The first pair with left >= right sets false and stops, so later inputs are
		// not indexed. With inputs 1,3,3 the second pair fails (3>=3) and the result is false. A
		// single input leaves the loop empty and the result true.
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			inputUnit[i+1].index = index;
			inputUnit[i+1].setIndexedValue();
			if( inputUnit[i].getIntegerValue() >= inputUnit[i+1].getIntegerValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void decimalArrayProcess(){
		// Same chain as the integer case, compared on double values.
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			inputUnit[i+1].index = index;
			inputUnit[i+1].setIndexedValue();
			if( inputUnit[i].getDecimalValue() >= inputUnit[i+1].getDecimalValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigIntegerArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			inputUnit[i+1].index = index;
			inputUnit[i+1].setIndexedValue();
			// A compareTo result >= 0 means the left value is equal or greater, which breaks the
			// strict chain.
			if( inputUnit[i].getBigIntegerValue().compareTo( inputUnit[i+1].getBigIntegerValue() ) >= 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigDecimalArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			inputUnit[i+1].index = index;
			inputUnit[i+1].setIndexedValue();
			if( inputUnit[i].getBigDecimalValue().compareTo( inputUnit[i+1].getBigDecimalValue() ) >= 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void stringArrayProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			inputUnit[i+1].index = index;
			inputUnit[i+1].setIndexedValue();
			// Strings are ordered by length only, not by content: "ab" < "xyz" is true, while "b"
			// < "a" is false because both lengths are 1.
			if( inputUnit[i].getStringValue().length() >= inputUnit[i+1].getStringValue().length() ){
				booleanValue = false;
				return;
			}
		}
	}
	
	private void booleanProcess(){
		errorMessage += "\t"+"bool型に対して、比較演算を実行する事はできません。"
			+" ( \""+integerValue+"\" )"
			+System.getProperty("line.separator");
			
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
	}
	private void integerProcess(){
		// This is the scalar form: each input's current value is read directly, without setting an
		// index first.
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getIntegerValue() >= inputUnit[i+1].getIntegerValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void decimalProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getDecimalValue() >= inputUnit[i+1].getDecimalValue() ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigIntegerProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getBigIntegerValue().compareTo( inputUnit[i+1].getBigIntegerValue() ) >= 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void bigDecimalProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getBigDecimalValue().compareTo( inputUnit[i+1].getBigDecimalValue() ) >= 0 ){
				booleanValue = false;
				return;
			}
		}
	}
	private void stringProcess(){
		booleanValue = true;
		for(int i=0; i<inputUnit.length-1; i++){
			if( inputUnit[i].getStringValue().length() >= inputUnit[i+1].getStringValue().length() ){
				booleanValue = false;
				return;
			}
		}
	}
	
	public String getFormula(){
		// Integer.MAX_VALUE is passed as the target rank, so unless a unit's rank equals it, each
		// level expands into its inputs' formulas.
		return getFormula(Integer.MAX_VALUE);
	}
	/**
	 * <p>全ての数式の行き先数式の出力。
	 * ProcessUnitをツリー構造とした場合に全ての階層の計算式を出力する。
	 */
	public String getFormula(int targetRank){
		
		if( getRank() == targetRank ){
			return getStringValue();
		}else{
			String lastFormulaExpression = "";
			// When the target rank is one more than this unit's rank, the chain is wrapped in
			// brackets and followed by this unit's string value, giving the shape "[ a<b = value
			// ]".
			if( targetRank == getRank()+1 )
				lastFormulaExpression = "[ ";
			for(int i=0; i<inputUnit.length; i++){
				lastFormulaExpression += inputUnit[i].getFormula(targetRank);
				if( i < inputUnit.length-1 )
					lastFormulaExpression +=  "<";
			}
			if( targetRank == getRank()+1 )
				lastFormulaExpression += " = "+getStringValue()+" ]";
			else
				lastFormulaExpression += "";
			
			// 入力が一つだけの場合は、このユニットの値のみを返す
			if( inputUnit.length == 1 )
				lastFormulaExpression = getStringValue();
			
			return lastFormulaExpression;
		}
	}
}
