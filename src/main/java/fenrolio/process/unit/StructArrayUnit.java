/*
 * Represents an array of struct values as a flat array of StructUnit elements plus a shape array,
 * with the last dimension varying fastest. formatArray and alloc create fresh StructUnit elements
 * from the current struct and have each prepare its members through readyElement, except where
 * formatArray is told to skip it. The inherited index selects one element: most accessors first
 * store that element in indexedStructUnit and then delegate to it, so index must be set and in
 * range beforehand. free releases every element and then drops the storage entirely.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

/**
 * 構造型配列変数(型)を指定する式ユニットクラス
 */
public class StructArrayUnit extends ProcessUnit
{
   /**
    * Struct definition given to every element created; it is null after the shape-only constructor
    * until setStruct is called.
    */
   private ProcessStruct struct ;

   private ProcessUnit[] array ;
   /**
    * Element picked by the most recent indexed access; setAllElementDefaulted clears it.
    */
   private ProcessUnit indexedStructUnit ;

   final boolean READY_ELEMENT = true ;
   /**
    * When true, formatArray skips readyElement; alloc does not check this flag.
    */
   boolean dummy = false ;

	/**
	 * コンストラクタ
	 */
	public StructArrayUnit( ProcessStruct struct )
	{
		this.struct = struct ;

		// 型指定
		valueType = STRUCT_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;

		// 要素1つの配列を確保
		formatArray( 1 ) ;
		indexedStructUnit = array[ 0 ] ;
	}

	/**
	 * コンストラクタ
	 */
	public StructArrayUnit( ProcessStruct struct, ProcessEngine processEngine )
	{
		this.processEngine = processEngine ;

		this.struct = struct ;

		// 型指定
		valueType = STRUCT_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;

		// 要素1つの配列を確保
		formatArray( 1 ) ;
		indexedStructUnit = array[ 0 ] ;
	}

	/**
	 * コンストラクタ
	 * @param newLength 形状を表す配列、各要素がその次元の添字最大値+1を意味する
	 * @param struct 構造型配列の各要素となる構造
	 * @param processEngine プロセスエンジンへの参照
	 */
	public StructArrayUnit(
			 int[] newLength,  ProcessStruct struct , ProcessEngine processEngine )
	{
		this.processEngine = processEngine ;

		this.struct = struct ;

		// 型指定
		valueType = STRUCT_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;

		setLength( newLength ) ;
	}

	/**
	 * コンストラクタ
	 * @param newLength 形状を表す配列、各要素がその次元の添字最大値+1を意味する
	 * @param struct 構造型配列の各要素となる構造
	 * @param processEngine プロセスエンジンへの参照
	 * @param dummy trueの場合は配列確保時に要素の準備を行わない
	 */
	public StructArrayUnit(
			 int[] newLength,  ProcessStruct struct , ProcessEngine processEngine
			 , boolean dummy )
	{
		this.dummy = dummy ;
		this.processEngine = processEngine ;

		this.struct = struct ;

		// 型指定
		valueType = STRUCT_TYPE ;
		nodeType = VALUE_TYPE ;
		arrayType = true ;

		setLength( newLength ) ;
	}

