/*
 * Holds a multi-dimensional boolean array stored flat, with its shape in the inherited length and
 * capacity fields. formatArray sizes the storage and fills it with false, alloc reshapes it in
 * row-major order, and free clears it. Access goes through the inherited index field.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

//   arrayType = true : 配列変数
//   nodeType = 200 : 変数宣言
//   inputType/valueType = 105 : 論理配列型

public class BooleanArrayUnit extends ProcessUnit {

    // field //
    public boolean[] array;

	// constructor //
	// コンストラクタ
	public BooleanArrayUnit(){
    	inputType = BOOLEAN_TYPE;
    	valueType = BOOLEAN_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public BooleanArrayUnit(ProcessEngine pe){
		processEngine = pe;
    	inputType = BOOLEAN_TYPE;
    	valueType = BOOLEAN_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public BooleanArrayUnit(int[] dim, ProcessEngine pe){
		processEngine = pe;
    	inputType = BOOLEAN_TYPE;
    	valueType = BOOLEAN_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
    	setLength(dim);
	}
	
	public boolean isArrayNull(){
    	return this.array==null;
    }

    public void formatArray(int cap){
		// A new array is made only on a missing or differently sized array; a reused array is just
		// reset to false.
		if(this.array==null || cap!=this.array.length){
			capacity = cap;
			array = new boolean[capacity];
		}
		for(int i=0; i<cap; i++){
			this.array[i] = false;
		}
    }
    
    /**
     * Reshapes to dim in row-major layout, and new slots are false. length must be non-null, and
     * dim needs at least as many entries as the old shape. Example: going from [2,3] to [3,2],
     * flat 4 decodes to (1,1) and moves to 1*2+1 = 3.
     */
    public void alloc(int[] dim){
    	int[] tmp_dim = new int[dim.length];
		for(int i=0; i<dim.length; i++){
			tmp_dim[i] = dim[i];
		}
    	int capacity_old = capacity;
    	int dimension_old = length.length;
    	int[] length_old = length;
    	boolean[] array_old = this.array;
		int[] index = new int[dimension_old];
    	int[] decimal = new int[dimension_old];
    	int capacity_new = 1;
    	for(int i=0; i<dimension_old; i++){
    		capacity_new *= tmp_dim[i];
    	}
    	boolean[] array_new = new boolean[capacity_new];
    	for(int i=0; i<capacity_new; i++){
    		array_new[i] = false;
    	}
		// strides of the old shape, smallest first (row-major)
		decimal[0] = 1;
    	for(int k=1; k<dimension_old; k++){
    		// For an old shape of [2,3,4] this gives decimal = [1,4,12].
    		decimal[k] = decimal[k-1] * length_old[dimension_old-k];
    	}
    	for(int n=0; n<capacity_old; n++){
    		int m = n;
    		for(int k=dimension_old-1; 0<=k; k--){
    			index[dimension_old-1-k] = m / decimal[k];
    			m = m % decimal[k];
    		}
    		boolean flag = true;
    		// Any index past its new bound clears flag, and that element is dropped.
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

    /**
     * index must lie between 0 and array.length-1.
     */
    public void setIndexedValue(){
    	booleanValue = array[index];
    }
    public void setBooleanValue(boolean val){
    	array[index] = val;
    }

    public String getFormula(){
    	return name;
    }
    
    public String getFormula(int dim){
        return name;
    }
}
