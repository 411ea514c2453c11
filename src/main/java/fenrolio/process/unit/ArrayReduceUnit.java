/*
 * Presents the trailing dimensions of a multi-dimensional source array unit as an array of its
 * own, with the leading dimensions pinned by index circuits. The index circuits and the source
 * share one inputUnit array, with the source always in the last slot, so setIndexUnit must run
 * before setArrayUnit. setReducingIndex evaluates the indices and derives the row-major strides,
 * the flat start offset, the remaining shape and the element count, and getLength and getDimension
 * rerun it on every call. Element reads and writes then add that start offset and forward to the
 * source, which holds the storage.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

/**
 * <p>概要 : (UNIT)
 * 配列の先頭側の次元をインデックスで固定して、残りの次元を別の配列として参照します。</p>
 *
 */
public class ArrayReduceUnit extends ProcessUnit{

    //減次インデックス
    ProcessCircuit[] indexCircuit;

    //元の配列において、減次インデックスによって固定される値
    public int[] reducingIndexArray;

    //元の配列において、固定されないインデックス
    public int[] fullIndexArray;

    //参照する元の配列における、要素の仮想的な開始番地
    public int virtualIndexHead = 0;

    //参照する元の配列における、要素数（仮想的なキャパシティ）
    public int virtualCapacity = 0;

    //参照する元の配列における、要素の仮想的なアレイ配列
    public int[] virtualLength;

    //元の配列の、減次インデックスとの組み合わせにおける、参照番地のスケール
    int[] scale ;


    /**
     * コンストラクタ
     */
    public ArrayReduceUnit(ProcessEngine e){
        // Leaves inputUnit unallocated; setIndexUnit creates it, so nothing that touches the last
        // slot can be used before that call.
        processEngine = e;
        //処理ノードタイプ 200
        nodeType = VALUE_TYPE;
        arrayType = true;
    }


    /**
     * インデックスを現在の値で固定した、別のユニットを返します。
     */
    public ArrayReduceUnit getStaticIndexClone(){
        ArrayReduceUnit clone = new ArrayReduceUnit(processEngine);

        //インデックスを静的にコピー
        ProcessUnit[] indexUnit = getIndexUnit();
        // Each index circuit is evaluated once here and frozen into an IntegerUnit, so the clone
        // keeps pointing at the same slice even when the circuits later yield other values, while
        // it still reads and writes the same source storage.
        IntegerUnit[] fixedIndexUnit = new IntegerUnit[indexUnit.length];
        for(int i=0;i < fixedIndexUnit.length;i++){ fixedIndexUnit[i] = new IntegerUnit(); fixedIndexUnit[i].setIntegerValue(indexUnit[i].getIntegerValue()); }
        // This has to come before setArrayUnit, since setIndexUnit replaces inputUnit and would
        // drop a source that was already set.
        clone.setIndexUnit(fixedIndexUnit);

        //参照先の配列は共有
        clone.setArrayUnit(getArrayUnit());

        //再計算
        clone.setReducingIndex();

        // The clone's offset and shape are ready at this point because setReducingIndex has
        // already run on it.
        return clone;
    }


    /**
     * 折りたたまれている場合、次リアルタイム呼び出しの為に、セットアップ化します。
     *
     */
    public void reloadInputUnit(){
        // Nothing is reloaded until both inputUnit and its last slot, the source, exist; otherwise
        // the request is passed on to the source.
        if(inputUnit == null || inputUnit[inputUnit.length -1] == null)return;
        inputUnit[inputUnit.length - 1].reloadInputUnit();
    }


    /**
     * リアルタイム呼び出しされている配列状態ユニットの場合、その配列状態を実体化します。
     *
     */
    public void operateArray(){

        //末尾が関数呼び出しの場合
        if(inputUnit[inputUnit.length -1] instanceof FunctionCallUnit) inputUnit[inputUnit.length -1].operateArray();
    }


    /**
     * 元の配列における、要素数（仮想的なキャパシティ）
     */
    public int getCapacity(){
        // Returns the count from the last setReducingIndex call without recomputing it, so it lags
        // behind index changes until getLength, getDimension or the clone path refreshes it.
        return virtualCapacity;
    }