	/**
	 * コンストラクタ
	 * @param newLength 形状を表す配列、各要素がその次元の添字最大値+1を意味する
	 * @param processEngine プロセスエンジンへの参照
	 */
	public StructArrayUnit(
			 int[] newLength , ProcessEngine processEngine )
	{
		this.processEngine = processEngine ;

		// Elements created before setStruct receive a null struct, and formatArray skips preparing
		// them.
		this.struct = null ;

		// 型指定
		valueType = STRUCT_TYPE ;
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
	 * 構造を設定するメソッド
	 * @param struct 各要素となる構造
	 */
	public void setStruct( ProcessStruct struct )
	{
		this.struct = struct ;
	}

	/**
	 * 内部配列の要素数を返すメソッド
	 */
	public int getCapacity()
	{
		return capacity ;
	}

	/**
	 * 形状を表す配列を返すメソッド
	 */
	public int[] getLength()
	{
		// Returns the shape array itself, so changes made to it change this unit's shape.
		return length ;
	}

	/**
	 * 指定要素数に配列を確保するメソッド
	 * capacityで与えられたcapacity数に配列の要素数を確保する．
	 * 既にcapacityと等しい要素数を配列が持っている場合は単に初期化するのみ
	 */
	public void formatArray( int capacity )
	{
		// Unlike the string variant, every slot gets a new StructUnit even when the array is
		// reused, so existing elements are replaced.
		if( array == null || capacity != array.length )
		{
			this.capacity = capacity ;

			array = new StructUnit[ this.capacity ] ;
		}

		for( int i = 0 ; i < capacity ; i++ )
			array[i] = new StructUnit( struct, processEngine ) ;

		if( !dummy && struct != null )
			readyElement() ;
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
		ProcessUnit[] arrayOld = array ;

		// 内部配列の要素数(capacity)を算出し，配列の要素数を保持するcapacityを更新
		int dim = lengthOld.length ;
		int capacityTemp = 1 ; // 積算するので1からスタート
		for( int x = 0 ; x < dim ; x++ )
			capacityTemp = capacityTemp * lengthTemp[x] ;

		// 新しく確保し
		ProcessUnit[] arrayTemp = new ProcessUnit[ capacityTemp ] ;
		// 初期化処理
		for( int x = 0 ; x < capacityTemp ; x++ )
			arrayTemp[x] = new StructUnit( struct, processEngine ) ;

		// ******************************************************
		// 移行（前回の添字配置を尊重する）
		// ******************************************************
		int[] indexes = new int[ dim ]; // 各次元の添字を保持する配列

		// 旧形状における各次元の重み
		int[] baseMany = new int[ dim ] ;
		int tempCapacity = 1 ;

		baseMany[0] = 1 ;
		for( int y = 1 ; y < dim ; y++ ) // dim : 次元深さ
		{
			tempCapacity = tempCapacity * lengthOld[dim - y] ;
			baseMany[y] = tempCapacity ;
		}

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

		// Runs for every element, moved ones included, regardless of dummy or a null struct.
		readyElement() ;
	}

	/**
	 * 全ての要素のメンバを準備するメソッド
	 */
	public void readyElement()
	{
		getClass() ;
		for( int i = 0 ; i < capacity ; i++ )
		{
			// Every element must be a StructUnit, or this cast throws ClassCastException.
			StructUnit structUnit = (StructUnit)array[i] ;
			structUnit.readyMember() ;
		}
	}

	/**
	 * 変数配列の内部配列の任意の要素を解放させるメソッド
	 */
	public void indexedFree()
	{
		array[index].free() ;
	}

	/**
	 * 変数配列の内部配列の任意の要素を再割り当てさせるメソッド
	 */
	public void indexedAlloc( int[] newLength )
	{
		array[index].alloc( newLength ) ;
	}

	/**
	 * 変数配列の内部配列を解放させるメソッド
	 */
	public void free()
	{
		// 配列の全ての要素に対して、記憶領域の解放を指示する
		for( int i = 0 ; i < array.length ; i++ )
		{
			array[i].free() ;
		}

		// 確保資源を解放する
		for( int i = 0 ; i < array.length ; i++ )
		{
			array[i].disposeResource() ;
		}

		array = new StructUnit[0] ;

		capacity = 0 ;
		// The first dimension entries of the current length array are zeroed before the field is
		// cleared, so any holder of that array from getLength sees zeros.
		for( int i = 0 ; i < dimension ; i++ )
			length[i] = 0 ;

		capacity = 0 ;

		length = null ;

		array = null ;
	}

	/**
	 * 構造体を取得するメソッド
	 * @return 構造体
	 */
	public ProcessStruct getStruct()
	{
		return struct ;
	}

	/**
	 * 構造体配列を取得するメソッド
	 * @return 構造体配列
	 */
	public ProcessUnit[] getArray()
	{
		return array ;
	}

	/**
	 * インデックスされた要素を選択するメソッド
	 */
	public void setIndexedValue()
	{
		indexedStructUnit = array[index] ;
	}

	/**
	 * The assignment is delegated to the selected element; the element object in the array is not
	 * replaced.
	 */
	public void setStructValue( ProcessUnit structUnit )
	{
		indexedStructUnit = array[index] ;
		array[index].setStructValue( structUnit ) ;
	}

	public ProcessUnit getStructValue()
	{
		indexedStructUnit = array[index] ;
		return array[index] ;
	}

	/**
	 * インデックスされた要素のメンバ変数を返すメソッド
	 * 添字が範囲外の場合はnull
	 */
	public ProcessUnit[] getMemberVariable()
	{
		// Only an index at or beyond the end yields null; a valid index also updates
		// indexedStructUnit.
		if( index < array.length )
		{
			indexedStructUnit = array[index] ;
			return array[index].getMemberVariable() ;
		}
		return null ;
	}

	public boolean isMemberInitialized()
	{
		indexedStructUnit = array[index] ;
		return array[index].isMemberInitialized() ;
	}

	public void initialize()
	{
		indexedStructUnit = array[index] ;
		array[index].initialize() ;
	}

	public boolean isDefaulted()
	{
		indexedStructUnit = array[index] ;
		return array[index].isDefaulted() ;
	}

	public void setDefaulted( boolean b )
	{
		indexedStructUnit = array[index] ;
		array[index].setDefaulted( b ) ;
	}

	/**
	 * 全ての要素に対してフラグ設定を行うメソッド
	 */
	public void setAllElementDefaulted( boolean b )
	{
		// Sets the flag on every element and clears indexedStructUnit, so no element counts as
		// selected afterwards.
		for( int i = 0 ; i < array.length ; i++ )
			array[i].setDefaulted( b ) ;
		indexedStructUnit = null ;
	}

	// 構造体のequalsMember比較用メソッド
	public boolean equalsMember( ProcessUnit structUnit )
	{
		indexedStructUnit = array[index] ;
		return indexedStructUnit.equalsMember( structUnit ) ;
	}

}
