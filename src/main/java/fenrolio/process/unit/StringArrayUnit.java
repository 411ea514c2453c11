/*
 * Holds a string array variable as one flat String array plus a shape array, with the last
 * dimension varying fastest. formatArray resets storage to a given element count filled with empty
 * strings. alloc reshapes the array and keeps each old element whose indices still fit, and free
 * drops all storage. Element access goes through the inherited index field: setIndexedValue reads
 * array[index] into stringValue, and setStringValue writes array[index].
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * 文字列配列変数(型)を指定する式ユニットクラス
 */
public class StringArrayUnit extends ProcessUnit
{
	/** 文字列保持配列 */
	public String[] array ;

	/**
	 * コンストラクタ
	 */
	public StringArrayUnit()
	{
		// 型指定
		inputType = STRING_TYPE ;
		valueType = STRING_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;
	}

	/**
	 * コンストラクタ
	 * @param processEngine プロセスエンジンへの参照
	 */
	public StringArrayUnit( ProcessEngine processEngine )
	{
		this.processEngine = processEngine ;

		// 型指定
		inputType = STRING_TYPE ;
		valueType = STRING_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;
	}

	/**
	 * コンストラクタ
	 * @param newLength 形状を表す配列、各要素がその次元の添字最大値+1を意味する
	 * @param processEngine プロセスエンジンへの参照
	 */
	public StringArrayUnit( int[] newLength, ProcessEngine processEngine )
	{
		this.processEngine = processEngine ;

		// 型指定
		inputType = STRING_TYPE ;
		valueType = STRING_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;

		setLength( newLength ) ;
	}

	/**
	 * arrayがNULLかどうかを調べる
	 */
	public boolean isArrayNull()
	{
		return array == null ;
	}

	/**
	 * 指定要素数に配列を確保するメソッド
	 * capacityで与えられたcapacity数に配列の要素数を確保する．
	 * 既にcapacityと等しい要素数を配列が持っている場合は単に初期化するのみ
	 */
	public void formatArray( int capacity )
	{
		// A new array is made only when the size differs; otherwise the existing one is reused,
		// and in both cases every slot is reset to "".
		if( array == null || capacity != array.length )
		{
			this.capacity = capacity ;
			array = new String[ this.capacity ] ;
		}

		for( int i = 0 ; i < capacity ; i++ )
			array[i] = "" ;
	}

	/**
	 * 指定された形状に応じて内部配列を構築するメソッド
	 */
	public void alloc( int[] newLength )
	{
		// 引数の形状配列を複製する
		int[] lengthTemp = new int[ newLength.length ] ;
		for( int x = 0 ; x < newLength.length ; x++ )
			lengthTemp[x] = newLength[x] ;

		// ******************************************************
		// 再確保の準備
		// ******************************************************
		// 移行元の配列(インスタンス変数群で定義されている)を
		int capacityOld = capacity ;
		int[] lengthOld = length ;
		String[] arrayOld = array ;

		// 内部配列の要素数(capacity)を算出し，配列の要素数を保持するcapacityを更新
		int dim = lengthOld.length ;
		int capacityTemp = 1 ; // 積算するので1からスタート
		for( int x = 0 ; x < dim ; x++ )
			capacityTemp = capacityTemp * lengthTemp[x] ;

		// 新しく確保し
		String[] arrayTemp = new String[ capacityTemp ] ;
		// 初期化処理
		for( int x = 0 ; x < capacityTemp ; x++ )
			arrayTemp[x] = "" ;

		// ******************************************************
		// 移行（前回の添字配置を尊重する）
		// ******************************************************
		int[] indexes = new int[ dim ]; // 各次元の添字を保持する配列

		// 旧形状における各次元の重み
		int[] baseMany = new int[ dim ] ;
		int tempCapacity = 1 ;

		// baseMany[y] is the product of the last y old lengths, e.g. an old shape of {2,3} gives
		// {1,3}.
		baseMany[0] = 1 ;
		for( int y = 1 ; y < dim ; y++ ) // dim : 次元深さ
		{
			tempCapacity = tempCapacity * lengthOld[dim - y] ;
			baseMany[y] = tempCapacity ;
		}

		// Each old flat position is decoded into per-dimension indices and re-encoded with the new
		// lengths. For example, going from {2,3} to {3,2}, position 4 decodes to (1,1) and lands
		// at 1*2+1 = 3, while position 5 decodes to (1,2) and is dropped because 2 exceeds the new
		// last index 1.
		for( int x = 0 ; x < capacityOld ; x++ )
		{
			int tempIndex = x ;
			for( int y = dim - 1 ; y >= 0 ; y-- ) // dim : 次元深さ
			{
				int indexMany = tempIndex / baseMany[y] ;

				indexes[dim - 1 - y] = indexMany;
				tempIndex = tempIndex % (baseMany[y]) ;
			}

			boolean areaFlag = true ;
			for( int y = 0 ; y < dim ; y++ )
				if(
						( lengthTemp[y] - 1 < indexes[y] )
				  	)
					areaFlag = false ;

			if( areaFlag )
			{
				int exp = 1 ;
				int index = 0 ;
				for( int y = dim - 1 ; y >= 0 ; y-- ) // dim : 次元深さ
				{
					index = index + exp * indexes[y] ;
					exp = exp * lengthTemp[y] ;
				}
				arrayTemp[ index ] = arrayOld[x] ;
			}
		}

		capacity = capacityTemp ;
		length = lengthTemp ;
		array = arrayTemp ;
	}

	/** freeメソッド */
	public void free()
	{
		capacity = 0 ;
		length = null ;
		array = null ;
	}

	public void setIndexedValue()
	{
		stringValue = array[index] ;
	}

	public void setStringValue( String str )
	{
		array[index] = str ;
	}

	/**
	 * 変数名を含む演算式を返すメソッド
	 * @return 変数名
	 */
	public String getFormula()
	{
		return name ;
	}

	/**
	 * 変数名を含む演算式を返すメソッド
	 * @return 変数名
	 */
	public String getFormula( int i )
	{
		return name ;
	}
}
