package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * 
 * SIMD方式の代入 (値全体の代入) を実行します。
 * 配列全体への代入 ( a = 式 ) と、構造体メンバ単位の代入に使用されます。
 */

public class SIMDSubstitutionUnit extends SubstitutionUnit{

	/**
	 * コンストラクタ
	 * @param inputUnit 代入先と代入元の変数ユニット { target, source }。構造体側では仮の
	 * ユニットや null のまま生成され、process() の直前に差し替えられます。
	 * @param processEngine 処理エンジンのクラスオブジェクト
	 */
	public SIMDSubstitutionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		super(inputUnit, processEngine);
	}

	/**
	 * 同じエンジンとカーネルを持つ新しい代入ユニットを生成します。
	 * The clone gets its own copy of the slot array, so rebinding one never changes the other.
	 */
	public SIMDSubstitutionUnit createClone(){
		ProcessUnit[] input = null;
		if(inputUnit!=null){
			input = new ProcessUnit[inputUnit.length];
			for(int i=0; i<inputUnit.length; i++){
				input[i] = inputUnit[i];
			}
		}
		SIMDSubstitutionUnit clone = new SIMDSubstitutionUnit(input, processEngine);
		clone.kernel = kernel;
		return clone;
	}

	/**
	 * 処理を行うメソッドです。
	 * One call assigns the whole value: a scalar target goes through its setter, an array target
	 * takes every element. An array source gives the target its shape; a scalar source is
	 * written into every element and the target keeps its shape.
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
		
		if(!target.isArrayType()){
			//---スカラーの場合
			scalarSubstitution(target, source);
		}else if(source.isArrayType()){
			//---配列 ← 配列 (代入元の形状を採用)
			arraySubstitution(target, source);
		}else{
			//---配列 ← スカラー (全要素へ同じ値を代入)
			broadcastSubstitution(target, source);
		}
	}

	/**
	 * スカラーの値を代入先配列の全要素へ代入します。代入先の形状は変えません。
	 */
	protected void broadcastSubstitution(ProcessUnit target, ProcessUnit source){
		//---値の読み出し (一度だけ)
		Object buffer = readElements(target.getValueType(), source, 1);
		if(buffer==null){
			return;
		}
		//---要素数は代入先の形状から求める
		int count = 0;
		if(!target.isArrayNull()){
			count = getElementCount(target.getLength());
		}
		//---書き込み
		fillElements(target, buffer, count);
	}
}
