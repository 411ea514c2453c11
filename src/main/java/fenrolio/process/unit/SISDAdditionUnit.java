/*
 * Adds two operands, fixed at construction as inputUnit0 and inputUnit1, in whatever value type
 * setValueType chose, and never runs in array mode. process caches the sum in the matching field.
 * getIntegerValue and getDecimalValue recompute the sum from the operands on every call instead of
 * reading that cache, and then convert it. String operands are concatenated across all inputs, and
 * getFormula renders the operands joined by '+'.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

/**
 * SISD方式の加算を実行します。
 */
public class SISDAdditionUnit extends ProcessUnit{

	/**
	 * コンストラクタ
	 * @param inputUnit 自身に入力される演算対象の変数ユニット群
	 * @param processEngine 処理エンジンのクラスオブジェクト
	 */
	public SISDAdditionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		//---参照の設定
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		// The constructor needs at least two inputs, since indexing a shorter array throws. The
		// arithmetic branches use only these two, while the string branches loop over the full
		// array.
		inputUnit0 = inputUnit[0];
		inputUnit1 = inputUnit[1];
		
		//---ノードタイプの設定
		nodeType = FUNCTION_TYPE;
		
		//---値タイプの解析
		setValueType();
		
		//---配列処理タイプの解析
		arrayType = false;
	}

	/**
	 * 処理を行うメソッドです。
	 */
	public void process(){

		//---小数型の場合
		if(valueType == DECIMAL_TYPE){
			//---キャッシュ
			decimalValue = inputUnit0.getDecimalValue() + inputUnit1.getDecimalValue();
		}//---整数型の場合
		else if(valueType == INTEGER_TYPE){
			//---キャッシュ
			integerValue = inputUnit0.getIntegerValue() + inputUnit1.getIntegerValue();
		}//---複素数型の場合
		else if(valueType == COMPLEX_TYPE){
			//---値の取り出し
			double[] operand2 = inputUnit1.getComplexValue();
			// (1+2i) + (3+4i) gives 4+6i. The array returned by the first operand is updated and
			// then cached.
			double[] operand1 = inputUnit0.getComplexValue();
			//---自身に入力される演算対象の変数を演算
			operand1[0] += operand2[0];
			operand1[1] += operand2[1];
			//---キャッシュ
			setComplexValue(operand1);
		}//---多倍長整数型の場合
		else if(valueType == BIGINTEGER_TYPE){
			//---キャッシュ
			bigIntegerValue = inputUnit0.getBigIntegerValue().add(inputUnit1.getBigIntegerValue());
		}//---多倍長小数型の場合
		else if(valueType == BIGDECIMAL_TYPE){
			//---キャッシュ
			bigDecimalValue = getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue().add(inputUnit1.getBigDecimalValue()));
		}//---多倍長複素数型の場合
		else if(valueType == BIGCOMPLEX_TYPE){
			//---値の取り出し
			BigDecimal[] operand2 = inputUnit1.getBigComplexValue();
			BigDecimal[] operand1 = inputUnit0.getBigComplexValue();
			//---自身に入力される演算対象の変数を演算
			operand1[0] = getFixedDigitBigDecimal(operand1[0].add(operand2[0]));
			operand1[1] = getFixedDigitBigDecimal(operand1[1].add(operand2[1]));
			//---キャッシュ
			setBigComplexValue(operand1);
		}//---文字列の場合
		else if(valueType == STRING_TYPE){
			// Joins the text of every input in order. Any null input makes the cached string null
			// and stops the loop, so no partial concatenation is kept.
			String value = "";
			//---各変数の値を連結
			for(int i=0; i<inputUnit.length; i++){
				String str = inputUnit[i].getStringValue();
				//---連結できない場合
				if(str == null){										
					//---エラー文字列のキャッシュ
					this.stringValue = null;
					return;
				}
				value += str;
			}
			//---キャッシュ
			this.stringValue = value;
		}
	}

	/**
	 * 整数型で値を取得します。
	 * 
	 * @return 整数型の値
	 */
	public long getIntegerValue(){

		// A NullPointerException from an operand getter anywhere in this block is turned into an
		// error naming this unit, and the method returns 0.
		try{
			//---整数型の場合
			if(valueType == INTEGER_TYPE){
				//---キャッシュ
				integerValue = inputUnit0.getIntegerValue() + inputUnit1.getIntegerValue();
				return integerValue;
			}//---浮動小数点数型の場合
			else if(valueType == DECIMAL_TYPE){
				//---キャッシュ
				decimalValue = inputUnit0.getDecimalValue() + inputUnit1.getDecimalValue();
				// The cast truncates toward zero: 2.5 + 0.9 = 3.4 returns 3, and a sum of -3.4
				// returns -3.
				return (long)decimalValue;
			}//---多倍長整数型の場合
			else if(valueType == BIGINTEGER_TYPE){
				//---キャッシュ
				bigIntegerValue = inputUnit0.getBigIntegerValue().add(inputUnit1.getBigIntegerValue());
				// longValue keeps only the low 64 bits when the sum is outside the long range.
				return bigIntegerValue.longValue();
			}//---多倍長小数型の場合
			else if(valueType == BIGDECIMAL_TYPE){
				//---キャッシュ
				bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue().add(inputUnit1.getBigDecimalValue()));
				return bigDecimalValue.longValue();
			}//---文字列型の場合
			else if(valueType == STRING_TYPE){
				// Text operands are joined and then parsed, e.g. "12" and "34" give 1234. A join
				// that is not numeric is reported and 0 is returned.
				String str = inputUnit[0].getStringValue();
				for(int i=1; i<inputUnit.length; i++){
					str += inputUnit[i].getStringValue();
				}
				this.stringValue = str;
				long value = 0;
				try{
					value = Long.parseLong(stringValue);
				}catch(NumberFormatException e){
					//---エラーメッセージの作成
					errorMessage += "\t整数へ変換できません。";
					errorMessage += " ( ";
					errorMessage += "\"" + stringValue + "\"";
					errorMessage += " )";
					errorMessage += System.getProperty("line.separator");
					errorMessage += System.getProperty("line.separator");
					
					//---エラーの出力
					error(errorMessage);
				}
				return value;
			}else{
				//---エラーメッセージの作成
				errorMessage += "整数へ変換できません。";
				errorMessage += " ( ";
				errorMessage += "\"" + getStringValue() + "\"";
				errorMessage += " )";
				
				//---エラーの出力
				error(errorMessage);
				
				//---エラー値を返す
				return 0;
			}
		}catch(NullPointerException e){
			//---エラーメッセージの作成
			errorMessage += "\t変数「"+ name + "」は正常な値を保持していません。" + System.getProperty("line.separator");
			errorMessage += "\t初期化されていないか、処理不能な演算が行われた可能性があります。" + System.getProperty("line.separator");
			errorMessage += System.getProperty("line.separator");
			
			//---エラーの出力
			error(errorMessage);
			
			//---エラー値を返す
			return 0;
		}
	}

	//---------------------------------
	//---小数点型変換メソッド
	//---------------------------------
	public double getDecimalValue(){
		//---小数型の場合
		if(valueType == DECIMAL_TYPE){
			//---キャッシュ
			decimalValue = inputUnit0.getDecimalValue() + inputUnit1.getDecimalValue();
			return decimalValue;
		}//---整数型の場合
		else if(valueType == INTEGER_TYPE){
			//---キャッシュ
			integerValue = inputUnit0.getIntegerValue() + inputUnit1.getIntegerValue();
			// The long sum is widened to double on return; above 2^53 the nearest double is
			// returned.
			return integerValue;
		}//---多倍長整数型の場合
		else if(valueType == BIGINTEGER_TYPE){
			//---キャッシュ
			bigIntegerValue = inputUnit0.getBigIntegerValue().add(inputUnit1.getBigIntegerValue());
			return bigIntegerValue.doubleValue();
		}//---多倍長小数型の場合
		else if(valueType == BIGDECIMAL_TYPE){
			//---キャッシュ
			bigDecimalValue = inputUnit0.getFixedDigitBigDecimal(inputUnit0.getBigDecimalValue().add(inputUnit1.getBigDecimalValue()));
			return bigDecimalValue.doubleValue();
		}//---文字列型の場合
		else if(valueType == STRING_TYPE){
			String str = inputUnit[0].getStringValue();
			for(int i=1; i<inputUnit.length; i++){
				str += inputUnit[i].getStringValue();
			}
			this.stringValue = str;
			double value = 0;
			try{
				// A failed parse reports the joined text and leaves 0. This method has no
				// NullPointerException handler, so a null from an operand getter propagates.
				value = Double.parseDouble(stringValue);
			}catch(NumberFormatException e){
				//---エラーメッセージの作成
				errorMessage += "\t浮動小数点へ変換できません。";
				errorMessage += " ( ";
				errorMessage += "\"" + stringValue + "\"";
				errorMessage += " )";
				errorMessage += System.getProperty("line.separator");
				errorMessage += System.getProperty("line.separator");
				
				//---エラーの出力
				error(errorMessage);			
			}
			return value;
		}else{
			//---エラーメッセージの作成
			errorMessage += "浮動小数点へ変換できません。";
			errorMessage += " ( ";
			errorMessage += "\"" + getStringValue() + "\"";
			errorMessage += " )";
			
			//---エラーの出力
			error(errorMessage);
			
			//---エラー値を返す
			return 0;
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
			// This unit is never in array mode, so a matching rank simply shows the sum as text.
			return getStringValue();
		}
		
		//---入力ユニット群（演算対象）が自身と異なっている場合
		String formula = "";
		
		//---初期化
		if(n == (getRank() + 1)){
			// At rank + 1 the operands are followed by the result, e.g. [ a+b = 3 ].
			formula = "[ ";
		}
		
		//---加算記号を挟みながら各算式を連結
		for(int i=0; i<inputUnit.length; i++){
			formula += inputUnit[i].getFormula(n);
			if(i < inputUnit.length-1)
				formula += "+";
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
