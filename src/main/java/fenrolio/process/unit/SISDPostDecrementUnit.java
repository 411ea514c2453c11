/*
 * Implements a post-decrement operator node over one operand. Each evaluation reads the operand's
 * current value into this unit's field for valueType and only then calls decrement() on it, so the
 * result is the value before the change. process(), getIntegerValue() and getDecimalValue() each
 * decrement on their own, so calling several of them in one evaluation lowers the operand several
 * times. getFormula renders the node as the operand's formula followed by "--".
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class SISDPostDecrementUnit extends ProcessUnit {
	/**
 コンストラクタ
 @param engine このユニットの属する式を処理しているProcessEngineのインスタンス
 @param inputUnit0　演算子に係る被演算項(1つの入力ユニット)
 @see ProcessUnit
 @see ProcessEngine
	*/
	public SISDPostDecrementUnit ( ProcessUnit inputUnit0, ProcessEngine engine){
		// The operand is kept both as the only element of inputUnit, which getFormula walks, and
		// as inputUnit0, which the value methods use.
		this.processEngine = engine;
		inputUnit = new ProcessUnit[1];
		inputUnit[0] = inputUnit0;
		this.inputUnit0 = inputUnit0;
		nodeType = FUNCTION_TYPE;
		setValueType();
		arrayType = false;
	}
	/**
	* 演算子に係る演算を実行します。 <br>
	* この演算子供給単位が整数を値として持っていれば、被演算項に入れておいた数を１つデクリメントします。<br>
	* 実数を持っていれば、被演算項に入れておいた数を１つデクリメントします。この場合は小数点以下の数について保証されないので注意が必要です。<br>
	* BigInteger型を値として持っていれば、被演算項に入れておいた数を１つデクリメントします。 <br>
	* BigDecimal型を値として持っていれば、被演算項に入れておいた数を１つデクリメントします。 <br>
	*/
	public void process(){
		// Reading before decrementing gives postfix results: with an operand at 5 and decrement()
		// subtracting one, integerValue becomes 5 and the operand is left at 4.
		if ( valueType == INTEGER_TYPE ){
			integerValue = inputUnit0.getIntegerValue();
			inputUnit0.decrement();
		}else if(valueType == DECIMAL_TYPE ){
			decimalValue = inputUnit0.getDecimalValue();
			inputUnit0.decrement();
		}else if(valueType == BIGINTEGER_TYPE ){
			bigIntegerValue = inputUnit0.getBigIntegerValue();
			inputUnit0.decrement();
		}else if(valueType == BIGDECIMAL_TYPE ){
			// This branch reads through inputUnit[0], which the constructor sets to the same
			// object as inputUnit0.
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit[0].getBigDecimalValue());
			inputUnit0.decrement();
		}else{
			// Other types still lower the operand, but store no value in this unit.
			inputUnit0.decrement();
		}
	}	
	/**
	* この演算子が値を供給できる場合の値を供給します。<br>
	* 被演算項が供給する値と整数であればそのまま、実数であれば小数点以下を切り捨てて整数で、BigIntegerは整数で、BigDecimalであれば小数点以下を切り落とした整数で供給します。 <br>
	*  @return 被演算項が供給する値
	 */
	public long getIntegerValue(){
		// Each call decrements again after reading, so two calls on an operand starting at 5
		// return 5 and then 4.
		try{
			if ( valueType == INTEGER_TYPE ){
				integerValue = inputUnit0.getIntegerValue();
				inputUnit0.decrement();
				return  integerValue;
			}else if(valueType == DECIMAL_TYPE ){
				decimalValue = inputUnit0.getDecimalValue();
				inputUnit0.decrement();
				// The cast truncates toward zero, so an old value of -2.5 returns -2.
				return (long) decimalValue;
			}else if(valueType == BIGINTEGER_TYPE ){
				bigIntegerValue =  inputUnit0.getBigIntegerValue();
				inputUnit0.decrement();
				return bigIntegerValue.longValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue());
				inputUnit0.decrement();
				return bigDecimalValue.longValue();
			}else{
				// For other types the order is reversed: the operand is decremented first and its
				// new value returned, so 5 gives 4.
				inputUnit0.decrement();
				return inputUnit0.getIntegerValue();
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
	* この演算子が値を供給できる場合の値を供給します。<br>
	* 被演算項が供給する値と実数であればそのまま、整数であれば実数に変換して、BigIntegerは実数で、BigDecimalであれば実数で供給します。 <br>
 * @return 被演算項が供給する値
	*/
	public double getDecimalValue(){
		// Uses the same read-then-decrement order as getIntegerValue, widening long results to
		// double and converting big values with doubleValue.
		try{
			if ( valueType == INTEGER_TYPE ){
				integerValue = inputUnit0.getIntegerValue();
				inputUnit0.decrement();
				return integerValue;
			}else if(valueType == DECIMAL_TYPE ){
				decimalValue = inputUnit0.getDecimalValue();
				inputUnit0.decrement();
				return decimalValue;
			}else if(valueType == BIGINTEGER_TYPE ){
				bigIntegerValue =  inputUnit0.getBigIntegerValue();
				inputUnit0.decrement();
				return bigIntegerValue.doubleValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue());
				inputUnit0.decrement();
				return bigDecimalValue.doubleValue();
			}else{
				// As in getIntegerValue, other types decrement first and return the operand's new
				// value.
				inputUnit0.decrement();
				return inputUnit0.getDecimalValue();
			}
		}catch( NullPointerException npe ){
			errorMessage += "\t変数「" + name + "」は正常な値を保持していません。"+ System.getProperty("line.separator");
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。"+ System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error( errorMessage);
			return 0.0;
		}
	}
	/**
	* この演算子が式を供給できる場合、それを文字列にして供給します。<br>
	*
	*  @return 式を表す文字列
	*/
	public String getFormula(){
		// Integer.MAX_VALUE normally matches neither rank test, so the whole expression is
		// rendered without brackets.
		return getFormula( Integer.MAX_VALUE);
	}
	/**
	* この演算子が式を供給できる場合、それを文字列にして供給します。 <br>
	*
	* @param rank 表示する演算子の階位
	*  @return 式を表す文字列
	*/
	public String getFormula( int rank){
		// At exactly this unit's rank the value replaces the formula; one rank above, operand
		// formula x with value 5 gives "[ x-- = 5 ]".
		if(getRank() == rank ){
			return getStringValue();
		}
		String formula = "";
		if( rank == getRank() + 1 ){
			formula += "[ ";
		}
		formula += inputUnit[0].getFormula(rank) + "--";
		if( rank == getRank() + 1){
			formula +=  " = " + getStringValue() + " ]";
		}else{
			formula += "";
		}
		if( inputUnit.length !=1 ){
			formula = getStringValue();
		}
		return formula;
	}
	/**
	* この演算子が持つ演算子の数を調べます。 <br>
	* デクリメントは１項演算子なので１を返します。<br>
	* @return 演算子の数
	 */
	public long countOperator(){
		return 1;
	}
}
