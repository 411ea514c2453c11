/*
 * Implements a multiplication operator node whose arithmetic uses the first two operands, with the
 * branch chosen by valueType. It covers long, double and complex pairs and their BigInteger and
 * BigDecimal counterparts. process() stores the product in the matching field, while
 * getIntegerValue() and getDecimalValue() recompute it from the operands on every call and convert
 * it to the requested primitive. A STRING_TYPE node is reported through error() instead of being
 * multiplied. getFormula joins every operand's formula with "*".
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

public class SISDMultiplicationUnit extends ProcessUnit {
	/**
 コンストラクタ
 @param inputUnit 演算子に係る被演算項を格納する配列
 @param engine このユニットの属するProcessEngineのインスタンス
 @see ProcessUnit
 @see ProcessEngine
	*/
	public SISDMultiplicationUnit ( ProcessUnit[] inputUnit, ProcessEngine engine){
		this.processEngine = engine;
		this.inputUnit = inputUnit;
		// The array must hold at least two operands or these reads throw. Any further operands
		// appear only in formulas and error text.
		inputUnit0 = inputUnit[0];
		inputUnit1 = inputUnit[1];		
		this.nodeType = FUNCTION_TYPE;
		setValueType();
		getValueType();
		arrayType = false;
	}
	/**
	* 演算子に係る演算を実行します。 <br>
	*/
	public void process(){
		if( valueType == DECIMAL_TYPE){
			decimalValue = inputUnit0.getDecimalValue() * inputUnit1.getDecimalValue();
		}else if( valueType == INTEGER_TYPE){
			// Long multiplication wraps on overflow without an error, e.g. Long.MAX_VALUE times 2
			// gives -2.
			integerValue = inputUnit0.getIntegerValue() * inputUnit1.getIntegerValue();
		}else if ( valueType == COMPLEX_TYPE){
			// Complex values are arrays with the real part at index 0 and the imaginary part at
			// index 1. (1+2i)*(3+4i) gives real 3-8 = -5 and imaginary 4+6 = 10, that is -5+10i.
			double[] num0 = inputUnit0.getComplexValue();
			double[] num1 = inputUnit1.getComplexValue();
			//(a+bi)*(c+di) = (ac-bd)+(bc+ad)i
			double[] mul = new double[2];
			mul[0] = (num0[0]*num1[0]) - (num0[1]*num1[1]);
			mul[1] = (num0[0]*num1[1]) + (num0[1]*num1[0]);
			this.setComplexValue(mul);
		}else if( valueType == BIGINTEGER_TYPE){
			bigIntegerValue = inputUnit0.getBigIntegerValue().multiply(inputUnit1.getBigIntegerValue());
		}else if( valueType == BIGDECIMAL_TYPE){
			// The exact BigDecimal product goes through the first operand's
			// getFixedDigitBigDecimal, whereas the big complex branch below uses this unit's own.
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal((inputUnit0.getBigDecimalValue()).multiply(inputUnit1.getBigDecimalValue()));
		}else if( valueType == BIGCOMPLEX_TYPE){
			BigDecimal[] num0 =  inputUnit0.getBigComplexValue();
			BigDecimal[] num1 =  inputUnit1.getBigComplexValue();
			//(a+bi)*(c+di) = (ac-bd)+(bc+ad)i
			BigDecimal[] mul =  new BigDecimal[2];
			mul[0] =(num0[0].multiply(num1[0])).subtract(num0[1].multiply(num1[1]));
			mul[1] =(num0[0].multiply(num1[1])).add(num0[1].multiply(num1[0]));
			// Each part goes through getFixedDigitBigDecimal only after its exact products and sum
			// are formed, so the intermediate products keep their full scale.
			mul[0] = getFixedDigitBigDecimal(mul[0]);
			mul[1] = getFixedDigitBigDecimal(mul[1]);
			this.setBigComplexValue(mul);
		}else if ( valueType == STRING_TYPE ){
			errorMessage += "\t乗算できません。 ( \"";
			for(int i =0;i<inputUnit.length -1;i++){
				errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
				errorMessage += "*";
			}
			errorMessage += "\"" + inputUnit[inputUnit.length-1].getStringValue() + "\"" + " )" + System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error( errorMessage);
			stringValue = "SYSTEM_ERROR_VALUE";
		}
	}

	/**
	* この演算子が返す値を整数で返します。<br>
	*/
	public long getIntegerValue(){
		// Each call recomputes the product from the operands instead of reading what process()
		// stored, and overwrites that field as it goes.
		try{
			if( valueType == INTEGER_TYPE){
				integerValue = inputUnit0.getIntegerValue() * inputUnit1.getIntegerValue();
				return integerValue;
			}else if(valueType == DECIMAL_TYPE ){
				decimalValue = inputUnit0.getDecimalValue() * inputUnit1.getDecimalValue();
				// The cast truncates toward zero: 2.5 times -3 is -7.5, which returns -7.
				return (long) decimalValue;
			}else if(valueType == BIGINTEGER_TYPE ){
				bigIntegerValue = inputUnit0.getBigIntegerValue().multiply(inputUnit1.getBigIntegerValue());
				// longValue keeps only the low 64 bits of a BigInteger product that does not fit
				// in a long.
				return bigIntegerValue.longValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue().multiply(inputUnit1.getBigDecimalValue()));
				// BigDecimal.longValue drops any fractional part of the product.
				return bigDecimalValue.longValue();
			}else if ( valueType == STRING_TYPE ){
				errorMessage += "\t乗算できません。 ( \"";
				for(int i =0;i<inputUnit.length -1;i++){
					errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
					errorMessage += "*";
				}
				errorMessage += "\"" + inputUnit[inputUnit.length-1].getStringValue() + "\"" + " )" + System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error( errorMessage);
				stringValue = "SYSTEM_ERROR_VALUE";
				try{
					return Long.parseLong( stringValue);
				}catch( NumberFormatException nfe ){
					errorMessage += "\t整数へ変換できません。 ( \"" + stringValue + "\" )" + System.getProperty("line.separator");
					errorMessage += System.getProperty("line.separator");
					error( errorMessage);
					return 0;
				}
			}else{
				// Complex and any other types have no integer form, so the node's string value is
				// reported and 0 is returned.
				errorMessage += "整数へ変換できません。 ( \"" + getStringValue() + "\" )";
				error( errorMessage);
				return 0;
			}
		}catch( NullPointerException npe ){
			errorMessage += "\t変数「" + name + "」は正常な値を保持していません。"+ System.getProperty("line.separator");
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。"+ System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error( errorMessage);
			return 0;
		}
	}
	/**
	* この演算子項が供給する数値演算で実数が使われている場合、実数の値を供給します。 <br>
	*/
	public double getDecimalValue(){
		// Unlike getIntegerValue, this method has no NullPointerException handler, so one raised
		// by an operand reaches the caller.
		if( valueType == DECIMAL_TYPE){
			decimalValue = inputUnit0.getDecimalValue() * inputUnit1.getDecimalValue();
			return decimalValue;
		}else if( valueType == INTEGER_TYPE){
			integerValue = inputUnit0.getIntegerValue() * inputUnit1.getIntegerValue();
			// The integer product is formed as a long, overflow included, and only then widened to
			// double.
			return integerValue;
		}else if(valueType == BIGINTEGER_TYPE ){
			bigIntegerValue = inputUnit0.getBigIntegerValue().multiply(inputUnit1.getBigIntegerValue());
			return bigIntegerValue.doubleValue();
		}else if(valueType == BIGDECIMAL_TYPE ){
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue().multiply(inputUnit1.getBigDecimalValue()));
			return bigDecimalValue.doubleValue();
		}else if ( valueType == STRING_TYPE ){
			errorMessage += "\t乗算できません。 ( \"";
			for(int i =0;i<inputUnit.length -1;i++){
				errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
				errorMessage += "*";
			}
			errorMessage += "\"" + inputUnit[inputUnit.length-1].getStringValue() + "\"" + " )" + System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error( errorMessage);
			stringValue = "SYSTEM_ERROR_VALUE";
			double value = 0.0d;
			try{
				value = Double.parseDouble( stringValue);
			}catch( NumberFormatException nfe ){
				errorMessage += "\t浮動小数点へ変換できません。 ( \"" + stringValue + "\" )" + System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error( errorMessage);
			}
		return value;
		}else{
			// Complex and any other types have no double form here, so the node's string value is
			// reported and 0.0 is returned.
			errorMessage += "浮動小数点へ変換できません。 ( \"" + getStringValue() + "\" )";
			error( errorMessage);
			return 0.0d;
		}
	}
	/**
	* この演算子項が供給する演算式を供給します。
	 * @return 式
	 */
	public String getFormula(){
		return getFormula( Integer.MAX_VALUE);
	}
	/**
	* この演算子項が供給する演算式を供給します。<br>
	* 指定された階位の項までを式に含めます。指定された階位以上の問を式に含めることはありません。 <br>
	 * @param rank 表示する項の階位の最大値
	 * @return 式
	 */
	public String getFormula( int rank){
		// At this unit's own rank only its value is shown; one rank above, the formula is
		// bracketed with its value.
		if(getRank() == rank ){
			return getStringValue();
		}
		String formula = "";
		if( rank == getRank() + 1 ){
			formula += "[ ";
		}
		// Operand formulas are joined in array order, so x, y and z give "x*y*z", and one rank
		// above, with value 24, they give "[ x*y*z = 24 ]".
		for( int i=0;i<inputUnit.length; i++){
			formula += inputUnit[i].getFormula(rank) ;
			if( i<inputUnit.length -1){
				formula += "*";
			}
		}
		if( rank == getRank() + 1){
			formula +=  " = " + getStringValue() + " ]";
		}else{
			formula +="";
		}
	if( inputUnit.length ==1 ){
			formula = getStringValue();
		}
		return formula;
	}
}
