/*
 * Computes the difference of two operand units, the first minus the second, with the arithmetic
 * chosen by valueType: long, double, two-element double arrays, BigInteger, BigDecimal, or
 * two-element BigDecimal arrays. process() stores the result in the matching value field.
 * getIntegerValue() and getDecimalValue() recompute the difference from the operands on every call
 * and convert it, so they work whether or not process() has run. String operands produce an error
 * report built from the operands' text instead of a value. getFormula renders the expression as
 * operand formulas joined by "-", optionally bracketed with the result.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

/**
 * 減算演算を処理するユニットクラス
 */
public class SISDSubtractionUnit extends ProcessUnit
{
	/**
	 * コンストラクタ
	 * @param inputUnit 被演算値
	 */
	public SISDSubtractionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine)
	{
		this.processEngine = processEngine ;

		this.inputUnit = inputUnit ;
		// Only the first two entries serve as operands, so inputUnit needs at least two elements;
		// the full array is still kept for error messages and formula text.
		inputUnit0 = inputUnit[0] ;
		inputUnit1 = inputUnit[1] ;
		nodeType = FUNCTION_TYPE ;
		setValueType();
 		arrayType = false;
	}

	/**
	 * 制御が渡されたとき実際の処理を行うメソッド
	 */
	public void process()
	{
		if( valueType == INTEGER_TYPE )
		{
			integerValue = inputUnit0.getIntegerValue()
							- inputUnit1.getIntegerValue() ;
		}
		else if( valueType == DECIMAL_TYPE )
		{
			decimalValue = inputUnit0.getDecimalValue()
							- inputUnit1.getDecimalValue() ;
		}
		else if( valueType == COMPLEX_TYPE )
		{
			// Complex values are subtracted element by element, e.g. {3,4} minus {1,1} gives
			// {2,3}; the result is written into the array obtained from the left operand and then
			// stored with setComplexValue.
			double[] dVal1 = inputUnit1.getComplexValue() ;
			double[] dVal0 = inputUnit0.getComplexValue() ;
			dVal0[0] = dVal0[0] - dVal1[0] ;
			dVal0[1] = dVal0[1] - dVal1[1] ;
			setComplexValue( dVal0 ) ;
		}
		else if( valueType == BIGINTEGER_TYPE )
		{
			bigIntegerValue = inputUnit0.getBigIntegerValue()
									.subtract( inputUnit1.getBigIntegerValue() ) ;
		}
		else if( valueType == BIGDECIMAL_TYPE )
		{
			// The exact BigDecimal difference is adjusted by the left operand's
			// getFixedDigitBigDecimal before it is stored.
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(
								inputUnit0.getBigDecimalValue()
									.subtract(
										inputUnit1.getBigDecimalValue() ) ) ;
		}
		else if( valueType == BIGCOMPLEX_TYPE )
		{
			BigDecimal[] bdVal1 = inputUnit1.getBigComplexValue() ;
			BigDecimal[] bdVal0 = inputUnit0.getBigComplexValue() ;
			// Each component is adjusted separately by this unit's own getFixedDigitBigDecimal,
			// unlike the BIGDECIMAL branch, which uses the left operand's.
			bdVal0[0] = getFixedDigitBigDecimal(
							bdVal0[0].subtract( bdVal1[0] ) ) ;
			bdVal0[1] = getFixedDigitBigDecimal(
							bdVal0[1].subtract( bdVal1[1] ) ) ;
			setBigComplexValue( bdVal0 ) ;
		}
		else if( valueType == STRING_TYPE )
		{
			// Text cannot be subtracted: the message quotes every operand and joins them with "-",
			// e.g. ( "a"-"b" ), passes it to error(), and stringValue becomes the error marker.
			errorMessage += "\t減算できません。 ( " ;
			for( int i = 0 ; i < inputUnit.length - 1 ; i++ )
			{
				errorMessage += ( "\"" + inputUnit[i].getStringValue() + "\"" );
				errorMessage += ("-") ;
			}
			errorMessage += ( "\""
							+ inputUnit[inputUnit.length - 1].getStringValue()
							+ "\"" + " )" + System.getProperty( "line.separator" ) ) ;
			errorMessage += ( System.getProperty( "line.separator" ) ) ;
			error( errorMessage ) ;
			stringValue = "SYSTEM_ERROR_VALUE" ;
		}
	}

	/**
	 * 整数値を返すメソッド
	 * @return 整数値 
	 */
	public long getIntegerValue()
	{
		// A NullPointerException from any operand value is caught and turned into a message naming
		// this unit's variable, after which the method returns 0.
		try
		{
			if( valueType == INTEGER_TYPE )
			{
				integerValue = inputUnit0.getIntegerValue()
								- inputUnit1.getIntegerValue() ;
				return integerValue ;
			}
			else if( valueType == DECIMAL_TYPE )
			{
				decimalValue = inputUnit0.getDecimalValue()
								- inputUnit1.getDecimalValue() ;
				// The cast truncates toward zero, e.g. a difference of 7.3 gives 7 and -2.5 gives
				// -2.
				return (long)decimalValue ;
			}
			else if( valueType == BIGINTEGER_TYPE )
			{
				bigIntegerValue = inputUnit0.getBigIntegerValue()
									.subtract( inputUnit1.getBigIntegerValue() ) ;
				// longValue keeps only the low 64 bits, so a difference outside the long range
				// wraps around instead of failing.
				return bigIntegerValue.longValue() ;
			}
			else if( valueType == BIGDECIMAL_TYPE )
			{
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(
									inputUnit0.getBigDecimalValue()
										.subtract( inputUnit1.getBigDecimalValue() ) ) ;
				// Any fractional part is discarded by longValue.
				return bigDecimalValue.longValue() ;
			}
			else if( valueType == STRING_TYPE )
			{
				errorMessage += "\t減算できません。 ( " ;
				for( int i = 0 ; i < inputUnit.length - 1 ; i++ )
				{
					errorMessage += ( "\"" + inputUnit[i].getStringValue() + "\"" );
					errorMessage += ("-") ;
				}
				errorMessage += ( "\""
								+ inputUnit[inputUnit.length - 1].getStringValue()
								+ "\"" + " )" + System.getProperty( "line.separator" ) ) ;
				errorMessage += ( System.getProperty( "line.separator" ) ) ;
				error( errorMessage ) ;
				// エラーの場合は求めた数を0とする
				stringValue = "SYSTEM_ERROR_VALUE" ;
				// The marker text is not a number, so parsing throws and the catch appends a
				// conversion message; the method then ends at the final return of 0.
				try{ return Long.parseLong( stringValue ) ; }
				catch( NumberFormatException e )
				{
					errorMessage += "\t整数へ変換できません。 ( " + "\"" + stringValue + "\"" + " )" + System.getProperty( "line.separator" ) ;
					errorMessage += ( System.getProperty( "line.separator" ) ) ;
					error( errorMessage ) ;
				}
			}
			else
			{
				// The complex types and any other type reach this branch and are reported as not
				// convertible to an integer.
				errorMessage += ( "整数へ変換できません。 ( " + "\"" + getStringValue() + "\"" + " )" ) ;
				error( errorMessage ) ;
			}
		}
		catch( NullPointerException e )
		{
			errorMessage += "\t変数「" + name + "」は正常な値を保持していません。" + System.getProperty( "line.separator" ) ;
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。" + System.getProperty( "line.separator" ) ;
			errorMessage += ( System.getProperty( "line.separator" ) ) ;
			error( errorMessage ) ;
		}

		return 0L ;
	}

	/**
	 * 浮動小数点値を返すメソッド
	 * @return 浮動小数点値 
	 */
	public double getDecimalValue()
	{
		// The difference is recomputed in the operands' type and then widened to double.
		if( valueType == DECIMAL_TYPE )
		{
			decimalValue = inputUnit0.getDecimalValue()
							- inputUnit1.getDecimalValue() ;
			return decimalValue ;
		}
		else if( valueType == INTEGER_TYPE )
		{
			integerValue = inputUnit0.getIntegerValue()
							- inputUnit1.getIntegerValue() ;
			return integerValue ;
		}
		else if( valueType == BIGINTEGER_TYPE )
		{
			bigIntegerValue = inputUnit0.getBigIntegerValue()
								.subtract( inputUnit1.getBigIntegerValue() ) ;
			// A BigInteger or BigDecimal difference beyond the double range becomes infinite, and
			// precision past double's 53-bit significand is lost.
			return bigIntegerValue.doubleValue() ;
		}
		else if( valueType == BIGDECIMAL_TYPE )
		{
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(
								inputUnit0.getBigDecimalValue()
									.subtract(
										inputUnit1.getBigDecimalValue() ) ) ;
			return bigDecimalValue.doubleValue() ;
		}
		else if( valueType == STRING_TYPE )
		{
			errorMessage += "\t減算できません。 ( " ;
			for( int i = 0 ; i < inputUnit.length - 1 ; i++ )
			{
				errorMessage += ( "\"" + inputUnit[i].getStringValue() + "\"" );
				errorMessage += ("-") ;
			}
			errorMessage += ( "\""
							+ inputUnit[inputUnit.length - 1].getStringValue()
							+ "\"" + " )" + System.getProperty( "line.separator" ) ) ;
			errorMessage += ( System.getProperty( "line.separator" ) ) ;
			error( errorMessage ) ;
			// エラーの場合は求めた数を0とする
			stringValue = "SYSTEM_ERROR_VALUE" ;
			double dVal = 0.0 ;
			// Parsing the marker text throws, so dVal keeps 0.0, and that value is returned after
			// the extra message.
			try{ dVal = Double.parseDouble( stringValue ) ; }
			catch( NumberFormatException e )
			{
				errorMessage += "\t浮動小数点へ変換できません。 ( " + "\"" + stringValue + "\"" + " )" + System.getProperty( "line.separator" ) ;
				errorMessage += ( System.getProperty( "line.separator" ) ) ;
				error( errorMessage ) ;
			}
			return dVal ;
		}
		else
		{
			errorMessage += ( "浮動小数点へ変換できません。" ) ;
			error( errorMessage ) ;
		}
		return 0.0 ;
	}

	/**
	 * 変数名を含む演算式をstringで返すメソッド
	 * @return 演算式文字列
	 */
	public String getFormula()
	{
		// Integer.MAX_VALUE is passed down to every operand as the rank, so no bracketed
		// intermediate result appears unless a unit's rank equals that value or is one below it.
		return getFormula( Integer.MAX_VALUE ) ;
	}

	public String getFormula( int rank )
	{
		// A unit at exactly the requested rank shows only its value, and a unit one rank below is
		// wrapped as [ left-right = value ], e.g. operands x and y with value 3 give "[ x-y = 3
		// ]".
		if( getRank() == rank )
			return getStringValue() ;
		String formula ;
		if( rank == getRank() + 1 )formula = "[ " ;
		else formula = "" ;

		for( int i = 0 ; i < inputUnit.length ; i++ )
		{
			formula += inputUnit[i].getFormula( rank ) ;
			if( i < inputUnit.length - 1 )
				formula += ( "-" ) ;
		}

		if( rank == getRank() + 1 ) formula += ( " = " + getStringValue() + " ]" ) ;
		else formula += ( "" ) ;

		// With a single operand, the joined text is replaced by this unit's value.
		if( inputUnit.length == 1 ) formula = getStringValue() ;

		return formula ;
	}
}
