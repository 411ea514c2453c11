/*
 * Assigns the value of the second input unit to the first, choosing the branch by the target's
 * value type, and also keeps the assigned value in this unit so it can be read as the expression's
 * result. The constructor takes the value type and input type from the target, so the source is
 * read through the getter that matches the target type: an int target reads
 * inputUnit1.getIntegerValue(). For struct targets, getStructValue returns the target unit after
 * process() runs and null before.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

/*********************************************************************
 *  <p>型付き単文代入クラスです。
 *********************************************************************/
public class SISDSubstitutionUnit extends ProcessUnit{

	/**
	 * Set only by the struct branch of process(); other types leave it unchanged.
	 */
	private ProcessUnit structValue;

	/******************************************************************
	 * <p>引数付き型限定単文代入演算子の生成
	 * 
	 *****************************************************************/
	public SISDSubstitutionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		inputUnit0 = inputUnit[0];
		inputUnit1 = inputUnit[1];
		nodeType = FUNCTION_TYPE;
		// The result type follows the target, not the source, so assigning a decimal to an int
		// variable goes through the source's integer getter.
		setValueType( inputUnit0.getValueType() );
		setInputType( inputUnit0.getValueType() );
		arrayType = false;
	}

	/******************************************************************
	 * <p>構造体の取り出し
	 * 
	 * @return 構造体
	 *****************************************************************/
	public ProcessUnit getStructValue(){ return structValue; }

	/******************************************************************
	 * <p>型付き代入演算
	 * 
	 *****************************************************************/
	public void process(){
/*** 各変数インスタンスに代入 ***/
    if( inputUnit0.valueType == DECIMAL_TYPE ){
    	// The chained assignment writes the value to the target and to this unit's own field in
    	// one step.
    	inputUnit0.decimalValue =
    	decimalValue = inputUnit1.getDecimalValue();
    }else if( inputUnit0.valueType == INTEGER_TYPE ){
	    inputUnit0.integerValue =
	    integerValue = inputUnit1.getIntegerValue();
    }else if( inputUnit0.valueType == BOOLEAN_TYPE ){
	    inputUnit0.booleanValue =
	    booleanValue = inputUnit1.getBooleanValue();
    }else if( inputUnit0.valueType == COMPLEX_TYPE ){
      /*** 複素数型の代入演算 ***/
      double[] complexValue = inputUnit1.getComplexValue();

      setComplexValue(complexValue);
      inputUnit0.setComplexValue(complexValue);
    }else if( inputUnit0.valueType == BIGINTEGER_TYPE ){
    	/*** varint型の代入演算 ***/
    	inputUnit0.setBigIntegerValue( bigIntegerValue = inputUnit1.getBigIntegerValue() );

    }else if( inputUnit0.valueType == BIGDECIMAL_TYPE ){
    	/*** decimal2型の代入演算 ***/
    	inputUnit0.setBigDecimalValue(
    		bigDecimalValue = getFixedDigitBigDecimal( inputUnit1.getBigDecimalValue() ) );

    }else if( inputUnit0.valueType == BIGCOMPLEX_TYPE ){
      /*** 多倍長複素数型の代入演算 ***/
      java.math.BigDecimal[] bigComplexValue = inputUnit1.getBigComplexValue();

      // Both parts are normalised by getFixedDigitBigDecimal before they reach the target,
      // matching the decimal2 branch.
      bigComplexValue[0] = getFixedDigitBigDecimal(bigComplexValue[0]);
      bigComplexValue[1] = getFixedDigitBigDecimal(bigComplexValue[1]);
      this.setBigComplexValue(bigComplexValue);
      inputUnit0.setBigComplexValue(bigComplexValue);

    }else if( inputUnit0.valueType == STRING_TYPE ){
        	// The chained assignment also records the string in this unit's stringValue.
        	inputUnit0.setStringValue( stringValue = inputUnit1.getStringValue() );
    }else if( inputUnit0.valueType == STRUCT_TYPE ){
			inputUnit0.setStructValue( inputUnit1.getStructValue() );
			// The unit keeps a reference to the target itself, not to the copied value, so
			// getStructValue returns the assigned variable.
			structValue = inputUnit0;
		}
	}

	/******************************************************************
	 * <p>数式の取り出し
	 * 
	 * @return 数式
	 *****************************************************************/
	public String getFormula(){
		return getFormula( Integer.MAX_VALUE );
	}

	/******************************************************************
	 * <p>数式の取り出し
	 * 
	 * @param depth 階級
	 * @return 数式
	 *****************************************************************/
	public String getFormula( int depth ){
		if( getRank() == depth ){ return getStringValue(); }
		String result = "";
		/*** 最上位ノードのみ先頭に[がつく ***/
		if( depth == getRank() + 1 ){
			result = "[ ";
		}
		for( int index = 0; index < inputUnit.length; index++ ){
			result += inputUnit[index].getFormula( depth );
			if( index < inputUnit.length - 1 ){
				// Inputs are joined with = so the formula reads target=source, bracketed at the
				// top node like the remainder unit.
				result += "=";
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
