/*
 * Holds a fixed string value and returns it as is; formula text shows a constant as its quoted
 * value and anything else as the unit's name.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * 文字列を値として持つユニットクラス
 */
public class StringUnit extends ProcessUnit
{
	/**
	 * コンストラクタ
	 */
	public StringUnit()
	{
		valueType = STRING_TYPE ;
		nodeType = VALUE_TYPE ;
	}

	/**
	 * コンストラクタ
	 */
	public StringUnit( String stringValue
					, ProcessEngine processEngine )
	{
		this.processEngine = processEngine ;

		valueType = STRING_TYPE ;
		nodeType = VALUE_TYPE ;
		this.stringValue = stringValue ;
	}

	/**
	 * String型の値を返すメソッド
	 * @return String型の値
	 */
	public String getStringValue()
	{
		return stringValue ;
	}

	/**
	 * 定数かもしれない値を含む 式を返すメソッド
	 * @return 式
	 */
	public String getFormula()
	{
		// For example, a constant with value abc renders as "abc", quotes included.
		if( isConst() ) return "\"" + stringValue + "\"";
		return name ;
	}

	/**
	 * 定数かもしれない値を含む 式を返すメソッド
	 * @return 式
	 */
	public String getFormula( int rank )
	{
		if( isConst() ) return "\"" + stringValue + "\"";
		return name ;
	}
}
