/*
 * Implements a pre-increment operator node over one operand. Each evaluation first calls
 * increment() on the operand and then reads the operand's new value into this unit's field for the
 * current valueType. process(), getIntegerValue() and getDecimalValue() each do their own
 * increment, so calling more than one of them in one evaluation advances the operand more than
 * once. getFormula renders the node as "++" in front of the operand's formula.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class SISDIncrementUnit extends ProcessUnit {
	/**
 コンストラクタ
 @param engine このユニットの属する式を処理しているProcessEngineのインスタンス
 @param inputUnit0　演算子に係る被演算項(1つの入力ユニット)
 @see ProcessUnit
 @see ProcessEngine
	*/
	public SISDIncrementUnit ( ProcessUnit inputUnit0, ProcessEngine engine){
		// The operand is kept twice: as the only element of inputUnit, which getFormula walks, and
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
	* この演算子供給単位が整数を値として持っていれば、被演算項に入れておいた数を１つインクリメントします。<br>
	* 実数を持っていれば、被演算項に入れておいた数を１つインクリメントします。この場合は小数点が出て精度が保証されないので注意が必要です。<br>
	* BigInteger型を値として持っていれば、被演算項に入れておいた数を１つインクリメントします。 <br>
	* BigDecimal型を値として持っていれば、被演算項に入れておいた数を１つインクリメントします。 <br>
	*/
	public void process(){
		// The increment comes before the read, so the stored value is the new one: an integer
		// operand at 5, with increment() adding one, gives integerValue 6.
		if ( valueType == INTEGER_TYPE ){
			inputUnit0.increment();
			integerValue = inputUnit0.getIntegerValue();
		}else if(valueType == DECIMAL_TYPE ){
			inputUnit0.increment();
			decimalValue = inputUnit0.getDecimalValue();
		}else if(valueType == BIGINTEGER_TYPE ){
			inputUnit0.increment();
			bigIntegerValue = inputUnit0.getBigIntegerValue();
		}else if(valueType == BIGDECIMAL_TYPE ){
			inputUnit0.increment();
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue());
		}else{
			// Types outside the four numeric ones still advance the operand, but store no value in
			// this unit.
			inputUnit0.increment();
		}
	}	
	/**
	* この演算子が値を供給できる場合の値を供給します。<br>
	* 被演算項が供給する値と整数であればそのまま、実数であれば小数点以下を切り捨てて整数で、BigIntegerは整数で、BigDecimalであれば小数点以下を切り落とした整数で供給します。 <br>
	* 
	 @return 被演算項が供給する値
	*/
	public long getIntegerValue(){
		// Each call increments the operand again before returning, so two calls on an operand
		// starting at 5 return 6 and then 7.
		try{
			if ( valueType == INTEGER_TYPE ){
				inputUnit0.increment();
				integerValue = inputUnit0.getIntegerValue();
				return  integerValue;
			}else if(valueType == DECIMAL_TYPE ){
				inputUnit0.increment();
				decimalValue = inputUnit0.getDecimalValue();
				// The cast truncates toward zero, so a new value of -2.5 returns -2.
				return (long) decimalValue ;
			}else if(valueType == BIGINTEGER_TYPE ){
				inputUnit0.increment();
				bigIntegerValue =  inputUnit0.getBigIntegerValue();
				return bigIntegerValue.longValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				inputUnit0.increment();
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue());
				return bigDecimalValue.longValue();
			}else{
				inputUnit0.increment();
				// For other types the result is whatever the operand's own getIntegerValue gives
				// after the increment.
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
	* 
	 @return 被演算項が供給する値
	*/
	public double getDecimalValue(){
		// Uses the same increment-then-read order as getIntegerValue, widening long results to
		// double and converting big values with doubleValue.
		try{
			if ( valueType == INTEGER_TYPE ){
				inputUnit0.increment();
				integerValue = inputUnit0.getIntegerValue();
				return integerValue;
			}else if(valueType == DECIMAL_TYPE ){
				inputUnit0.increment();
				decimalValue = inputUnit0.getDecimalValue();
				return decimalValue;
			}else if(valueType == BIGINTEGER_TYPE ){
				inputUnit0.increment();
				bigIntegerValue =  inputUnit0.getBigIntegerValue();
				return bigIntegerValue.doubleValue();
			}else if(valueType == BIGDECIMAL_TYPE ){
				inputUnit0.increment();
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue());
				return bigDecimalValue.doubleValue();
			}else{
				inputUnit0.increment();
				return inputUnit0.getDecimalValue();
			}
		}catch( NullPointerException npe ){
			errorMessage += "\t変数「" + name + "」は正常な値を保持していません。"+ System.getProperty("line.separator");
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。"+ System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			error( errorMessage);
			return 0.0d;
		}
	}
	/**
	* この演算子が式を供給できる場合、それを文字列にして供給します。<br>
	*
	 @return 式を表す文字列
	*/
	public String getFormula(){
		// Integer.MAX_VALUE normally matches neither rank test, so the whole expression is
		// rendered without brackets.
		return getFormula( Integer.MAX_VALUE);
	}
	/**
	* この演算子が式を供給できる場合、それを文字列にして供給します。<br>
	*
	 @param rank 表示する演算子の階位
	 @return 式を表す文字列
	*/
	public String getFormula( int rank){
		// At exactly this unit's rank the value replaces the formula. One rank above, the formula
		// is wrapped, e.g. operand formula x with value 6 gives "[ ++x = 6 ]".
		if(getRank() == rank ){
			return getStringValue();
		}
		String formula = "";
		if( rank == getRank() + 1 ){
			formula += "[ ";
		}
		formula += "++" + inputUnit[0].getFormula(rank);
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
	インクリメントは１項演算子なので１を返します。<br>
	 * @return 演算子の数
	 */
	public long countOperator(){
		return 1;
	}
}
