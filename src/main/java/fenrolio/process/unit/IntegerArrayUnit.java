package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

//   arrayType = true : 配列変数
//   nodeType = 200 : 変数宣言
//   inputType/valueType = 101 : 整数配列変数

public class IntegerArrayUnit extends ProcessUnit {

	// field //
    public long[] array;
	
	// constructor //
	// コンストラクタ
	public IntegerArrayUnit(){
    	inputType = INTEGER_TYPE;
    	valueType = INTEGER_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public IntegerArrayUnit(ProcessEngine pe){
		processEngine = pe;
    	inputType = INTEGER_TYPE;
    	valueType = INTEGER_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public IntegerArrayUnit(int[] dim, ProcessEngine pe){
		processEngine = pe;
    	inputType = INTEGER_TYPE;
    	valueType = INTEGER_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
    	setLength(dim);
	}
	
	public boolean isArrayNull(){
    	return this.array==null;
    }

    /**
     * The array is reused when its length already equals cap, and capacity changes only on
     * reallocation. Every slot is reset to 0.
     */
    public void formatArray(int cap){
    	if(array==null || cap!=array.length){
    		capacity = cap;
    		array = new long[capacity];
    	}
		for(int i=0; i<cap; i++){
			array[i] = 0;
		}
    }

    /**
     * Row-major reshape. Old elements whose indices fit the new shape are kept, others are
     * dropped, and new slots start at 0. dim is copied and must have at least as many entries
     * as the old shape.
     */
    public void alloc(int[] dim){
    	int[] tmp_dim = new int[dim.length];
		for(int i=0; i<dim.length; i++){
			tmp_dim[i] = dim[i];
		}
    	int capacity_old = capacity;
    	int dimension_old = length.length;
    	int[] length_old = length;
    	long[] array_old = array;
		int[] index = new int[dimension_old];
    	int[] decimal = new int[dimension_old];
    	int capacity_new = 1;
    	for(int i=0; i<dimension_old; i++){
    		capacity_new *= tmp_dim[i];
    	}
    	long[] array_new = new long[capacity_new];
    	for(int i=0; i<capacity_new; i++){
    		array_new[i] = 0;
    	}
		// strides of the old shape, smallest first (row-major)
		decimal[0] = 1;
    	for(int k=1; k<dimension_old; k++){
    		decimal[k] = decimal[k-1] * length_old[dimension_old-k];
    	}
    	
    	// Example: old shape {2,3} gives strides {1,3}. n=5 decodes to {1,2}, which is dropped if
    	// the new shape is {2,2}.
    	for(int n=0; n<capacity_old; n++){
    		int m = n;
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
    			// Example: index {1,0} in new shape {2,2} gives n_new = 0 + 2*1 = 2.
    			for(int k=dimension_old-1; 0<=k; k--){
    				n_new += p * index[k];
    				p *= tmp_dim[k];
    			}
    			array_new[n_new] = array_old[n];
    		}
    	}
    	// The fields change only after the copy completes.
    	capacity = capacity_new;
    	length = tmp_dim;
    	array = array_new;
    }
    
    public void free(){
		capacity = 0;
		length = null;
		array = null;
    }

    /**
     * Uses the inherited index, which must already be set within capacity.
     */
    public void setIndexedValue(){
    	integerValue = array[index];
    }
    public void setIntegerValue(long val){
    	array[index] = val;
    }

    /**
     * Changes every element. incrementAt and decrementAt touch only the element at index.
     */
    public void increment(){
    	for(int i=0; i<array.length; i++){
    		array[i] = array[i] + 1;
    	}
    }
    public void decrement(){
    	for(int i=0; i<array.length; i++){
    		array[i] = array[i] - 1;
    	}
    }
    public void incrementAt(){
    	array[index] = array[index] + 1;
    }
    public void decrementAt(){
    	array[index] = array[index] - 1;
    }

    public String getFormula(){
    	return name;
    }
    
    public String getFormula(int dim){
    	return name;
    }
}
