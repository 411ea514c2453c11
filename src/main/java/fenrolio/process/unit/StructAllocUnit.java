/*
 * When run, asks its first operand to reallocate by calling alloc with a zero-length shape; the
 * unit itself reports BOOLEAN_TYPE and is not an array.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * 構造型配列メモリ確保を処理するユニットクラス
 */
public class StructAllocUnit extends ProcessUnit
{

	// 確保インデックスの値を表す要素数０の配列
	int[] allocIndex ;

	/**
	 * コンストラクタ
	 */
	public StructAllocUnit( ProcessEngine processEngine
			, ProcessUnit[] inputUnit )
	{
		this.processEngine = processEngine ;

		// 演算インタープリタであることを宣言し，
		nodeType = FUNCTION_TYPE ;
		valueType = BOOLEAN_TYPE ;

		this.inputUnit = inputUnit ;
		this.arrayType = false ;
		allocIndex = new int[ 0 ] ;
	}

	/**
	 * 制御が渡されたとき実際の処理を行うメソッド
	 */
	public void process()
	{
		// 確保メソッドを呼ぶ
		inputUnit[0].alloc( allocIndex ) ;
	}
}
