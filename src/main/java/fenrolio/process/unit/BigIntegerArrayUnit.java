/*
 * Holds a multi-dimensional BigInteger array stored flat, with its shape in the inherited length
 * and capacity fields. formatArray sizes the storage and fills it with BigInteger.ZERO. alloc
 * (row-major) and __alloc (column-major) reshape it, keeping elements whose indices still fit, and
 * free clears it. Element access goes through the inherited index field, which both
 * setIndexedValue and setBigIntegerValue use.
 */
package fenrolio.process.unit;

import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

//   arrayType = true : 配列変数
//   nodeType = 200 : 変数宣言
//   inputType/valueType = 104 : BigInteger配列変数

public class BigIntegerArrayUnit extends ProcessUnit {

	// field //
    public BigInteger[] array;
	
	// constructor //
	// コンストラクタ
	public BigIntegerArrayUnit(){
    	inputType = BIGINTEGER_TYPE;
    	valueType = BIGINTEGER_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public BigIntegerArrayUnit(ProcessEngine pe){
		processEngine = pe;
    	inputType = BIGINTEGER_TYPE;
    	valueType = BIGINTEGER_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public BigIntegerArrayUnit(int[] dim, ProcessEngine pe){
		processEngine = pe;
    	inputType = BIGINTEGER_TYPE;
    	valueType = BIGINTEGER_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
    	setLength(dim);
	}
	
	public boolean isArrayNull(){
    	return this.array==null;
    }

    public void formatArray(int cap){
    	// Reallocates only when no array exists or its length differs from cap; capacity changes
    	// only then, and length never does.
    	if(array==null || cap!=array.length){
    		capacity = cap;
    		array = new BigInteger[capacity];
    	}
		for(int i=0; i<cap; i++){
			array[i] = null;
			array[i] = BigInteger.ZERO;
		}
    }

    /**
     * Reshapes to dim in row-major layout. length must be non-null, and dim needs at least as many
     * entries as the old shape. Elements with every index inside the new bounds keep their
     * position and the others are dropped. Example: going from [2,3] to [2,2], flat 5 decodes to
     * (1,2); index 2 passes bound 1, so that element is lost.
     */
    public void alloc(int[] dim){
    	int[] tmp_dim = new int[dim.length];
		for(int i=0; i<dim.length; i++){
			tmp_dim[i] = dim[i];
		}
    	int capacity_old = capacity;
    	int dimension_old = length.length;
    	int[] length_old = length;
    	BigInteger[] array_old = array;
		int[] index = new int[dimension_old];
    	int[] decimal = new int[dimension_old];
    	int capacity_new = 1;
    	for(int i=0; i<dimension_old; i++){
    		capacity_new *= tmp_dim[i];
    	}
    	BigInteger[] array_new = new BigInteger[capacity_new];
    	for(int i=0; i<capacity_new; i++){
    		array_new[i] = BigInteger.ZERO;
    	}
		// strides of the old shape, smallest first (row-major)
		decimal[0] = 1;
    	// For an old shape of [2,3,4] this gives decimal = [1,4,12], the largest stride being the
    	// step of the first index.
    	for(int k=1; k<dimension_old; k++){
    		decimal[k] = decimal[k-1] * length_old[dimension_old-k];
    	}
    	
    	for(int n=0; n<capacity_old; n++){
    		int m = n;
    		// Divides by the largest stride first, so index[0] is the first dimension.
    		for(int k=dimension_old-1; 0<=k; k--){
    			index[dimension_old-1-k] = m / decimal[k];
    			m = m % decimal[k];
    		}
    		boolean flag = true;
    		for(int k=0; k<dimension_old; k++){
    			if(tmp_dim[k]-1<index[k]) flag = false;
    		}
    		if(flag){
    			int p = 1;
    			int n_new = 0;
    			// Re-encodes from the last dimension, with the multiplier p growing by each new
    			// length.
    			for(int k=dimension_old-1; 0<=k; k--){
    				n_new += p * index[k];
    				p *= tmp_dim[k];
    			}
    			array_new[n_new] = array_old[n];
    		}
    	}
    	capacity = capacity_new;
    	length = tmp_dim;
    	array = array_new;
    }
    
    /**
     * Uses column-major layout: strides build from the first length, so old [2,3] gives strides
     * [1,2], and flat 4 decodes to (0,2). Under [3,4] that element lands at 0+3*2 = 6.
     */
    public void __alloc(int[] dim){
    	int[] tmp_dim = new int[dim.length];
		for(int i=0; i<dim.length; i++){
			tmp_dim[i] = dim[i];
		}
    	int capacity_old = capacity;
    	int dimension_old = length.length;
    	int[] length_old = length;
    	BigInteger[] array_old = array;
		int[] index = new int[dimension_old];
    	int[] decimal = new int[dimension_old];
    	int capacity_new = 1;
    	for(int i=0; i<dimension_old; i++){
    		capacity_new *= tmp_dim[i];
    	}
    	BigInteger[] array_new = new BigInteger[capacity_new];
    	for(int i=0; i<capacity_new; i++){
    		array_new[i] = BigInteger.ZERO;
    	}
		decimal[0] = 1;
    	for(int k=1; k<dimension_old; k++){
    		decimal[k] = decimal[k-1] * length_old[k-1];
    	}
    	
    	for(int n=0; n<capacity_old; n++){
    		int m = n;
    		for(int k=dimension_old-1; 0<=k; k--){
    			index[k] = m / decimal[k];
    			m = m % decimal[k];
    		}
    		boolean flag = true;
    		for(int k=0; k<dimension_old; k++){
    			if(tmp_dim[k]-1<index[k]) flag = false;
    		}
    		if(flag){
    			int p = 1;
    			int n_new = 0;
    			for(int k=0; k<dimension_old; k++){
    				n_new += p * index[k];
    				p *= tmp_dim[k];
    			}
    			array_new[n_new] = array_old[n];
    		}
    	}
    	capacity = capacity_new;
    	length = tmp_dim;
    	array = array_new;
    }
    
    /**
     * After this, both alloc variants fail on length.length until a shape is set again.
     */
    public void free(){
		capacity = 0;
		length = null;
		array = null;
    }

    /**
     * index must lie between 0 and array.length-1.
     */
    public void setIndexedValue(){
    	bigIntegerValue = array[index];
    }
    public void setBigIntegerValue(BigInteger val){
    	array[index] = val;
    }

    /**
     * Adds one to every element rather than to array[index]; incrementAt changes only the indexed
     * element.
     */
    public void increment(){
    	for(int i=0; i<array.length; i++){
    		array[i] = array[i].add(bi_one);
    	}
    }
    public void decrement(){
    	for(int i=0; i<array.length; i++){
    		array[i] = array[i].subtract(bi_one);
    	}
    }
    public void incrementAt(){
    	array[index] = array[index].add(bi_one);
    }
    public void decrementAt(){
    	array[index] = array[index].subtract(bi_one);
    }

    /**
     * Both overloads return the name, and dim is ignored.
     */
    public String getFormula(){
    	return name;
    }
    
    public String getFormula(int dim){
    	return name;
    }
}
