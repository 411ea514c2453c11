/*
 * Holds a multi-dimensional BigDecimal array stored flat in one Java array, with its shape kept in
 * the inherited length and capacity fields. formatArray sizes the storage and zero-fills it. alloc
 * and _alloc reshape it and keep each element whose indices still fit, and free clears everything.
 * Single elements are read and written at the inherited index field: setIndexedValue copies
 * array[index] into bigDecimalValue, and setBigDecimalValue stores a value there.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

//   arrayType = true : 配列変数
//   nodeType = 200 : 変数宣言
//   inputType/valueType = 103 : BigDecimal配列変数

public class BigDecimalArrayUnit extends ProcessUnit {
	
	// field //
    public BigDecimal[] array;
    
	// static //
    public static final BigDecimal zero = new BigDecimal("0.0");
	
	// constructor //
	// コンストラクタ
	public BigDecimalArrayUnit(){
    	inputType = BIGDECIMAL_TYPE;
    	valueType = BIGDECIMAL_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public BigDecimalArrayUnit(ProcessEngine pe){
		processEngine = pe;
    	inputType = BIGDECIMAL_TYPE;
    	valueType = BIGDECIMAL_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
    
	public BigDecimalArrayUnit(int[] dim, ProcessEngine pe){
		processEngine = pe;
    	inputType = BIGDECIMAL_TYPE;
    	valueType = BIGDECIMAL_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
    	setLength(dim);
    }

    public boolean isArrayNull(){
    	return array==null;
    }
    
    public void formatArray(int cap){
		// A new array is made only when none exists or its length differs from cap; otherwise the
		// array is reused and refilled, and capacity keeps its value. The shape in length is not
		// touched here.
		if(this.array==null || cap!=this.array.length){
			capacity = cap;
	    	array = new BigDecimal[capacity];
		}
    	// Every slot gets the shared constant zero, which works because BigDecimal is immutable.
    	for(int i=0; i<cap; i++){
    		array[i] = zero;
    	}
    }

    /**
     * Reshapes to dim with row-major layout for both shapes. length must be non-null, and free()
     * sets it to null. dim needs at least as many entries as the old shape, and only that many
     * enter the new capacity. Elements whose old indices all fit keep their position, the rest are
     * dropped, and new slots are zero. Example: going from [2,3] to [3,2], flat 4 decodes to (1,1)
     * and re-encodes to 1*2+1 = 3.
     */
    public void alloc(int[] dim){
    	int[] tmp_dim = new int[dim.length];
		for(int i=0; i<dim.length; i++){
			tmp_dim[i] = dim[i];
		}
    	int capacity_old = capacity;
    	int dimension_old = length.length;
    	int[] length_old = length;
    	BigDecimal[] array_old = array;
		int[] index = new int[dimension_old];
    	int[] decimal = new int[dimension_old];
    	int capacity_new = 1;
    	for(int i=0; i<dimension_old; i++){
    		capacity_new *= tmp_dim[i];
    	}
    	BigDecimal[] array_new = new BigDecimal[capacity_new];
    	for(int i=0; i<capacity_new; i++){
    		array_new[i] = new BigDecimal("0.0");
    	}
		// strides of the old shape, smallest first (row-major)
		decimal[0] = 1;
    	// For an old shape of [2,3,4] this gives decimal = [1,4,12].
    	for(int k=1; k<dimension_old; k++){
    		decimal[k] = decimal[k-1] * length_old[dimension_old-k];
    	}

    	for(int n=0; n<capacity_old; n++){
    		int m = n;
    		for(int k=dimension_old-1; 0<=k; k--){
    			index[dimension_old-1-k] = m / decimal[k];
    			m = m % decimal[k];
    		}
    		boolean flag = true;
    		// If any index reaches or passes the new length in its dimension, flag is cleared and
    		// the element is lost when shrinking.
    		for(int k=0; k<dimension_old; k++){
    			if(tmp_dim[k]-1<index[k]) flag = false;
    		}
    		if(flag){
    			int p = 1;
    			int n_new = 0;
    			for(int k=dimension_old-1; 0<=k; k--){
    				n_new += p * index[k];
    				p *= tmp_dim[k];
    			}
    			array_new[n_new] = array_old[n];
    		}
    	}
    	// The fields are swapped only after copying, so array_old stays readable for the whole
    	// loop.
    	capacity = capacity_new;
    	length = tmp_dim;
    	array = array_new;
    }
    
    /**
     * Performs the same reshape as alloc but in column-major layout, where the first index changes
     * fastest. Example: for old [2,3] the strides are [1,2], so flat 4 decodes to (0,2). Under
     * [3,2] its index 2 passes bound 1 and it is dropped; under [3,4] it lands at 0+3*2 = 6.
     */
    public void _alloc(int[] dim){
    	int[] tmp_dim = new int[dim.length];
		for(int i=0; i<dim.length; i++){
			tmp_dim[i] = dim[i];
		}
    	int capacity_old = capacity;
    	int dimension_old = length.length;
    	int[] length_old = length;
    	BigDecimal[] array_old = array;
		int[] index = new int[dimension_old];
    	int[] decimal = new int[dimension_old];
    	int capacity_new = 1;
    	for(int i=0; i<dimension_old; i++){
    		capacity_new *= tmp_dim[i];
    	}
    	BigDecimal[] array_new = new BigDecimal[capacity_new];
		BigDecimal tmp_zero = new BigDecimal("0.0");
    	for(int i=0; i<capacity_new; i++){
    		array_new[i] = tmp_zero;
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
     * alloc then fails on length.length until a shape is set again.
     */
    public void free(){
    	capacity = 0;
    	length = null;
    	array = null;
    }

    public void setIndexedValue(){
    	bigDecimalValue = array[index];
    }
    public void setBigDecimalValue(BigDecimal val){
    	array[index] = val;
    }

    /**
     * Adds one to every element, not just array[index]. A null array or null element throws
     * NullPointerException.
     */
    public void increment(){
    	for(int i=0; i<array.length; i++){
    		array[i] = array[i].add(bd_one);
    	}
    }
    public void decrement(){
    	for(int i=0; i<array.length; i++){
    		array[i] = array[i].subtract(bd_one);
    	}
    }
    public void incrementAt(){
    	array[index] = array[index].add(bd_one);
    }
    public void decrementAt(){
    	array[index] = array[index].subtract(bd_one);
    }

    /**
     * An array has no literal form, so both overloads return the name and ignore dim.
     */
    public String getFormula(){
    	return name;
    }
    
    public String getFormula(int dim){
    	return name;
    }
    
}
