package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

import fenrolio.process.ProcessEngine;

/**
 * Binary power inputUnit[0] ** inputUnit[1]. Only those two are used, but getFormula and the
 * error text walk every element of the array.
 */
public class SISDPowerUnit extends ProcessUnit {
	/**
 コンストラクタ
 @param inputUnit 演算子に係る被演算項を格納する配列 { 底, 指数 }
 @param engine このユニットの属するProcessEngineのインスタンス
 @see ProcessUnit
 @see ProcessEngine
	*/
	public SISDPowerUnit ( ProcessUnit[] inputUnit, ProcessEngine engine){
		this.processEngine = engine;
		this.inputUnit = inputUnit;
		// The array must hold at least two elements, or these reads throw
		// ArrayIndexOutOfBoundsException.
		inputUnit0 = inputUnit[0];
		inputUnit1 = inputUnit[1];		
		this.nodeType = FUNCTION_TYPE;
		setValueType();
		arrayType = false;
	}
	/**
	* 演算子に係る演算を実行します。 <br>
	*/
	public void process(){
		if( valueType == DECIMAL_TYPE){
			decimalValue = decimalPower();
		}else if( valueType == INTEGER_TYPE){
			integerValue = integerPower();
		}else if( valueType == BIGINTEGER_TYPE){
			bigIntegerValue = bigIntegerPower();
		}else if( valueType == BIGDECIMAL_TYPE){
			bigDecimalValue = bigDecimalPower();
		}else if ( valueType == COMPLEX_TYPE || valueType == BIGCOMPLEX_TYPE ){
			unsupportedTypeError();
		}else if ( valueType == STRING_TYPE ){
			stringError();
		}
	}

	/**
	 * int ** int. The result is the long product of exponent copies of the base, wrapping on
	 * overflow like the multiplication unit (squaring gives the same product). A negative
	 * exponent gives 0, except for the bases 1 and -1.
	 */
	private long integerPower(){
		long base = inputUnit0.getIntegerValue();
		long exponent = inputUnit1.getIntegerValue();
		if( exponent < 0 ){
			if( base == 1 ) return 1;
			if( base == -1 ) return ( (exponent & 1L) == 0 ) ? 1 : -1;
			return 0;
		}
		long result = 1;
		long b = base;
		long e = exponent;
		while( e > 0 ){
			if( (e & 1L) == 1L ) result *= b;
			b *= b;
			e >>= 1;
		}
		return result;
	}

	/**
	 * float ** float through Math.pow.
	 */
	private double decimalPower(){
		return Math.pow( inputUnit0.getDecimalValue(), inputUnit1.getDecimalValue() );
	}

	/**
	 * varint ** varint through BigInteger.pow. A negative exponent gives 0, except for the bases
	 * 1 and -1. An exponent beyond the int range reports an error and gives 0.
	 */
	private BigInteger bigIntegerPower(){
		BigInteger base = inputUnit0.getBigIntegerValue();
		BigInteger exponent = inputUnit1.getBigIntegerValue();
		if( exponent.signum() < 0 ){
			if( base.equals(BigInteger.ONE) ) return BigInteger.ONE;
			if( base.equals(BigInteger.ONE.negate()) ){
				return exponent.testBit(0) ? BigInteger.ONE.negate() : BigInteger.ONE;
			}
			return BigInteger.ZERO;
		}
		// 1, 0 and -1 stay small for any exponent.
		if( base.signum() == 0 || base.equals(BigInteger.ONE) ){
			return exponent.signum() == 0 ? BigInteger.ONE : base;
		}
		if( base.equals(BigInteger.ONE.negate()) ){
			return exponent.testBit(0) ? base : BigInteger.ONE;
		}
		try{
			return base.pow( exponent.intValueExact() );
		}catch( ArithmeticException ae ){
			overflowError( exponent.toString() );
			return BigInteger.ZERO;
		}
	}

	/**
	 * varfloat ** varfloat. An integral exponent uses the exact BigDecimal.pow; a negative one
	 * divides 1 by base^n with processDigit + 5 significant digits (HALF_EVEN). Any other exponent
	 * goes through Math.pow on doubles. The result is rounded by getFixedDigitBigDecimal.
	 */
	private BigDecimal bigDecimalPower(){
		BigDecimal base = inputUnit0.getBigDecimalValue();
		BigDecimal exponent = inputUnit1.getBigDecimalValue();
		try{
			if( isIntegral(exponent) && exponent.abs().compareTo(new BigDecimal(999999999)) <= 0 ){
				int n = exponent.intValueExact();
				if( n >= 0 ){
					return inputUnit0.getFixedDigitBigDecimal( exactPower(base, n) );
				}
				// 1 / base^|n|; a zero base throws ArithmeticException here.
				BigDecimal denominator = exactPower(base, -n);
				long d_exponent = (long)denominator.precision() - (long)denominator.scale() - 1L;
				long new_scale = d_exponent + getProcessDigit() + 5;
				return inputUnit0.getFixedDigitBigDecimal(
					BigDecimal.ONE.divide(denominator, (int)new_scale, RoundingMode.HALF_EVEN) );
			}
			double value = Math.pow( base.doubleValue(), exponent.doubleValue() );
			if( Double.isNaN(value) || Double.isInfinite(value) ){
				if( errorMessage == null ) errorMessage = "";
				errorMessage += "\tべき乗の結果を varfloat型で表現できません。 ( \"" + base.toString() + "\"**\"" + exponent.toString() + "\" = " + value + " )" + System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error( errorMessage);
				return new BigDecimal("0.0");
			}
			return inputUnit0.getFixedDigitBigDecimal( new BigDecimal( Double.toString(value) ) );
		}catch( ArithmeticException ae ){
			if( errorMessage == null ) errorMessage = "";
			errorMessage += "\tべき乗の実行により何らかの演算エラー（ゼロ除算など）が発生しました。 ( \"" + base.toString() + "\"**\"" + exponent.toString() + "\" )" + System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error( errorMessage);
			return new BigDecimal("0.0");
		}
	}