            /**
             * [管理API] 減次インデクスに対する計算回路をセットします。
             * 各要素は、1に近いほど次元の根元に近くなります。
             *
             */
            public void setIndexUnit(ProcessUnit[] indexUnit){

                //入力ユニットに、減次インデックスに対する計算回路をセットします。
                inputUnit = new ProcessUnit[indexUnit.length+1];
                // Slots 0 to n-1 hold the index circuits, outermost dimension first, and slot n is
                // left for the source that setArrayUnit fills; calling this again discards the
                // current source.
                for(int i=0;i < indexUnit.length; i++){
                    inputUnit[i] = indexUnit[i];
                };

                //減次インデックスに計算された実値のインデックスを記録するバッファとして、同じ次元数の整数型の配列を確保します。
                reducingIndexArray = new int[indexUnit.length];

            }

            /**
             * [管理API] 減次インデクスに対する計算回路を返します。
             *
             */
            public ProcessUnit[] getIndexUnit(){
                // Copies out every slot but the last, so the source never appears in the result;
                // with no index circuits the result is empty.
                ProcessUnit[] r = new ProcessUnit[inputUnit.length-1];
                for(int i=0;i < r.length; i++){
                    r[i] = inputUnit[i];
                }
                return r;
            }


            /**
             * [管理API] アレイリデュースに、従属する回路群をセットします。
             *
             */
            public void setArrayUnit(ProcessUnit unit){

                //回路群をセットします
                inputUnit[inputUnit.length-1] = unit;

                //本ユニットの値型を、代入するユニットの型に同期します。
                valueType = unit.valueType;

                //本ユニットの入力型を、代入するユニットの入力型に同期します。
                inputType = unit.inputType;

                //本ユニットの処理ノードタイプを、配列型にします。
                nodeType = VALUE_TYPE;

                //仮想配列の次元作成
                fullIndexArray = new int[unit.getLength().length];

            }


            /**
             * [管理API] 従属された回路群の配列を返します。
             *
             */
            public ProcessUnit getArrayUnit(){
                // The source is always the last slot of inputUnit, after the index circuits.
                return inputUnit[inputUnit.length-1];
            }



    /**
     * この実体が、どのように配列情報を保持するかを示した配列を返します。
     *
     */
    public int[] getLength(){ setReducingIndex(); return virtualLength; }


    /**
     * この実体の次元数を返します。
     *
     */
    public int getDimension(){ setReducingIndex(); return virtualLength.length; }


            /**
             * Does nothing: the visible shape is derived from the source by setReducingIndex
             * rather than stored here.
             */
            public void setLength(){ }
    
            
            
            //実行時呼び出しの為の配列群や、減次インデックス設定
            public void setReducingIndex(){

                //インデックス回路結果値の配列を更新
                for(int i=0;i< reducingIndexArray.length;i++)reducingIndexArray[i] = (int)inputUnit[i].getIntegerValue();

                //従属回路群の各次元の要素数を取得
                int[] sourceLength = inputUnit[inputUnit.length - 1].getLength();
                inputUnit[inputUnit.length - 1].getDimension();

                //仮想的配列の各次元ごとのスケールを記録
                int stride = 1;
                // Row-major strides of the source, with the last dimension at stride 1. For a
                // source shaped {2,3,4}, scale becomes {12,4,1}; with one fixed index equal to 1,
                // the capacity is 3*4 = 12, the start offset is 1*12 = 12 and the visible shape is
                // {3,4}, so visible element 5 lands on source element 17.
                scale = new int[sourceLength.length];
                // Walks backwards so that each stride is the product of all later lengths; stride
                // ends as the source's total element count, which is not kept.
                for(int i =  sourceLength.length-1; 0 <= i;i--){
                    scale[i] = stride; stride *= sourceLength[i];
                }

                //仮想的配列のキャパシティを記録
                virtualCapacity = 1;
                // Multiplies only the lengths of the dimensions not pinned by an index; with every
                // dimension pinned the loop body never runs and the capacity stays 1, a single
                // element.
                for(int i =  sourceLength.length-1; reducingIndexArray.length <= i;i--){
                    virtualCapacity *= sourceLength[i];
                }

                //開始点の仮想的な実体ラベルを記録
                virtualIndexHead = 0;
                // The start offset is the dot product of the pinned index values with the leading
                // strides, e.g. indices {1,2} over strides {12,4} give 20.
                for(int i =  0; i < reducingIndexArray.length;i++){
                    virtualIndexHead += reducingIndexArray[i] * scale[i];
                }

                //仮想要素配列を記録
                virtualLength = new int[fullIndexArray.length - reducingIndexArray.length];
                // These are the unfixed trailing lengths, e.g. {3,4} in the example above, and
                // empty when every dimension is fixed. The dimension count comes from
                // setArrayUnit, not from sourceLength.length.
                for(int i=0;i< fullIndexArray.length - reducingIndexArray.length;i++){
                        // Visible dimension i is source dimension i plus the number of pinned
                        // indices.
                        virtualLength[i] = sourceLength[i + reducingIndexArray.length];
                }

            }


