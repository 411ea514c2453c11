/*
 * Stores big complex numbers as a flat row-major array of BigDecimal pairs, with the real part
 * first. The scalar value inherited from ProcessUnit mirrors the element at the index field:
 * setIndexedValue loads it, and setBigComplexValue writes both the element and the mirror. alloc
 * reshapes the array while keeping the elements whose indices fit the new shape.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

/**
 * <p>概要 : (UNIT)
 * RxVesの処理ユニットのひとつである、大複素数の配列が収められたユニットです</p>
 *
 */

public class BigComplexArrayUnit extends ProcessUnit{

    //一時領域として確保される配列の実体
    public BigDecimal[][] array ;   //配列


    /**
     * コンストラクタ
     */
    public BigComplexArrayUnit(){
        inputType = BIGCOMPLEX_TYPE ;
        valueType = BIGCOMPLEX_TYPE ;
        nodeType = VALUE_TYPE ;
        arrayType = true;
    }


    /**
     * コンストラクタ
     */
    public BigComplexArrayUnit(ProcessEngine e){
        processEngine = e;
        inputType = BIGCOMPLEX_TYPE ;
        valueType = BIGCOMPLEX_TYPE ;
        nodeType = VALUE_TYPE ;
        arrayType = true;
    }


    /**
     * コンストラクタ
     */
    public BigComplexArrayUnit(int[] l,ProcessEngine e){
        processEngine = e;
        inputType = BIGCOMPLEX_TYPE ;
        valueType = BIGCOMPLEX_TYPE ;
        nodeType = VALUE_TYPE ;
        arrayType = true;
        setLength(l);
    }


    /**
     * 配列が確保されているかどうかを返します
     * @return arrayがnullかどうか
     */
    public boolean isArrayNull(){ return (this.array == null); }

    /**
     * 配列内の大複素数を全てクリアします。
     *
     */
    public void formatArray(int k){

        // Reallocates only when no array exists or the count differs, so capacity changes only
        // then and length is left as it was; every element is zeroed afterwards.
        if(array == null || k != array.length){
            capacity =  k;
            array = new BigDecimal[capacity][2];
        }

        for(int i =0;i<k;i++){
            array[i][0]=bd_zero ;
            array[i][1]=bd_zero ;
        }
    }


    /**
     * この配列のインスタンスに、新しい内部配列を記録します。
     */
    public void alloc(int[] l){
        //内部配列が自動的に入れ替わります。

        int[] newLength = new int[l.length];
        for(int i = 0;i < l.length;i++)newLength[i] = l[i] ;

        int oldCapacity = this.capacity;
        int[] oldLength = this.length;
        BigDecimal[][] oldArray = this.array;

        //要素数からキャパシティを更新
        int newCapacity = 1;
        // Only as many new lengths as the current shape has dimensions enter the product.
        for(int i = 0;i < oldLength.length;i++)newCapacity *= newLength[i];

        //新しい配列をつくる
        //バッファのつもりなので、0で初期化
        BigDecimal[][] newArray = new BigDecimal[newCapacity][2];
        for(int i=0;i<newCapacity;i++){
            newArray[i][0]=bd_zero ;
            newArray[i][1]=bd_zero ;
        }

        //参照元と同じ次元のインデックス配列を作る
        int[] indices = new int[oldLength.length];

        //要素数をあらわす数値による、仮想的な乗数数列
        int[] mult = new int[oldLength.length];
            mult[0] = 1;
            int m = 1;
            mult[0] = 1;
        // mult[i] is the product of the last i old lengths, so decoding runs outer index first,
        // e.g. old shape {2,3} gives mult {1,3} and flat index 4 decodes to (1,1).
        for(int i=1;i < oldLength.length;i++){
            m *= oldLength[oldLength.length-i];
            mult[i] = m;
        }

        //元の配列からインデックスを読み出して、
        for(int s=0;s < oldCapacity;s++){
            //インデックスを復元
            int ss = s;
            for(int i=oldLength.length-1;0 <= i;i--){
                indices[oldLength.length-1-i] = ss/mult[i];
                ss = ss % mult[i];
            }

            //インデックスの有効範囲チェック
            boolean isfit = true;
            // An element is kept only if every index is below the new length of its dimension; the
            // rest are dropped, and new slots keep their zero.
            for(int i=0;i < oldLength.length;i++){
                if(newLength[i]-1 < indices[i])isfit = false;
            }

            if(isfit){
                //移植
                ss = 0; m = 1;
                // Re-encodes row-major with the new lengths, e.g. (1,1) in a new shape {3,2} lands
                // at 1*2+1 = 3; the pair array itself is moved into place.
                for(int i=oldLength.length-1; 0 <= i;i--){
                    ss += m * indices[i]; m *= newLength[i];
                }

                //新しい配列にデータを移植
                newArray[ss] = oldArray[s];
            }

        }

        this.capacity = newCapacity;
        this.length = newLength;
        this.array = newArray;

    }


    /**
     * この配列のインスタンスから、内部配列を削除（なし）にします。
     *
     */
    public void free(){
        capacity = 0;
        length = null;
        array = null;

    }

    //配列から自身にセットアップ
    public void setIndexedValue(){
    	// Loads the element at index into the inherited scalar, passing a new pair rather than the
    	// stored row.
    	super.setBigComplexValue(new BigDecimal[]{array[index][0],array[index][1]});
        
    }


    //値を入れる
    @Override
    public void setBigComplexValue(BigDecimal[] v){
       // v needs at least two entries; the element is updated first, then the scalar mirror gets a
       // new pair with the same parts.
       array[index][0] = v[0];
       array[index][1] = v[1];
       super.setBigComplexValue(new BigDecimal[]{array[index][0],array[index][1]});
    }


    /**
     * この対象要素を含む数式を返します。
     *
     */
    public String getFormula(){
      return name;
    }


    /**
     * この対象要素を含む数式を返します。
     *
     */
    public String getFormula(int currentRank){
      return name;
    }


}
