package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

import fenrolio.process.ProcessEngine;

/**
 * varfloat型(BigDecimal)の有効桁数処理を行う補助クラスです。
 * ProcessUnit から遅延生成され、有効桁数は処理エンジンの processDigit に従います。
 */
class ProcessUnitBigDecimalCore {

	/**
	 * Significant digits used when no engine is attached, or when the engine holds a digit count
	 * below 1.
	 */
	static final int DEFAULT_DIGIT = 20;

	// field //
	ProcessEngine processEngine;

	/**
	 * 直前に getFixedDigitBigDecimal で丸めた値の指数部です。
	 * Holds floor(log10|x|) of the last rounded value (precision - scale - 1), and 0 for zero.
	 */
	long exponentPartBuffer = 0;

	// constructor //
	// コンストラクタ
	ProcessUnitBigDecimalCore(ProcessEngine pe){
		processEngine = pe;
	}

	/**
	 * 現在の有効桁数を取得します。
	 * The engine is read on every call, because scripts change the digit count while running.
	 */
	int getProcessDigit(){
		if(processEngine==null){
			return DEFAULT_DIGIT;
		}
		int digit = processEngine.processDigit;
		if(digit<1){
			return DEFAULT_DIGIT;
		}
		return digit;
	}

	/**
	 * 10進数での桁数を返します。符号は数えず、0 は 1桁です。null は 0 を返します。
	 */
	int getBigIntegerSize(BigInteger bigInteger){
		if(bigInteger==null){
			return 0;
		}
		return bigInteger.abs().toString().length();
	}

	/**
	 * 有効桁数に丸めた値を返します。
	 * Rounds to processDigit significant digits with HALF_EVEN, and stores the adjusted exponent
	 * of the result in exponentPartBuffer. With 5 digits 1/3 gives 0.33333 and exponent -1.
	 */
	BigDecimal getFixedDigitBigDecimal(BigDecimal bigDecimal){
		if(bigDecimal==null){
			return null;
		}
		BigDecimal fixed = bigDecimal.round(new MathContext(getProcessDigit(), RoundingMode.HALF_EVEN));
		if(fixed.signum()==0){
			exponentPartBuffer = 0;
		}else{
			exponentPartBuffer = (long)fixed.precision() - (long)fixed.scale() - 1L;
		}
		return fixed;
	}

	/**
	 * 10のexponent乗を返します。
	 * A negative exponent has no integral value and gives ZERO.
	 */
	BigInteger getExponentBigInteger(int exponent){
		if(exponent<0){
			return BigInteger.ZERO;
		}
		return BigInteger.TEN.pow(exponent);
	}
}
