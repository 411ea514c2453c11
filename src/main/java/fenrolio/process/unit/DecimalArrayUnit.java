/*
 * Holds a multi-dimensional array of doubles in flat row-major order, with the last dimension
 * varying fastest. formatArray zeroes it, alloc reshapes it while keeping elements that still fit,
 * and free drops it. index selects the element that setIndexedValue loads into the scalar decimal
 * value and that setDecimalValue, incrementAt and decrementAt change.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class DecimalArrayUnit extends ProcessUnit {
	public double [] array	;
	public DecimalArrayUnit()
	{
		inputType =DECIMAL_TYPE;
		valueType =DECIMAL_TYPE;
		nodeType=VALUE_TYPE;
		arrayType=true;
	}
	public DecimalArrayUnit( ProcessEngine processEngine)
	{
		this.processEngine=processEngine;
		inputType =DECIMAL_TYPE;
		valueType =DECIMAL_TYPE;
		nodeType=VALUE_TYPE;
		arrayType=true;
	}
	public DecimalArrayUnit( int[] length, ProcessEngine processEngine)
	{
		this.processEngine=processEngine;
		inputType =DECIMAL_TYPE;
		valueType =DECIMAL_TYPE;
		nodeType=VALUE_TYPE;
		arrayType=true;
		setLength(length);
	}
	public boolean isArrayNull()
	{
		if(array == null) return true;
		return false;
	}
	/**
	 * Reallocates only when the array is missing or a different size; capacity is updated only
	 * then. All cap slots are zeroed.
	 */
	public void formatArray(int cap)
	{
		int i;
		if(array==null || cap !=array.length)
		{
			capacity=cap;
			array =new double[capacity];
		}
		for(i=0;i < cap;i++)
		{
			array[i] =0;
		}
	}
	
	
	/**
	 * The dimension count comes from the current length, so a length must already be set; l needs
	 * at least that many entries.
	 */
	public void alloc(int l[])
	{
		int[] newLength = new int[l.length ];
		for(int i=0;i < l.length;i++) newLength[i]=l[i];
		int oldCapacity=capacity;
		int[] oldLength=length;
		double[] oldArray = array;	
		int newCapacity=1;
		int dim  =oldLength.length;
		for(int i=0; i< dim;i++)
		{
			newCapacity *= newLength[i];
		}
		double[] newArray =new double[newCapacity];
		for(int i=0;i < newCapacity;i++)
		{
			newArray[i]	=0;
		}
		int[] index =new int[dim];
		int[] multi =new int[dim];
		multi[0]=1;
		int multiCnt=1;
		multi[0]=1;
        // Strides from the last dimension: old length [2,3] gives multi [1,3].
        for(int i=1; i<dim;i++)
		{
			multiCnt *= oldLength[dim-i];
			multi[i]= multiCnt;
		}
		// copy the old elements that still fit into the new shape
		for(int i=0; i<oldCapacity;i++)
		{
			// Flat position i becomes a per-dimension index. For old length [2,3] resized to
			// [3,2], i=4 is [1,1] and moves to 1 + 1*2 = 3; elements outside the new bounds are
			// dropped.
			int dif=i;
			for(int d=dim-1; d>=0 ;d--)
			{
				index[dim-1-d] =dif/multi[d]	;
				dif %=multi[d];
			}
			boolean inRange =true;
			for(int d=0;d<dim;d++)
			{
				if(newLength[d]-1 < index [d]) inRange=false;
			}
			// 存在すれば
			if(inRange)
			{
				int newId =0;
				int newMultiUnit =1;
				for(int d=dim-1;d>=0;d--)
				{
					newId += newMultiUnit*index[d];
					newMultiUnit *=newLength[d];
				}
				newArray[newId]= oldArray[i];
				
			}
		}
		capacity=newCapacity;
		length=newLength;
		array =newArray;
		
	}
	
	
	public void free()
	{
		capacity=0;
		length=null;
		array=null;
	}
	public void setIndexedValue()
	{
		decimalValue= array[index];
	}
	/**
	 * Writes only the array slot; the scalar decimal value follows it only after setIndexedValue.
	 */
	public void setDecimalValue( double d)
	{
		array[index]=d;
	}

	/**
	 * Adds 1 to every element of the array, independent of index.
	 */
	public void increment()
	{
		for(int i=0;i< array.length;i++)
			array[i]=array[i]+1;
	}
	public void decrement()
	{
		for(int i=0;i< array.length;i++)
			array[i]=array[i]-1;
		}
	/**
	 * Changes only the element at the current index.
	 */
	public void incrementAt()
	{
		array[index]= array[index]+1;
	}
	public void decrementAt()
	{
		array[index]= array[index]-1;
	}
	public String getFormula()
	{
		return name;
	}
	public String getFormula( int m)
	{
		return name;
	}
	
}
