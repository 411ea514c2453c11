package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

/**
 * 
 * 汎用の代入 ( inputUnit[0] ← inputUnit[1] ) を実行します。
 * 関数呼び出しや eval の結果を保持用ユニットへ移すために使用されます。
 */

public class SubstitutionUnit extends ProcessUnit{


	/**
	 * 構造体用変数値
	 */
	protected ProcessUnit structValue;

	/**
	 * コンストラクタ
	 * @param inputUnit 代入先と代入元の変数ユニット { target, source }
	 * @param processEngine 処理エンジンのクラスオブジェクト
	 */
	public SubstitutionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		//---参照の設定
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		// inputUnit0/inputUnit1 are not cached: callers replace inputUnit (or its slot [1]) after
		// construction, so process() reads the slots on every call. The source is not touched
		// here; it may be an empty array unit whose length is still null.
		
		//---ノードタイプの設定
		nodeType = FUNCTION_TYPE;
		
		//---値タイプの解析
		if(inputUnit!=null && 0<inputUnit.length && inputUnit[0]!=null){
			setValueType(inputUnit[0].getValueType());
			setInputType(inputUnit[0].getValueType());
		}

		//---配列処理タイプの解析
		// The whole copy happens inside one process() call, so this node never asks for an
		// element loop.
		arrayType = false;
	}
	
	/**
	 * 構造体の値を取得します。
	 * @return 構造体の値が保持された変数ユニット
	 */
	public ProcessUnit getStructValue(){
		return structValue;
	}

	/**
	 * 処理を行うメソッドです。
	 */
	public void process(){
		//---入力ユニットの取得
		if(inputUnit==null || inputUnit.length<2){
			return;
		}
		ProcessUnit target = inputUnit[0];
		ProcessUnit source = inputUnit[1];
		if(target==null || source==null){
			return;
		}
		//---同一ユニットの場合は何もしない
		if(target==source){
			return;
		}
		
		//---値タイプは代入先に従う
		setValueType(target.getValueType());
		setInputType(target.getValueType());
		
		if(target.isArrayType()){
			//---配列の場合 (代入元の形状を採用)
			arraySubstitution(target, source);
		}else{
			//---スカラーの場合
			scalarSubstitution(target, source);
		}
	}

	/**
	 * スカラー代入先への代入を行います。
	 * Same dispatch as SISDArraySubstitutionUnit: the source is read through the getter of the
	 * target's type, the value is cached here and written through the target's setter.
	 */
	protected void scalarSubstitution(ProcessUnit target, ProcessUnit source){
		int type = target.getValueType();
		
		//---小数型の場合
		if(type == DECIMAL_TYPE){
			double value = source.getDecimalValue();
			//---キャッシュ
			decimalValue = value;
			//---左辺値セット
			target.setDecimalValue(value);
		}//---整数型の場合
		else if(type == INTEGER_TYPE){
			long value = source.getIntegerValue();
			//---キャッシュ
			integerValue = value;
			//---左辺値セット
			target.setIntegerValue(value);
		}//---複素数型の場合
		else if(type == COMPLEX_TYPE){
			double[] value = source.getComplexValue();
			//---キャッシュ
			setComplexValue(value);
			//---左辺値セット
			target.setComplexValue(value);
		}
		//---論理型の場合
		else if(type == BOOLEAN_TYPE){
			boolean value = source.getBooleanValue();
			//---キャッシュ
			booleanValue = value;
			//---左辺値セット
			target.setBooleanValue(value);
		}//---多倍長整数型の場合
		else if(type == BIGINTEGER_TYPE){
			//---キャッシュ
			BigInteger bigInteger = source.getBigIntegerValue();
			bigIntegerValue = bigInteger;
			//---左辺値セット
			target.setBigIntegerValue(bigInteger);
		}//---多倍長小数型の場合
		else if(type == BIGDECIMAL_TYPE){
			//---キャッシュ
			BigDecimal bigDecimal = getFixedDigitBigDecimal(source.getBigDecimalValue());
			bigDecimalValue = bigDecimal;
			//---左辺値セット
			target.setBigDecimalValue(bigDecimal);
		}//---多倍長複素数型の場合
		else if(type == BIGCOMPLEX_TYPE){
			BigDecimal[] bigDecimalArray = source.getBigComplexValue();
			//---キャッシュ
			setBigComplexValue(bigDecimalArray);
			//---左辺値セット
			target.setBigComplexValue(bigDecimalArray);
		}//---文字列型の場合
		else if(type == STRING_TYPE){
			String str = source.getStringValue();
			//---キャッシュ
			stringValue = str;
			//---左辺値セット
			target.setStringValue(str);
		}//---構造体型の場合
		else if(type == STRUCT_TYPE){
			ProcessUnit struct = source.getStructValue();
			//---左辺値セット
			target.setStructValue(struct);
			//---キャッシュ
			structValue = struct;
		}
		// Other types (106 placeholders included) have nothing to copy.
	}

	/**
	 * 配列代入先への代入を行います。代入元の形状が異なる場合は代入先を作り直します。
	 */
	protected void arraySubstitution(ProcessUnit target, ProcessUnit source){
		//---代入元の形状を確定
		source.operateArray();
		int[] shape = getSourceShape(source);
		if(shape==null){
			// An array source without a shape (never allocated, or freed) copies nothing and
			// leaves the target as it is.
			return;
		}
		int count = getElementCount(shape);
		
		//---先に全要素を読み出す (setLength が代入先を初期化するため)
		Object buffer = readElements(target.getValueType(), source, count);
		if(buffer==null){
			return;
		}
		
		//---形状が異なる場合のみ代入先を作り直す
		if(!isSameShape(target, shape)){
			target.setLength(copyShape(shape));
		}
		
		//---書き込み
		writeElements(target, buffer, count);
	}

	/**
	 * 代入元の形状を返します。スカラーは要素数1の1次元配列 {1} として扱います。
	 */
	protected static int[] getSourceShape(ProcessUnit source){
		if(!source.isArrayType()){
			return new int[]{1};
		}
		return source.getLength();
	}

	/**
	 * 形状から要素数(各次元の長さの積)を求めます。
	 */
	protected static int getElementCount(int[] shape){
		if(shape==null){
			return 0;
		}
		int count = 1;
		for(int i=0; i<shape.length; i++){
			count *= shape[i];
		}
		if(count<0){
			count = 0;
		}
		return count;
	}

	protected static int[] copyShape(int[] shape){
		int[] copy = new int[shape.length];
		for(int i=0; i<shape.length; i++){
			copy[i] = shape[i];
		}
		return copy;
	}

	/**
	 * 代入先の現在の形状が shape と等しいかどうかを返します。
	 */
	protected static boolean isSameShape(ProcessUnit target, int[] shape){
		if(target.isArrayNull()){
			return false;
		}
		int[] current = target.getLength();
		if(current==null || current.length!=shape.length){
			return false;
		}
		for(int i=0; i<shape.length; i++){
			if(current[i]!=shape[i]){
				return false;
			}
		}
		return true;
	}

	/**
	 * 代入元の全要素を、代入先の型で読み出します。
	 * Element i is read with source.index=i and setIndexedValue(); a scalar source is read once
	 * through its getter without touching its index.
	 * @return 型ごとの一時配列。代入できない型の場合は null
	 */
	protected Object readElements(int type, ProcessUnit source, int count){
		boolean indexed = source.isArrayType();
		//---小数型の場合
		if(type == DECIMAL_TYPE){
			double[] buffer = new double[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = source.getDecimalValue();
			}
			return buffer;
		}//---整数型の場合
		else if(type == INTEGER_TYPE){
			long[] buffer = new long[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = source.getIntegerValue();
			}
			return buffer;
		}//---複素数型の場合
		else if(type == COMPLEX_TYPE){
			double[][] buffer = new double[count][];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				// Real-typed sources hand back their own buffer, so the parts are copied.
				double[] value = source.getComplexValue();
				buffer[i] = new double[]{value[0], value[1]};
			}
			return buffer;
		}//---論理型の場合
		else if(type == BOOLEAN_TYPE){
			boolean[] buffer = new boolean[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = source.getBooleanValue();
			}
			return buffer;
		}//---多倍長整数型の場合
		else if(type == BIGINTEGER_TYPE){
			BigInteger[] buffer = new BigInteger[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = source.getBigIntegerValue();
			}
			return buffer;
		}//---多倍長小数型の場合
		else if(type == BIGDECIMAL_TYPE){
			BigDecimal[] buffer = new BigDecimal[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = getFixedDigitBigDecimal(source.getBigDecimalValue());
			}
			return buffer;
		}//---多倍長複素数型の場合
		else if(type == BIGCOMPLEX_TYPE){
			BigDecimal[][] buffer = new BigDecimal[count][];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				BigDecimal[] value = source.getBigComplexValue();
				buffer[i] = new BigDecimal[]{value[0], value[1]};
			}
			return buffer;
		}//---文字列型の場合
		else if(type == STRING_TYPE){
			String[] buffer = new String[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = source.getStringValue();
			}
			return buffer;
		}//---構造体型の場合
		else if(type == STRUCT_TYPE){
			ProcessUnit[] buffer = new ProcessUnit[count];
			for(int i=0; i<count; i++){
				selectElement(source, indexed, i);
				buffer[i] = source.getStructValue();
			}
			return buffer;
		}
		// Other types (106 placeholders included) have no elements to copy.
		return null;
	}

	/**
	 * 代入元の要素を選択します。
	 */
	protected static void selectElement(ProcessUnit source, boolean indexed, int i){
		if(indexed){
			source.index = i;
			source.setIndexedValue();
		}
	}

	/**
	 * 一時配列の先頭の値を、代入先の全要素 (count個) へ書き込みます。
	 */
	protected void fillElements(ProcessUnit target, Object buffer, int count){
		for(int i=0; i<count; i++){
			target.index = i;
			writeElement(target, buffer, 0);
		}
	}

	/**
	 * 一時配列の n番目の値を、代入先の現在の index の要素へ書き込みます。
	 */
	protected void writeElement(ProcessUnit target, Object buffer, int n){
		if(buffer instanceof double[]){
			target.setDecimalValue(((double[])buffer)[n]);
		}else if(buffer instanceof long[]){
			target.setIntegerValue(((long[])buffer)[n]);
		}else if(buffer instanceof double[][]){
			target.setComplexValue(((double[][])buffer)[n]);
		}else if(buffer instanceof boolean[]){
			target.setBooleanValue(((boolean[])buffer)[n]);
		}else if(buffer instanceof BigInteger[]){
			target.setBigIntegerValue(((BigInteger[])buffer)[n]);
		}else if(buffer instanceof BigDecimal[][]){
			target.setBigComplexValue(((BigDecimal[][])buffer)[n]);
		}else if(buffer instanceof BigDecimal[]){
			target.setBigDecimalValue(((BigDecimal[])buffer)[n]);
		}else if(buffer instanceof String[]){
			target.setStringValue(((String[])buffer)[n]);
		}else if(buffer instanceof ProcessUnit[]){
			target.setStructValue(((ProcessUnit[])buffer)[n]);
		}
	}

	/**
	 * 一時配列の値を代入先の各要素へ書き込みます。
	 */
	protected void writeElements(ProcessUnit target, Object buffer, int count){
		if(buffer instanceof double[]){
			double[] values = (double[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setDecimalValue(values[i]);
			}
		}else if(buffer instanceof long[]){
			long[] values = (long[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setIntegerValue(values[i]);
			}
		}else if(buffer instanceof double[][]){
			double[][] values = (double[][])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setComplexValue(values[i]);
			}
		}else if(buffer instanceof boolean[]){
			boolean[] values = (boolean[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setBooleanValue(values[i]);
			}
		}else if(buffer instanceof BigInteger[]){
			BigInteger[] values = (BigInteger[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setBigIntegerValue(values[i]);
			}
		}else if(buffer instanceof BigDecimal[][]){
			BigDecimal[][] values = (BigDecimal[][])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setBigComplexValue(values[i]);
			}
		}else if(buffer instanceof BigDecimal[]){
			BigDecimal[] values = (BigDecimal[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setBigDecimalValue(values[i]);
			}
		}else if(buffer instanceof String[]){
			String[] values = (String[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setStringValue(values[i]);
			}
		}else if(buffer instanceof ProcessUnit[]){
			ProcessUnit[] values = (ProcessUnit[])buffer;
			for(int i=0; i<count; i++){
				target.index = i;
				target.setStructValue(values[i]);
			}
		}
	}

	/**
	 * The target and source are live units owned elsewhere (return units, struct members,
	 * variables), so they are only released here, never disposed.
	 */
	public void disposeResource(){
		inputUnit = null;
		inputUnit0 = null;
		inputUnit1 = null;
		inputUnit2 = null;
		structValue = null;
		stringValue = null;
		id = null;
		name = null;
		errorMessage = null;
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
			formula = getStringValue();
		}

		//---返す
		return formula;
	}
}
