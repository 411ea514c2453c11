package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * 
 * 配列の代入を実行します。代入先は常に代入元の形状(配列長)を採用します。
 * 配列を返す関数呼び出しの結果を戻り値ユニットへ移すために使用されます。
 */

public class ArrayLengthSubstitutionUnit extends SubstitutionUnit{

	/**
	 * コンストラクタ
	 * @param inputUnit 代入先と代入元の変数ユニット { target, source }
	 * @param processEngine 処理エンジンのクラスオブジェクト
	 */
	public ArrayLengthSubstitutionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		super(inputUnit, processEngine);
	}

	/**
	 * 処理を行うメソッドです。
	 * The array path is taken whatever the target reports, so the caller can read the source's
	 * shape back from the target afterwards. A scalar source becomes shape {1}.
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
		
		//---配列の代入 (代入元の形状を採用)
		arraySubstitution(target, source);
	}
}