	/**
	 * Digits above which base^n is no longer computed exactly.
	 */
	private static final long EXACT_POWER_LIMIT = 100000L;

	/**
	 * base^n, exact while the result stays below EXACT_POWER_LIMIT digits. Larger results are
	 * computed with processDigit + 10 digits (HALF_EVEN), which the final rounding then cuts to
	 * processDigit.
	 */
	private BigDecimal exactPower(BigDecimal base, int n){
		if( (long)base.precision() * (long)n <= EXACT_POWER_LIMIT ){
			return base.pow(n);
		}
		return base.pow(n, new MathContext(getProcessDigit() + 10, RoundingMode.HALF_EVEN));
	}

	private static boolean isIntegral(BigDecimal value){
		return value.signum() == 0 || value.stripTrailingZeros().scale() <= 0;
	}

	/**
	 * The engine is read on every call, because scripts change the digit count while running.
	 */
	private int getProcessDigit(){
		if( processEngine == null || processEngine.processDigit < 1 ){
			return ProcessUnitBigDecimalCore.DEFAULT_DIGIT;
		}
		return processEngine.processDigit;
	}

	private void overflowError(String exponent){
		if( errorMessage == null ) errorMessage = "";
		errorMessage += "\tべき乗の指数が大きすぎます。 ( \"" + exponent + "\" )" + System.getProperty("line.separator");
		errorMessage += System.getProperty("line.separator");
		error( errorMessage);
	}

	private void unsupportedTypeError(){
		error("この型では、べき乗演算を実行できません。");
	}

	private void stringError(){
		if( errorMessage == null ) errorMessage = "";
		errorMessage += "\tべき乗できません。 ( ";
		for(int i =0;i<inputUnit.length -1;i++){
			errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
			errorMessage += "**";
		}
		// The last operand is written outside the loop, so "**" falls only between operands.
		errorMessage += "\"" + inputUnit[inputUnit.length-1].getStringValue() + "\"" + " )" + System.getProperty("line.separator");
		errorMessage += System.getProperty("line.separator");
		error( errorMessage);
		// Type 102 has no power. After the error is reported, this marker string replaces
		// stringValue.
		stringValue = "SYSTEM_ERROR_VALUE";
	}

	/**
	* この演算子が返す値を整数で返します。<br>
	*/
	public long getIntegerValue(){
		try{
			if( valueType == INTEGER_TYPE){
				integerValue = integerPower();
				return integerValue;
			}else if(valueType == DECIMAL_TYPE ){
				decimalValue = decimalPower();
				return (long) decimalValue;
			}else if(valueType == BIGINTEGER_TYPE ){
				bigIntegerValue = bigIntegerPower();
				return bigIntegerValue.longValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				bigDecimalValue = bigDecimalPower();
				return bigDecimalValue.longValue();
			}else if ( valueType == STRING_TYPE ){
				stringError();
				return 0;
			}else{
				// The complex types 140 and 141, and types without a branch here, report an error
				// and return 0.
				unsupportedTypeError();
				return 0;
			}
		}catch( NullPointerException npe ){
			if( errorMessage == null ) errorMessage = "";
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
		try{
			if( valueType == DECIMAL_TYPE){
				decimalValue = decimalPower();
				return decimalValue;
			}else if( valueType == INTEGER_TYPE){
				integerValue = integerPower();
				return integerValue;
			}else if(valueType == BIGINTEGER_TYPE ){
				bigIntegerValue = bigIntegerPower();
				return bigIntegerValue.doubleValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				bigDecimalValue = bigDecimalPower();
				return bigDecimalValue.doubleValue();
			}else if ( valueType == STRING_TYPE ){
				stringError();
				return 0.0d;
			}else{
				unsupportedTypeError();
				return 0.0d;
			}
		}catch( NullPointerException npe ){
			if( errorMessage == null ) errorMessage = "";
			errorMessage += "\t変数「" + name + "」は正常な値を保持していません。"+ System.getProperty("line.separator");
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。"+ System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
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
		if(getRank() == rank ){
			return getStringValue();
		}
		String formula = "";
		if( rank == getRank() + 1 ){
			formula += "[ ";
		}
		// Operands are joined with "**", so two operands give a**b.
		for( int i=0;i<inputUnit.length; i++){
			formula += inputUnit[i].getFormula(rank) ;
			if( i<inputUnit.length -1){
				formula += "**";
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