    /**
     * インデックスで指定された位置の要素に、数値を上書きします。
     *
     */
    public synchronized void setIntegerValue(int i,long v){
        // The caller's index is relative to the slice, and adding virtualIndexHead turns it into a
        // flat source index, e.g. 5 + 12 = 17. The offset is the one left by the last
        // setReducingIndex call, and an ArrayIndexOutOfBoundsException from the source becomes an
        // engine error instead of propagating.
        try{ inputUnit[inputUnit.length-1].setIntegerValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、値を設定します。
     *
     */
    public synchronized void setDecimalValue(int i,double v){
        try{ inputUnit[inputUnit.length-1].setDecimalValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、値を設定します。
     *
     */
    public synchronized void setComplexValue(int i,double[] v){
        try{ inputUnit[inputUnit.length-1].setComplexValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、値を設定します。
     *
     */
    public synchronized void setBigIntegerValue(int i,BigInteger v){
        try{ inputUnit[inputUnit.length-1].setBigIntegerValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、値を設定します。
     *
     */
    public synchronized void setBigDecimalValue(int i,BigDecimal v){
        try{ inputUnit[inputUnit.length-1].setBigDecimalValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、値を設定します。
     *
     */
    public synchronized void setBigComplexValue(int i,BigDecimal[] v){
        try{ inputUnit[inputUnit.length-1].setBigComplexValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、数値を上書きします。
     *
     */
    public synchronized void setBooleanValue(int i,boolean v){
        try{ inputUnit[inputUnit.length-1].setBooleanValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、数値を上書きします。
     *
     */
    public synchronized void setStringValue(int i,String v){
        try{ inputUnit[inputUnit.length-1].setStringValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }


    /**
     * インデックスで指定された位置の要素に、数値を上書きします。
     *
     */
    public synchronized void setStructValue(int i, ProcessUnit v){
        try{ inputUnit[inputUnit.length-1].setStructValue(i + virtualIndexHead, v); }
        catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    }



  /**
   * このユニットで指定されたインデックスの要素に対して、実数を設定します。
   *
   */
  public void setDecimalValue(double v){
    try{
    			// Writes go through the source's shared index field: it is first pointed at this
    			// unit's own index shifted by virtualIndexHead, and only then is the source's
    			// scalar setter called, which stores at that index. Swapping the two steps would
    			// write to whatever position the source last pointed at.
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setDecimalValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、整数を設定します。
   *
   */
  public void setIntegerValue(long v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setIntegerValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、複素数を設定します。
   *
   */
  public void setComplexValue(double[] v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setComplexValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、大実数を設定します。
   *
   */
  public void setBigDecimalValue(String v){
    try{
    			// The string form is passed through as it is; converting it is left to the
    			// source's setter.
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setBigDecimalValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、大実数を設定します。
   *
   */
  public void setBigDecimalValue(BigDecimal v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setBigDecimalValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、大整数を設定します。
   *
   */
  public void setBigIntegerValue(String v){
    try{
    			// Same two-step pattern as the other scalar setters, with the text handed to the
    			// source unconverted.
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setBigIntegerValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、大整数を設定します。
   *
   */
  public void setBigIntegerValue(BigInteger v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setBigIntegerValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、大複素数を設定します。
   *
   */
  public void setBigComplexValue(BigDecimal[] v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setBigComplexValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、真偽値を設定します。
   *
   */
  public void setBooleanValue(boolean v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setBooleanValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、文字列を設定します。
   *
   */
  public void setStringValue(String v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setStringValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }


  /**
   * このユニットで指定されたインデックスの要素に対して、構造体を設定します。
   *
   */
  public void setStructValue(ProcessUnit v){
    try{
    			inputUnit[inputUnit.length-1].index = index + virtualIndexHead;
    			inputUnit[inputUnit.length-1].setStructValue(v);
    }
    catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
  }






//getter群

    //値を返す
    public synchronized long getIntegerValue(int i){
        // operateArray runs first so that a source backed by a function call is materialised
        // before the read; an ArrayIndexOutOfBoundsException on this path is not caught and
        // reaches the caller.
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getIntegerValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized double getDecimalValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getDecimalValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized double[] getComplexValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getComplexValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized BigInteger getBigIntegerValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getBigIntegerValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized BigDecimal getBigDecimalValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getBigDecimalValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized BigDecimal[] getBigComplexValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getBigComplexValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized boolean getBooleanValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getBooleanValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized String getStringValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getStringValue(i + virtualIndexHead);
    };


    //値を返す
    public synchronized ProcessUnit getStructValue(int i){
        inputUnit[inputUnit.length-1].operateArray();
        return inputUnit[inputUnit.length-1].getStructValue(i + virtualIndexHead);
    };


    //子回路を実体化して、自身の値を代入して、それを返す
    public long getIntegerValue(){
    	// Points the source's index at this unit's index plus virtualIndexHead and has it load
    	// that element into its scalar value with setIndexedValue; the scalar getter on the next
    	// line then returns it.
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        // This return also runs after an out-of-range error was reported, and then yields the
        // scalar the source held before.
        return inputUnit[inputUnit.length-1].getIntegerValue();
    }


    //子回路を実体化して、自身の値を代入して、それを返す
    public double getDecimalValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getDecimalValue();
    }


    //子回路を実体化して、自身の値を代入して、それを返す
    public double[] getComplexValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getComplexValue();
    }


    //子回路を実体化して、自身の値を代入して、それを返す
    public BigInteger getBigIntegerValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getBigIntegerValue();
    }


    //子回路を実体化して、自身の値を代入して、それを返す
    public BigDecimal getBigDecimalValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getBigDecimalValue();
    }


    //子回路を実体化して、自身の値を代入して、それを返す
    public BigDecimal[] getBigComplexValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getBigComplexValue();
    }


    //子回路を実体化して、自身の値を代入して、それを返す
    public String getStringValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getStringValue();
    }


    //値を返す
    public boolean getBooleanValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getBooleanValue();
    };


    //値を返す
    public ProcessUnit getStructValue(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
        return inputUnit[inputUnit.length-1].getStructValue();
    };

    //構造体を返す
    public ProcessStruct getStruct(){ return inputUnit[inputUnit.length-1].getStruct(); }


    //メンバ変数を返す
    public ProcessUnit[] getMemberVariable(){
    	// Member variables are read from the element loaded by setIndexedValue; on an out-of-range
    	// index, null is returned after the error is reported.
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); return inputUnit[inputUnit.length-1].getMemberVariable(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    	return null;
    };


    //初期化されているかどうかを返す
    public boolean isMemberInitialized(){
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); return inputUnit[inputUnit.length-1].isMemberInitialized(); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    	return false;
    };


    //メンバが等しいかどうかを返す
    public boolean equalsMember(ProcessUnit u){
    	// Compares u against the element at the shifted position; false is also the result for an
    	// out-of-range index.
    	try{ inputUnit[inputUnit.length-1].index = index + virtualIndexHead; inputUnit[inputUnit.length-1].setIndexedValue(); return inputUnit[inputUnit.length-1].equalsMember(u); }
    	catch(ArrayIndexOutOfBoundsException e){ arrayAccessError(); }
    	return false;
    };


    //エラーメッセージを出します
    private void arrayAccessError(){
      // Every caught out-of-range access in this class ends here.
      errorMessage = "配列のインデックスが、確保領域の外を指定しました。";
    	error(errorMessage);
    }


    //変数名を返します
    public String getFormula(){
        // Renders the source name followed by each index circuit's formula in brackets, outermost
        // first, e.g. a source named a with index circuits i and 2 gives a[i][2].
        String rep = "" + inputUnit[inputUnit.length-1].getName();
        int indLen = inputUnit.length;
        for(int k = 0; k < indLen-1;k++){ rep += "[" + inputUnit[k].getFormula() + "]"; }
        return rep;
    }


    //変数名を返します
    public String getFormula(int currentRank){
    	// Index formulas are rendered at least one rank deeper than this unit and never below the
    	// caller's rank, e.g. currentRank 0 with rank 2 gives 3.
    	int indexRank = Math.max(currentRank,rank+1);
        String rep = "" + inputUnit[inputUnit.length-1].getName();
        int indLen = inputUnit.length;
        for(int k = 0; k < indLen-1;k++){ rep += "[" + inputUnit[k].getFormula(indexRank) + "]"; }
        return rep;
    }


}
