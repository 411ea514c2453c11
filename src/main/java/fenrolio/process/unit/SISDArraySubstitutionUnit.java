/*
 * Assigns the value of the right operand to the left operand and keeps a copy as this unit's own
 * value, so an assignment can itself be read as an expression. The value type is copied from the
 * left operand at construction. process branches on the left operand's current type field, reads
 * the right side through the getter for that type and writes it through the matching setter.
 * Struct values are passed as units and kept in structValue.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

/**
 * 
 * SISD方式の配列式の代入を実行します。
 */

public class SISDArraySubstitutionUnit extends ProcessUnit{


	/**
	 * 構造体用変数値
	 */
	private ProcessUnit structValue;

	/**
	 * コンストラクタ
	 * @param inputUnit 自身に入力される演算対象の変数ユニット群
	 * @param processEngine 処理エンジンのクラスオブジェクト
	 */
	public SISDArraySubstitutionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		//---参照の設定
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		inputUnit0 = inputUnit[0];
		inputUnit1 = inputUnit[1];
		
		//---ノードタイプの設定
		nodeType = FUNCTION_TYPE;
		
		//---値タイプの解析
		setValueType(inputUnit0.getValueType());
		// Value type and input type both follow the left side, so the right side is always read
		// through the getter of the left side's type, e.g. an integer target reads the right side
		// with getIntegerValue.
		setInputType(inputUnit0.getValueType());

		//---配列処理タイプの解析
		arrayType = false;
	}
	
	/**
	 * 構造体の値を取得します。
	 * @return 構造体の値が保持された変数ユニット
	 */
	public ProcessUnit getStructValue(){
		// Set only by the struct branch of process, and null until such an assignment has run.
		return structValue;
	}

	/**
	 * 処理を行うメソッドです。
	 */
	public void process(){

		//---小数型の場合
		if(inputUnit0.valueType == DECIMAL_TYPE){
			// The right side is read once, so it is evaluated a single time even though the value
			// is stored in two places.
			double value = inputUnit1.getDecimalValue();
			//---キャッシュ
			decimalValue = value;
			//---左辺値セット
			inputUnit0.setDecimalValue(value);
		}//---整数型の場合
		else if(inputUnit0.valueType == INTEGER_TYPE){
			long value = inputUnit1.getIntegerValue();
			//---キャッシュ
			integerValue = value;
			//---左辺値セット
			inputUnit0.setIntegerValue(value);
		}//---複素数型の場合
		else if(inputUnit0.valueType == COMPLEX_TYPE){
			double[] value = inputUnit1.getComplexValue();
			//---キャッシュ
			setComplexValue(value);
			//---左辺値セット
			inputUnit0.setComplexValue(value);
		}
		//---論理型の場合
		else if(inputUnit0.valueType == BOOLEAN_TYPE){
			boolean value = inputUnit1.getBooleanValue();
			//---キャッシュ
			booleanValue = value;
			//---左辺値セット
			inputUnit0.setBooleanValue(value);
		}//---多倍長整数型の場合
		else if(inputUnit0.valueType == BIGINTEGER_TYPE){
			//---キャッシュ
			BigInteger bigInteger   = inputUnit1.getBigIntegerValue();
			bigIntegerValue = bigInteger;
			//---左辺値セット
			inputUnit0.setBigIntegerValue(bigInteger);
		}//---多倍長小数型の場合
		else if(inputUnit0.valueType == BIGDECIMAL_TYPE){
			//---キャッシュ
			BigDecimal bigDecimal = getFixedDigitBigDecimal(inputUnit1.getBigDecimalValue());
			bigDecimalValue = bigDecimal;
			//---左辺値セット
			inputUnit0.setBigDecimalValue(bigDecimal);
		}//---多倍長複素数型の場合
		else if(inputUnit0.valueType == BIGCOMPLEX_TYPE){
			// The same array reference is passed both to this unit's setter and to the target's
			// setter.
			BigDecimal[] bigDecimalArray = inputUnit1.getBigComplexValue();
			//---キャッシュ
			setBigComplexValue(bigDecimalArray);
			//---左辺値セット
			inputUnit0.setBigComplexValue(bigDecimalArray);
		}//---文字列型の場合
		else if(inputUnit0.valueType == STRING_TYPE){
			String str = inputUnit1.getStringValue();
			//---キャッシュ
			stringValue = str;
			//---左辺値セット
			inputUnit0.setStringValue(str);
		}//---構造体型の場合
		else if(inputUnit0.valueType == STRUCT_TYPE){
			//---左辺値セット
			inputUnit0.setStructValue(inputUnit1.getStructValue());
			//---キャッシュ
			structValue = inputUnit1.getStructValue();
		}
	}

	//----------------------------
	//---算式の表示
	//----------------------------
	public String getFormula(){
		return getFormula(Integer.MAX_VALUE);
	}
	
	/**
	 * 算式の表示を行うメソッドです。
	 */
	public String getFormula(int n){

		//---入力ユニット群（演算対象）が自身と同じ場合。ランクが一致するということ。
		if(getRank() == n){
			return getStringValue();
		}
		
		//---入力ユニット群（演算対象）が自身と異なっている場合
		String formula = "";
		
		//---初期化
		if(n == (getRank() + 1)){
			// At rank + 1 the operands are joined by '=' and followed by the result, e.g. [ a=b =
			// 7 ].
			formula = "[ ";
		}
		
		//---代入記号を挟みながら各算式を連結
		for(int i=0; i<inputUnit.length; i++){
			formula += inputUnit[i].getFormula(n);
			if(i < inputUnit.length-1)
				formula += "=";
		}

		//---式文字列の閉じ
		if(n == (getRank() + 1)){
			formula += " = " + getStringValue() + " ]";
		}else{
			formula += "";
		}

		//---入力ユニットが１つの場合
		if(inputUnit.length == 1){
			// A single operand shows only the value.
			formula = getStringValue();
		}

		//---返す
		return formula;
	}
}
