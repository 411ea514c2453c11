/*
 * Divides inputUnit0 by inputUnit1 and exposes the quotient in the representation that valueType
 * selects: double, long, a two-element complex array, BigInteger, BigDecimal or big complex.
 * process() stores the quotient in the inherited field for that type. getIntegerValue and
 * getDecimalValue recompute it from the inputs on every call instead of reading what process()
 * stored. Division failures are appended to the shared errorMessage field and passed to error().
 * The big-number paths and the getters then fall back to zero. getFormula rebuilds the expression
 * text with "/" between the inputs.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

/**
 * 除算を行う演算ユニット。
 */
public class SISDDivisionUnit extends ProcessUnit {

	public SISDDivisionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine) {
		this.processEngine = processEngine;

		this.inputUnit = inputUnit;
		// An array shorter than two throws ArrayIndexOutOfBoundsException here. Extra entries take
		// no part in the arithmetic but still appear in getFormula and in the stringProcess
		// message.
		this.inputUnit0 = inputUnit[0];
		this.inputUnit1 = inputUnit[1];
		this.nodeType = FUNCTION_TYPE;
		setValueType();
		arrayType = false;
	}
	/**
	 * 入力ユニットの値を除算し、valueTypeに応じたフィールドに結果を格納する。
	 */
	public void process() {
		if (valueType == DECIMAL_TYPE) {
			// Double division follows IEEE rules, so a zero divisor yields infinity or NaN and
			// reports nothing, unlike the long branch below.
			decimalValue = inputUnit0.getDecimalValue()
				/ inputUnit1.getDecimalValue();
		} else if (valueType == INTEGER_TYPE) {
			try {
				// Long division truncates toward zero, so -7 / 2 gives -3. Only a zero divisor
				// throws here.
				integerValue = inputUnit0.getIntegerValue()
					/ inputUnit1.getIntegerValue();
			} catch(java.lang.ArithmeticException ex) {
				// On failure integerValue keeps whatever it held before. The message gets a
				// trailing blank line.
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				error(errorMessage);
			}
		} else if (valueType == COMPLEX_TYPE) {
			double[] x = inputUnit0.getComplexValue();
			double[] y = inputUnit1.getComplexValue();

			double[] answer = new double[2];
				// Multiplies by the conjugate of y. For (1+2i)/(3+4i) the denominator is 25, the
				// real part is (3+8)/25 = 0.44 and the imaginary part is (6-4)/25 = 0.08. A zero
				// divisor gives NaN without an error.
				double denominator = (y[0] * y[0] + y[1] * y[1]);
				answer[0] = (((x[0] * y[0]) + (x[1] * y[1]))) /
					denominator;
				answer[1] = (((x[1] * y[0]) - (x[0] * y[1]))) /
					denominator;
			setComplexValue(answer);
		} else if (valueType == BIGINTEGER_TYPE) {
			bigIntegerProcess();
		} else if (valueType == BIGDECIMAL_TYPE) {
			bigDecimalProcess();
		} else if (valueType == BIGCOMPLEX_TYPE) {
			BigDecimal[] x = inputUnit0.getBigComplexValue();
			BigDecimal[] y = inputUnit1.getBigComplexValue();

			// The squared modulus of y is rounded through getFixedDigitBigDecimal, and each
			// numerator part then goes through div, which applies the same scale rule as
			// bigDecimalProcess.
			BigDecimal denominator = getFixedDigitBigDecimal(y[0].multiply(y[0]).add(y[1].multiply(y[1])));
			
			BigDecimal[] answer = new BigDecimal[2];
			answer[0] = (((x[0].multiply(y[0])).add(x[1].multiply(y[1]))));
			answer[1] = (((x[1].multiply(y[0])).subtract(x[0].multiply(y[1]))));
			
			answer[0] = div(answer[0], denominator);
			answer[1] = div(answer[1], denominator);
			setBigComplexValue(answer);
		} else if (this.getValueType() == STRING_TYPE) {
			stringProcess();
		}
	}

	/**
	 * 除算結果を整数値として取得する。
	 * @return 整数値
	 */
	public long getIntegerValue() {
		// The outer catch turns a NullPointerException from any branch into a report naming this
		// variable. getDecimalValue has no such catch.
		try {
			if (valueType == INTEGER_TYPE) {
				try {
					return integerValue = inputUnit0.getIntegerValue()
					/ inputUnit1.getIntegerValue();
				} catch(java.lang.ArithmeticException ex) {
					errorMessage = errorMessage
						+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
						+ System.getProperty("line.separator");
					errorMessage = errorMessage
						+ System.getProperty("line.separator");
					error(errorMessage);
					return 0;
				}
			} else if (valueType == DECIMAL_TYPE) {
				// The narrowing cast truncates, so 7.0 / 2.0 returns 3. NaN becomes 0, and
				// infinities clamp to the long limits.
				return (long) (decimalValue = inputUnit0.getDecimalValue()
					/ inputUnit1.getDecimalValue());
			} else if (valueType == BIGINTEGER_TYPE) {
				bigIntegerProcess();
				// longValue keeps only the low 64 bits of a larger quotient.
				return bigIntegerValue.longValue();
			} else if (valueType == BIGDECIMAL_TYPE) {
				bigDecimalProcess();
				return bigDecimalValue.longValue();
			} else if (valueType == STRING_TYPE) {
				// stringProcess always reports an error and sets a marker string, so parseLong
				// then fails, a second message is appended and 0 is returned.
				stringProcess();

				long tmp = 0;
				try {
					tmp = Long.parseLong(stringValue);
				} catch (NumberFormatException nfex) {
					errorMessage = errorMessage
						+ "\t整数へ変換できません。" + " ( \"" + stringValue + "\" )"
						+ System.getProperty("line.separator");
					errorMessage = errorMessage
						+ System.getProperty("line.separator");
					error(errorMessage);
				}
				return tmp;
			}
			// Reached by the complex types, which have no integer form.
			errorMessage = errorMessage + "整数へ変換できません。" + " ( \""
				+ getStringValue() + "\" )";
			error(errorMessage);
			return 0;
		} catch (NullPointerException e) {
			errorMessage = errorMessage + "\t変数「" + name + "」は正常な値を保持していません。"
				+ System.getProperty("line.separator");
			errorMessage = errorMessage + "\t初期化されていないか、処理不能な演算が行われた可能性があります。"
				+ System.getProperty("line.separator");
			errorMessage = errorMessage
				+ System.getProperty("line.separator");
			error(errorMessage);
			return 0;
		}
	}

	/**
	 * 除算結果を浮動小数点値として取得する。
	 * @return 浮動小数点値
	 */
	public double getDecimalValue() {
		if (valueType == DECIMAL_TYPE) {
			return decimalValue = inputUnit0.getDecimalValue()
				/ inputUnit1.getDecimalValue();
		} else if (valueType == INTEGER_TYPE) {
			try {
				// The quotient is truncated before widening, so 7 / 2 returns 3.0.
				return integerValue = inputUnit0.getIntegerValue()
				/ inputUnit1.getIntegerValue();
			} catch(java.lang.ArithmeticException ex) {
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				error(errorMessage);
				return 0;
			}
		} else if (valueType == BIGINTEGER_TYPE) {
			bigIntegerProcess();
			return bigIntegerValue.doubleValue();
		} else if (valueType == BIGDECIMAL_TYPE) {
			bigDecimalProcess();
			return bigDecimalValue.doubleValue();
		} else if (valueType == STRING_TYPE) {
			stringProcess();

			double tmp = 0;
			try {
				tmp = Double.parseDouble(stringValue);
			} catch (NumberFormatException nfex) {
				errorMessage = errorMessage
					+ "浮動小数点へ変換できません。" + " ( \"" + stringValue + "\" )"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				error(errorMessage);
			}
			return tmp;
		}
		errorMessage = errorMessage + "浮動小数点へ変換できません。" + " ( \""
			+ getStringValue() + "\" )";
		error(errorMessage);
		return 0;
	}

	private void bigIntegerProcess() {
		BigInteger bi_zero = new BigInteger("0");
		try {
			// A zero dividend short-circuits, so 0 / 0 yields 0 without any error.
			if (inputUnit0.getBigIntegerValue().compareTo(bi_zero) == 0) {
				bigIntegerValue = new BigInteger("0");
			} else {
				// BigInteger.divide truncates toward zero and throws on a zero divisor.
				bigIntegerValue = inputUnit0.getBigIntegerValue().divide(inputUnit1.getBigIntegerValue());
			}
		} catch(java.lang.ArithmeticException ex) {
			// The inputs are read again to decide which message to append. Every branch leaves
			// bigIntegerValue at zero.
			if (inputUnit0.getBigIntegerValue().compareTo(bi_zero) == 0) {
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigIntegerValue = new BigInteger("0");
				error(errorMessage);
			} else if (inputUnit1.getBigIntegerValue().compareTo(bi_zero) == 0){
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigIntegerValue = new BigInteger("0");
				error(errorMessage);
			} else {
				errorMessage = errorMessage
					+ "除算の実行により不明な演算エラーが発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigIntegerValue = new BigInteger("0");
				error(errorMessage);
			}
		}
	}

	private void bigDecimalProcess() {
		BigDecimal bd_zero = SISDDivisionUnit.bd_zero;
		try {
			// A zero dividend returns the shared bd_zero constant before any scale is computed.
			if (inputUnit0.getBigDecimalValue().compareTo(bd_zero) == 0) {
				bigDecimalValue = SISDDivisionUnit.bd_zero;
			} else {	
				/**
				 * 桁調整のための指数取得と小数部分のみの抽出。
				 */
				long a_exponent;
				long b_exponent;
				BigDecimal bd1;
				BigDecimal bd2;
				bd1 = inputUnit0.getBigDecimalValue();
				bd2 = inputUnit1.getBigDecimalValue();

				/**
				 * 指数の差と処理桁数から除算のscaleを決める。
				 */
				long new_scale;
				// Each exponent is read right after the same unit's getFixedDigitBigDecimal call,
				// so keep each pair together and in this order.
				bd1 = inputUnit0.getFixedDigitBigDecimal(bd1);
				a_exponent = inputUnit0.getLastBigDecimalExponentPart();
				bd2 = inputUnit1.getFixedDigitBigDecimal(bd2);
				b_exponent = inputUnit1.getLastBigDecimalExponentPart();
				// Both branches compute b_exponent - a_exponent + processDigit + 5. With
				// a_exponent 3, b_exponent 1 and processDigit 20, the scale is 1 - 3 + 20 + 5 =
				// 23.
				if (b_exponent > a_exponent) {
					new_scale = -(a_exponent - b_exponent)
						+ processEngine.processDigit + 5;
				} else {
					new_scale = -(a_exponent - b_exponent)
					+ processEngine.processDigit + 5;
				}
					// The quotient is rounded half-even at that scale, then passed through this
					// unit's own getFixedDigitBigDecimal. The long scale is narrowed to int first.
					this.bigDecimalValue =
					getFixedDigitBigDecimal(bd1.divide(bd2, (int)new_scale,
						BigDecimal.ROUND_HALF_EVEN));
			}
		} catch(java.lang.ArithmeticException ex) {
			// All three failure branches set bigDecimalValue to 0.0 and differ only in their
			// message.
			if (inputUnit0.getBigDecimalValue().compareTo(bd_zero) == 0) {
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigDecimalValue = new BigDecimal("0.0");
				error(errorMessage);
			} else if (inputUnit1.getBigDecimalValue().compareTo(bd_zero) == 0){
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigDecimalValue = new BigDecimal("0.0");
				error(errorMessage);
			} else {
				errorMessage = errorMessage
					+ "除算の実行により不明な演算エラーが発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigDecimalValue = new BigDecimal("0.0");
				error(errorMessage);
			}
		}
	}

	/**
	 * 大きな複素数形式に対しての除算処理を行うメソッド。
	 */
	private BigDecimal div(BigDecimal bd0, BigDecimal bd1) {
		// Works on any two operands, but still uses inputUnit0 and inputUnit1 to fix the digits
		// and read the exponents.
		BigDecimal bd_zero = SISDDivisionUnit.bd_zero;
		try {
			if (bd0.compareTo(bd_zero) == 0) {
				return SISDDivisionUnit.bd_zero;
			} else {	
				/**
				 * 桁調整のための指数取得と小数部分のみの抽出。
				 */
				long a_exponent;
				long b_exponent;

				/**
				 * 指数の差と処理桁数から除算のscaleを決める。
				 */
				long new_scale;
				bd0 = inputUnit0.getFixedDigitBigDecimal(bd0);
				a_exponent = inputUnit0.getLastBigDecimalExponentPart();
				bd1 = inputUnit1.getFixedDigitBigDecimal(bd1);
				b_exponent = inputUnit1.getLastBigDecimalExponentPart();
				if (b_exponent > a_exponent) {
					new_scale = -(a_exponent - b_exponent)
						+ processEngine.processDigit + 5;
				} else {
					new_scale = -(a_exponent - b_exponent)
					+ processEngine.processDigit + 5;
				}
				return getFixedDigitBigDecimal(
					bd0.divide(bd1, (int)new_scale, BigDecimal.ROUND_HALF_EVEN));
			}
		} catch(java.lang.ArithmeticException ex) {
			// Failures are classified by the input units' BigDecimal values, not by bd0 and bd1.
			// The zero goes into the bigDecimalValue field, and the method then returns null.
			if (inputUnit0.getBigDecimalValue().compareTo(bd_zero) == 0) {
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigDecimalValue = new BigDecimal("0.0");
				error(errorMessage);
			} else if (inputUnit1.getBigDecimalValue().compareTo(bd_zero) == 0){
				errorMessage = errorMessage
					+ "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigDecimalValue = new BigDecimal("0.0");
				error(errorMessage);
			} else {
				errorMessage = errorMessage
					+ "除算の実行により不明な演算エラーが発生しました。"
					+ System.getProperty("line.separator");
				errorMessage = errorMessage
					+ System.getProperty("line.separator");
				bigDecimalValue = new BigDecimal("0.0");
				error(errorMessage);
			}
		}
		return null;
	}

	private void stringProcess() {
		errorMessage = errorMessage + "　[ 詳細内容 ] " + "除算できません。" + " ( \"";
		// Every input's string value is appended, with "/" between consecutive ones; the last
		// input is appended after the loop.
		for (int i = 0; i < inputUnit.length - 1; i++) {
			errorMessage = errorMessage + "\"" + inputUnit[i].getStringValue() + "\"";
			errorMessage = errorMessage + "/";
		}
		errorMessage = errorMessage + "\"" + inputUnit[inputUnit.length - 1].getStringValue() + "\"" + " )"
			+ System.getProperty("line.separator");
		errorMessage = errorMessage + System.getProperty("line.separator");
		error(errorMessage);
		// The marker is assigned only after error() has been called with the full message.
		stringValue = "SYSTEM_ERROR_VALUE";
	}

	/**
	 * 式を表す文字列を返す。
	 */
	public String getFormula() {
		// Integer.MAX_VALUE never equals a real rank, so every level is expanded.
		return getFormula(Integer.MAX_VALUE);
	}

	/**
	 * 指定ランクまでを展開した式を表す文字列を返す。
	 */
	public String getFormula(int rank) {
		// At the requested rank this unit collapses to its own string value.
		if (this.getRank() == rank) {
			return this.getStringValue();
		}
		String answer = "";
		// One level above the target, the expansion is bracketed with its result. For input
		// formulas "6" and "3" and a value of "2", this gives "[ 6/3 = 2 ]".
		if (rank == this.getRank() + 1) {
			answer = answer + "[ ";
		}
		for (int i=0; i < inputUnit.length; i++) {
			answer = answer + inputUnit[i].getFormula(rank);
			if (i < inputUnit.length - 1) {
				answer = answer + "/";
			}
		}
		if (rank == this.getRank() + 1) {
			answer = answer + " = " + this.getStringValue() + " ]";
		} else { 
			answer = answer + "";
		}
		// With a single input, the built text is discarded in favour of this unit's own value.
		if (inputUnit.length == 1) {
			answer = this.getStringValue();
		}
		return answer;
	}
}
