/*
 * Subtracts its inputs from left to right and caches the result in the value field that matches
 * the unit's value type, working element by element when any input is an array. The constructor
 * records the shape of the first array input. operateArray refreshes that shape and recurses into
 * the inputs before process runs, and process sends each call to one private routine chosen by
 * array mode and value type. In array mode each routine pushes this unit's index into the inputs
 * before reading them, so every operand is taken at the same position. String operands are
 * reported as an error, and getFormula renders the subtraction as text.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

/**
 * SIMD方式の減算を実行します。
 */
public class SIMDSubtractionUnit extends ProcessUnit{

	/**
	 * コンストラクタ
	 * @param inputUnit 自身に入力される演算対象の変数ユニット群
	 * @param processEngine 処理エンジンのクラスオブジェクト
	 */
	public SIMDSubtractionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		//---参照の設定
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
	
		//---ノードタイプの設定
		nodeType = FUNCTION_TYPE;

		//---値タイプの解析
		setValueType();

		//---配列処理タイプの解析
		arrayType = false;
		// The first input that is an array sets this unit's dimension, length and capacity, and
		// later array inputs are not consulted. With no array input the unit stays scalar.
		for(int i=0; i<this.inputUnit.length; i++){
			if(this.inputUnit[i].isArrayType()){
				arrayType = true;
				dimension = this.inputUnit[i].getDimension();
				length = this.inputUnit[i].getLength();
				capacity = this.inputUnit[i].getCapacity();
				break;
			}
		}

	}

	/**
	 * 長さを取得します。
	 * 
	 * @return 長さ
	 */
	public int[] getLength(){
		
		//---入力ユニット群に配列があった場合
		for(int i=0; i<inputUnit.length; i++){
			// Returns the length of the first array input, read again on each call so a resized
			// input is seen. Returns null when no input is an array.
			if(inputUnit[i].isArrayType()){
				length = inputUnit[i].getLength();
				return length;
			}
		}

		//---入力ユニットが配列でない場合
		return null;
	}

	
	/**
	 * 長さを再計算します。
	 */
	public void reloadLength(){
	
		//---プロパティの設定
		length = getLength();
		// Capacity is the product of all lengths, e.g. length {2, 3} gives dimension 2 and
		// capacity 6. getLength must not return null here, so this is only called while an input
		// is still an array; operateArray calls it only when arrayType was set.
		dimension  = length.length;
		capacity = 1;

		//---容量値の算出
		for(int i=0; i<dimension; i++){
			capacity *= length[i];
		}
		
	}

	/**
	 * 配列型演算を行うメソッドです。
	 */
	public void operateArray(){

		//---長さの再設定
		if(arrayType){
			// The shape is refreshed first and then each input does the same, so the whole subtree
			// has current lengths before process runs over its elements.
			reloadLength();
		}
		//---自身を補正する必要はない
		
		//---配列の入力があった場合、さらに配列処理に入る。
		for(int i=0; i<inputUnit.length; i++){
			inputUnit[i].operateArray();
		}
		
	}

	/**
	 * 処理を行うメソッドです。
	 */
	public void process(){
		
		// Picks the indexed routines in array mode and the scalar ones otherwise. A value type
		// with no branch here leaves every cached value unchanged.
		if(arrayType){
			if(getValueType() == INTEGER_TYPE){
				integerArrayProcess();
			}else if(getValueType() == DECIMAL_TYPE){
				decimalArrayProcess();
			}else if(getValueType() == COMPLEX_TYPE){
				complexArrayProcess();
			}else if(getValueType() == BIGINTEGER_TYPE){
				bigIntegerArrayProcess();
			}else if(getValueType() == BIGDECIMAL_TYPE){
				bigDecimalArrayProcess();
			}else if(getValueType() == BIGCOMPLEX_TYPE){
				bigComplexArrayProcess();
			}else if(getValueType() == STRING_TYPE){
				stringArrayProcess();
			}	
		}else{
			if(getValueType() == INTEGER_TYPE){
				integerProcess();
			}else if(getValueType() == DECIMAL_TYPE){
				decimalProcess();
			}else if(getValueType() == COMPLEX_TYPE){
				complexProcess();
			}else if(getValueType() == BIGINTEGER_TYPE){
				bigIntegerProcess();
			}else if(getValueType() == BIGDECIMAL_TYPE){
				bigDecimalProcess();
			}else if(getValueType() == BIGCOMPLEX_TYPE){
				bigComplexProcess();
			}else if(getValueType() == STRING_TYPE){
				stringProcess();
			}
		}
	}
	
	/**
	 * 整数型の処理を行うメソッドです。
	 */
	private void integerArrayProcess(){

		//---初期化
		inputUnit[0].index = index;
		// The index is copied into the input before setIndexedValue is called, so the value read
		// next belongs to this unit's current element.
		inputUnit[0].setIndexedValue();
		integerValue = inputUnit[0].getIntegerValue();
		
		//---自身に入力されている演算対象の変数を演算
		for(int i=1; i<inputUnit.length; i++){
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			// Left fold: inputs 10, 3, 2 give 10 - 3 - 2 = 5. long arithmetic wraps silently on
			// overflow.
			integerValue -= inputUnit[i].getIntegerValue();
		}


	}
	
	/**
	 * 小数型の処理を行うメソッドです。
	 */
	private void decimalArrayProcess(){

		//---初期化
		inputUnit[0].index = index;
		inputUnit[0].setIndexedValue();
		decimalValue = inputUnit[0].getDecimalValue();
		
		//---自身に入力されている演算対象の変数を演算		
		for(int i=1; i<inputUnit.length; i++){		
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			// Same left fold as the integer case, done in double arithmetic.
			decimalValue -= inputUnit[i].getDecimalValue();
		}
	}

	/**
	 * 複素数型の処理を行うメソッドです。
	 */
	private void complexArrayProcess(){

		//---初期化
		inputUnit[0].index = index;
		inputUnit[0].setIndexedValue();
		// Only the first two inputs take part, and both are positioned at the same index before
		// their values are read.
		inputUnit[1].index = index;
		inputUnit[1].setIndexedValue();
		double[] operand2 = inputUnit[1].getComplexValue();
		double[] operand1 = inputUnit[0].getComplexValue();

		//---自身に入力される演算対象の変数を演算
		operand1[0] -= operand2[0];
		operand1[1] -= operand2[1];
		
		//---キャッシュ
		setComplexValue(operand1);
		
	}

	/**
	 * 整数型(多倍長)の処理を行うメソッドです。
	 */
	private void bigIntegerArrayProcess(){

		//---初期化
		inputUnit[0].index = index;
		inputUnit[0].setIndexedValue();
		BigInteger bigInteger = inputUnit[0].getBigIntegerValue();
		
		//---自身に入力されている演算対象の変数を演算		
		for(int i=1; i<inputUnit.length; i++){		
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			// BigInteger subtraction is exact, so unlike the long case no overflow can occur.
			bigInteger = bigInteger.subtract(inputUnit[i].getBigIntegerValue());
		}
		
		//---キャッシュ
		this.bigIntegerValue = bigInteger;
	}

	/**
	 * 小数型(多倍長)の処理を行うメソッドです。
	 */
	private void bigDecimalArrayProcess(){

		//---初期化
		inputUnit[0].index = index;
		inputUnit[0].setIndexedValue();
		BigDecimal bigDecimal = inputUnit[0].getBigDecimalValue();
		
		//---自身に入力されている演算対象の変数を演算		
		for(int i=1; i<inputUnit.length; i++){		
			inputUnit[i].index = index;
			inputUnit[i].setIndexedValue();
			bigDecimal = bigDecimal.subtract(inputUnit[i].getBigDecimalValue());
		}
		
		//---キャッシュ
		this.bigDecimalValue = inputUnit[0].getFixedDigitBigDecimal(bigDecimal);
	}

	/**
	 * 複素数型(多倍長)の処理を行うメソッドです。
	 */
	private void bigComplexArrayProcess(){

		//---初期化
		inputUnit[0].index = index;
		inputUnit[0].setIndexedValue();
		inputUnit[1].index = index;
		inputUnit[1].setIndexedValue();
		BigDecimal[] operand2 = inputUnit[1].getBigComplexValue();
		BigDecimal[] operand1 = inputUnit[0].getBigComplexValue();

		//---自身に入力される演算対象の変数を演算
		operand1[0] = getFixedDigitBigDecimal(operand1[0].subtract(operand2[0]));
		operand1[1] = getFixedDigitBigDecimal(operand1[1].subtract(operand2[1]));
		
		//---キャッシュ
		setBigComplexValue(operand1);
		
	}

	/**
	 * 文字列型の処理を行うメソッドです。
	 */
	private void stringArrayProcess(){

		//---エラーメッセージの作成
		errorMessage += "減算できません。";
		errorMessage += " ( ";
		for(int i=0; i<inputUnit.length-1; i++){
			errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
			errorMessage += "-";
		}
		errorMessage += "\"" + inputUnit[inputUnit.length-1].getStringValue() + "\"" + " )";
		errorMessage += System.getProperty("line.separator");
		errorMessage += System.getProperty("line.separator");
		
		//---エラーの出力
		error(errorMessage);

		//---エラー値のキャッシュ
		this.stringValue = "SYSTEM_ERROR_VALUE";
	}
	

	/**
	 * 整数型の処理を行うメソッドです。
	 */
	private void integerProcess(){

		//---初期化
		integerValue = inputUnit[0].getIntegerValue();
		
		//---自身に入力されている演算対象の変数を演算
		for(int i=1; i<inputUnit.length; i++){
			// Scalar form of the left fold; the inputs are read without any index being set.
			integerValue = integerValue - inputUnit[i].getIntegerValue();
		}
	}
	/**
	 * 小数型の処理を行うメソッドです。
	 */
	private void decimalProcess(){

		//---初期化
		decimalValue = inputUnit[0].getDecimalValue();
		
		//---自身に入力されている演算対象の変数を演算		
		for(int i=1; i<inputUnit.length; i++){		
			decimalValue = decimalValue - inputUnit[i].getDecimalValue();
		}
	}

	/**
	 * 複素数型の処理を行うメソッドです。
	 */
	private void complexProcess(){

		//---値の取り出し
		double[] operand2 = inputUnit[1].getComplexValue();
		// Only the first two inputs are used, as in the array case.
		double[] operand1 = inputUnit[0].getComplexValue();

		//---自身に入力される演算対象の変数を演算
		operand1[0] -= operand2[0];
		operand1[1] -= operand2[1];
		
		//---キャッシュ
		setComplexValue(operand1);
		
	}
	
	/**
	 * 整数型(多倍長)の処理を行うメソッドです。
	 */
	private void bigIntegerProcess(){

		//---初期化
		BigInteger bigInteger = inputUnit[0].getBigIntegerValue();
		
		//---自身に入力されている演算対象の変数を演算		
		for(int i=1; i<inputUnit.length; i++){		
			bigInteger = bigInteger.subtract(inputUnit[i].getBigIntegerValue());
		}
		
		//---キャッシュ
		this.bigIntegerValue = bigInteger;
	}
	/**
	 * 小数型(多倍長)の処理を行うメソッドです。
	 */
	private void bigDecimalProcess(){

		//---初期化
		BigDecimal bigDecimal = inputUnit[0].getBigDecimalValue();
		
		//---自身に入力されている演算対象の変数を演算		
		for(int i=1; i<inputUnit.length; i++){		
			bigDecimal = bigDecimal.subtract(inputUnit[i].getBigDecimalValue());
		}
		
		//---キャッシュ
		this.bigDecimalValue = inputUnit[0].getFixedDigitBigDecimal(bigDecimal);
	}

	/**
	 * 複素数型(多倍長)の処理を行うメソッドです。
	 */
	private void bigComplexProcess(){
		//---値の取り出し
		BigDecimal[] operand2 = inputUnit[1].getBigComplexValue();
		BigDecimal[] operand1 = inputUnit[0].getBigComplexValue();

		//---自身に入力される演算対象の変数を演算
		operand1[0] = getFixedDigitBigDecimal(operand1[0].subtract(operand2[0]));
		operand1[1] = getFixedDigitBigDecimal(operand1[1].subtract(operand2[1]));
		
		//---キャッシュ
		setBigComplexValue(operand1);

	}


	/**
	 * 文字列型の処理を行うメソッドです。
	 */
	private void stringProcess(){

		//---エラーメッセージの作成
		errorMessage += "\t減算できません。";
		errorMessage += " ( ";
		for(int i=0; i<inputUnit.length-1; i++){
			errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
			errorMessage += "-";
		}
		errorMessage += "\"" + inputUnit[inputUnit.length-1].getStringValue() + "\"" + " )";
		errorMessage += System.getProperty("line.separator");
		errorMessage += System.getProperty("line.separator");

		//---エラーの出力
		error(errorMessage);

		//---エラー値のキャッシュ
		this.stringValue = "SYSTEM_ERROR_VALUE";

	}
	
	//----------------------------
	//---算式の表示
	//----------------------------
	public String getFormula(){
		// Passing Integer.MAX_VALUE as n means the rank tests below normally do not match, so the
		// whole input tree is expanded as text.
		return getFormula(Integer.MAX_VALUE);
	}
	
	/**
	 * 算式の表示を行うメソッドです。
	 */
	public String getFormula(int n){

		//---入力ユニット群（演算対象）が自身と同じ場合。ランクが一致するということ。
		if(getRank() == n){
			// When n equals this unit's rank, the result value is shown instead of the expression,
			// and arrays are rendered through getArrayLine.
			if(isArrayType()){
				return getArrayLine(this);
			}else{
				return getStringValue();
			}
		}
		
		//---入力ユニット群（演算対象）が自身と異なっている場合
		String formula = "";
		
		//---初期化
		if(n == (getRank() + 1)){
			// One level below the requested rank, the expression is wrapped together with its
			// result, e.g. inputs x and y with value 4 give [ x-y = 4 ].
			formula = "[ ";
		}
		
		//---減算記号を挟みながら各算式を連結
		for(int i=0; i<inputUnit.length; i++){
			formula += inputUnit[i].getFormula(n);
			if(i < inputUnit.length-1)
				formula += "-";
		}

		//---式文字列の閉じ
		if(n == (getRank() + 1)){
			if(isArrayType()){
				formula += " = " + getArrayLine(this) + " ]";
			}else{
				formula += " = " + getStringValue() + " ]";
			}
		}else{
			formula += "";
		}

		//---入力ユニットが１つの場合
		if(inputUnit.length == 1){
			// With a single input there is nothing to subtract, so only the value is shown,
			// replacing any text built above.
			formula = getStringValue();
		}

		//---返す
		return formula;
	}

}
