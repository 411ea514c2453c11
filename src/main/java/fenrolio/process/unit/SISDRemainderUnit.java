/*
 * Computes the remainder of two input units for the value type chosen at construction, dispatching
 * in process() and in each getter to a per-type routine. Plain long and double use Java's %, the
 * arbitrary-precision integer case uses BigInteger.remainder, and the arbitrary-precision decimal
 * case subtracts the truncated quotient times the divisor. Failures are appended to the shared
 * errorMessage and passed to error(), and a zero result is then stored or returned. getFormula
 * renders the expression as the inputs joined by % for display.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessCompatibilityException;
import fenrolio.process.ProcessEngine;

/*********************************************************************
 *  <p>型付き単文剰余数演算子クラスです。
 *********************************************************************/
public class SISDRemainderUnit extends ProcessUnit{

	/******************************************************************
	 * <p>引数付き型限定単文剰余数演算子の生成
	 * 
	 *****************************************************************/
	public SISDRemainderUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		// Only the first two inputs are cached, so the remainder is always inputUnit0 % inputUnit1
		// even if more inputs are given; stringProcess and getFormula still walk the whole array.
		inputUnit0 = inputUnit[0];
		inputUnit1 = inputUnit[1];
		nodeType = FUNCTION_TYPE;
		// The no-argument form derives the result type itself, unlike the substitution unit, which
		// copies the target's type; every later branch keys on the valueType set here.
		setValueType();
		arrayType = false;
	}

	/******************************************************************
	 * <p>型付き剰余数演算
	 * 
	 *****************************************************************/
	public void process(){
		/*** 各種型の剰余数の計算 ***/
		if( valueType == DECIMAL_TYPE ){
			// Java's double % never throws: 7.5 % 2 is 1.5, and a zero divisor yields NaN, so no
			// error is reported on this path.
			decimalValue =
					inputUnit0.getDecimalValue() % inputUnit1.getDecimalValue();
		}else if( valueType == INTEGER_TYPE ){
			// A zero long divisor is reported by integerRemainder, as for the other types.
			integerValue = integerRemainder();
		}else if( getValueType() == BIGINTEGER_TYPE ){
  		bigIntegerProcess();
  	}else if( getValueType() == BIGDECIMAL_TYPE ){
  		bigDecimalProcess();
		}else if( getValueType() == STRING_TYPE ){
  		stringProcess();
		}else{
			// Types outside the five handled ones, such as boolean or complex, end here with no
			// value stored.
			error("この型では、剰余演算を実行できません。");
		}
	}

	/******************************************************************
	 * <p>整数値の取り出し
	 * 
	 * @return 整数値
	 *****************************************************************/
	public long getIntegerValue(){
		// Each getter recomputes the remainder from the inputs instead of reusing what process()
		// stored. Only NullPointerException is caught here; integerRemainder reports a zero long
		// divisor.
		try{
			if( valueType == INTEGER_TYPE ){
				// The assignment also refreshes the cached field, so a later process() or getter
				// sees the same value.
				return integerValue = integerRemainder();
			}else if( valueType == DECIMAL_TYPE ){
				// The cast truncates toward zero: a remainder of -1.5 is returned as -1.
				return (long)( decimalValue =
					inputUnit0.getDecimalValue() % inputUnit1.getDecimalValue() );
			}else if( valueType == BIGINTEGER_TYPE ){
    		bigIntegerProcess();
    		// longValue keeps only the low 64 bits, so a remainder too large for a long wraps
    		// instead of raising an error.
    		return bigIntegerValue.longValue();
    	}else if( valueType == BIGDECIMAL_TYPE ){
    		bigDecimalProcess();
    		return bigDecimalValue.longValue();
			}else if( valueType == STRING_TYPE ){
    		// stringProcess has already reported the error and set stringValue to a marker, so the
    		// parse below fails too and a second conversion message is appended to the same
    		// errorMessage.
    		stringProcess();
				long tempIntegerValue = 0;
    		try{
    			tempIntegerValue = Long.parseLong( stringValue );
    		}catch( NumberFormatException exception ){
					errorMessage += "\t整数へ変換できません。 ( \"" +
						stringValue + "\" )" + System.getProperty("line.separator");
					errorMessage += System.getProperty("line.separator");
					error(errorMessage);
    		}
    		return tempIntegerValue;
			}
			// Boolean, complex and other unhandled types fall through to 0 without an error here.
			return 0;
		}catch( NullPointerException exception ){
			// Reached when an input or its value is null, which surfaces as NullPointerException
			// while the inputs are read.
			errorMessage += "\t変数「" + name + "」は正常な値を保持していません。" +
				System.getProperty("line.separator");
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。" +
				System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error(errorMessage);
			return 0;
		}
	}

	/******************************************************************
	 * <p>小数値の取り出し
	 * 
	 * @return 小数値
	 *****************************************************************/
	public double getDecimalValue(){
		if( valueType == DECIMAL_TYPE ){
			return decimalValue =
				inputUnit0.getDecimalValue() % inputUnit1.getDecimalValue();
		}else if( valueType == INTEGER_TYPE ){
			// The long result is widened to double; the same integerRemainder path handles a zero
			// divisor.
			return integerValue = integerRemainder();
		}else if( valueType == BIGINTEGER_TYPE ){
  		bigIntegerProcess();
  		return bigIntegerValue.doubleValue();
  	}else if( valueType == BIGDECIMAL_TYPE ){
  		bigDecimalProcess();
  		return bigDecimalValue.doubleValue();
		}else if( valueType == STRING_TYPE ){
  		stringProcess();
			double tempDecimalValue = 0.0D;
  		try{
  			tempDecimalValue = Double.parseDouble( stringValue );
  		}catch( NumberFormatException exception ){
				errorMessage += "浮動小数点へ変換できません。 ( \"" +
					stringValue + "\" )" + System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error(errorMessage);
  		}
  		return tempDecimalValue;
		}
		// Unlike getIntegerValue, an unhandled type reports an error here before returning 0.
		errorMessage += "演算できません。";
		error(errorMessage);
		return 0.0D;
	}

	/******************************************************************
	 * <p>int処理
	 * A zero divisor is reported as for varint, and the remainder is then 0.
	 *****************************************************************/
	private long integerRemainder(){
		try{
			// Java's long % keeps the dividend's sign: -7 % 2 is -1 and 7 % -2 is 1. Only a zero
			// divisor throws ArithmeticException.
			return inputUnit0.getIntegerValue() % inputUnit1.getIntegerValue();
		}catch( ArithmeticException exception ){
			errorMessage += "\t変数「" + inputUnit1.getName() + "」の値が0になっています。" +
				System.getProperty("line.separator");
			errorMessage +=
				"\tこの変数で剰余算を実行する事はできません。" +
				System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error(errorMessage);
			return 0;
		}
	}

	/******************************************************************
	 * <p>varint処理
	 * 
	 *****************************************************************/
	private void bigIntegerProcess(){
		try{
				// When either operand is negative, ProcessCompatibilityException.alert() is
				// consulted; if it returns false, error() is called with the compatibility
				// message. The remainder below is still computed afterwards unless error() leaves
				// this method.
				if(
					( ( inputUnit0.getBigIntegerValue().compareTo(BigInteger.ZERO) < 0 ) ||
					( inputUnit1.getBigIntegerValue().compareTo(BigInteger.ZERO) < 0 ) ) &&
					!new ProcessCompatibilityException().alert() ){
error(
" 負の数に対する varint型の剰余演算は、バージョン 3.1.12 以前と 3.1.14 以後で挙動が異なります。" +
"3.1.12以前に記述されたプログラムは、3.1.12以前のランタイムで実行して下さい。"
);
				}
				// BigInteger.remainder keeps the dividend's sign like %, e.g. -7 remainder 2 is
				// -1.
				bigIntegerValue =
					inputUnit0.getBigIntegerValue().remainder( inputUnit1.getBigIntegerValue() );
		}catch( ArithmeticException excption ){
			BigInteger compareBigInteger = new BigInteger("0");
			// The dividend is checked first, so when both inputs are zero the message names
			// inputUnit0; a zero dividend with a nonzero divisor does not throw, so in practice
			// this path needs a zero divisor.
			if( inputUnit0.getBigIntegerValue().compareTo(compareBigInteger) == 0 ){
				errorMessage += "\t変数「" + inputUnit0.getName() + "」の値が0になっています。" +
					System.getProperty("line.separator");
				errorMessage +=
					"\tこの変数で剰余算を実行する事はできません。" +
					System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				bigIntegerValue = new BigInteger("0");
				error(errorMessage);
			}else if( inputUnit1.getBigIntegerValue().compareTo(compareBigInteger) == 0 ){
				errorMessage += "\t変数「" + inputUnit1.getName() + "」の値が0になっています。" +
					System.getProperty("line.separator");
				errorMessage +=
					"\tこの変数で剰余算を実行する事はできません。" +
					System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				bigIntegerValue = new BigInteger("0");
				error(errorMessage);
			}else{
				// Any other ArithmeticException from remainder lands here with a generic message.
				errorMessage += "\t剰余算の実行により不明な演算エラーが発生しました。" +
					System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				error(errorMessage);
				bigIntegerValue = new BigInteger("0");
			}
		}
	}

	/******************************************************************
	 * <p>decimal2処理
	 * 
	 *****************************************************************/
	private void bigDecimalProcess(){
			try{
				// The inputs are read once into locals so the division and the subtraction use the
				// same values.
				BigDecimal bigDecimalA = inputUnit0. getBigDecimalValue();
				BigDecimal bigDecimalB = inputUnit1. getBigDecimalValue();
				// Division runs at scale 10 with rounding mode 1 (down), then toBigInteger
				// truncates toward zero. The result therefore keeps the dividend's sign like %:
				// 7.5 / 2 = 3.75 gives 3, and 7.5 - 3 * 2 = 1.5. For -7.5 it gives -1.5. A zero
				// divisor throws ArithmeticException here.
				BigInteger bigIntegerC = bigDecimalA.divide( bigDecimalB, 10, 1 ).toBigInteger(); // 小数点以下10桁で除算し、整数部を取り出す
				// getFixedDigitBigDecimal is applied to the remainder before it is stored, as the
				// substitution unit does for assigned decimals.
				bigDecimalValue = getFixedDigitBigDecimal(
					bigDecimalA.subtract(
					new BigDecimal(bigIntegerC).multiply( bigDecimalB ) ) );
			}catch( ArithmeticException exception ){
						BigDecimal compareBigDecimal = new BigDecimal("0.0");
			// Compared with compareTo rather than equals, so 0, 0.0 and 0.00 all count as zero
			// regardless of scale.
			if( inputUnit0.getBigDecimalValue().compareTo(compareBigDecimal) == 0 ){
				errorMessage += "\t変数「" + inputUnit0.getName() + "」の値が0になっています。" +
					System.getProperty("line.separator");
				errorMessage +=
					"\tこの変数で剰余算を実行する事はできません。" +
					System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
					error(errorMessage);
				bigDecimalValue = new BigDecimal("0.0");
			}else if( inputUnit1.getBigDecimalValue().compareTo(compareBigDecimal) == 0 ){
				errorMessage += "\t変数「" + inputUnit1.getName() + "」の値が0になっています。" +
					System.getProperty("line.separator");
				errorMessage +=
					"\tこの変数で剰余算を実行する事はできません。" +
					System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
					error(errorMessage);
				bigDecimalValue = new BigDecimal("0.0");
			}else{
				errorMessage += "\t剰余算の実行により不明な演算エラーが発生しました。" +
					System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
					error(errorMessage);
				bigDecimalValue = new BigDecimal("0.0");
				// Only this generic branch prints the stack trace; the zero-operand branches
				// report just the message.
				exception.printStackTrace();
			}
		}
	}

	/******************************************************************
	 * <p>文字列変数の要素が剰余演算された場合
	 * 
	 *****************************************************************/
	private void stringProcess(){
		// The message lists every input, not only the first two: for inputs "a" and "b" it reads (
		// ""a"%"b"" ).
		errorMessage += "\t演算できません。 ( \"";
		for( int index = 0; index < inputUnit.length - 1; index++ ){
			errorMessage += "\"" + inputUnit[index].getStringValue() + "\"";
			errorMessage += "%";
		}
		errorMessage += "\"" + inputUnit[inputUnit.length - 1].getStringValue() + "\"" + " )" +
			System.getProperty("line.separator");
		errorMessage += System.getProperty("line.separator");
		error(errorMessage);
		// The marker value is what the getters then try to parse, which makes the numeric
		// conversion fail as well.
		stringValue = "SYSTEM_ERROR_VALUE";
	}

	/******************************************************************
	 * <p>数式の取り出し
	 * 
	 * @return 数式
	 *****************************************************************/
	public String getFormula(){
		// Integer.MAX_VALUE stands for no depth limit, so the whole subtree is expanded.
		return getFormula( Integer.MAX_VALUE );
	}

	/******************************************************************
	 * <p>数式の取り出し
	 * 
	 * @param depth 階級
	 * @return 数式
	 *****************************************************************/
	public String getFormula( int depth ){
		// At the requested depth this node collapses to its value instead of its sub-expression.
		if( getRank() == depth ){ return getStringValue(); }
		String result = "";
		/*** 最上位ノードのみ先頭に[がつく ***/
		if( depth == getRank() + 1 ){
			result = "[ ";
		}
		for( int index = 0; index < inputUnit.length; index++ ){
			result += inputUnit[index].getFormula( depth );
			if( index < inputUnit.length - 1 ){
				result += "%";
			}
		}
		/*** 最上位ノードのみ末尾に ]がつく ***/
		if( depth == getRank() + 1 ){
			result += " = " + getStringValue() + " ]";
		}else{
			result += "";
		}
		/*** 入力が一つの式の場合はその値を返す ***/
		if( inputUnit.length == 1 ){
			// A single-input node shows its value and discards what was built above.
			result = getStringValue();
		}
		return result;
	}
}
