/*
 * Wraps one input unit and reads its value through the getter that matches this unit's own value
 * type, so the cast is the input's own conversion to that type. process copies the value and, for
 * array inputs, the array shape. setIndex and setIndexedValue keep the input's index in step with
 * this unit's, so element reads go through the input. The two getFormula methods render either the
 * converted value or a trace line showing the cast, its source and its result.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class CastUnit extends ProcessUnit {
	/**
	 * With UNKNOWN_TYPE and no input, this unit matches none of the type branches, so process and
	 * setIndexedValue copy nothing.
	 */
	public CastUnit()
	{
		valueType =UNKNOWN_TYPE;
		nodeType=VALUE_TYPE;
	}
	/**
	 * The target type is given as type, and the single input is the value being converted.
	 */
	public CastUnit( ProcessUnit unit,int type, ProcessEngine processEngine)
	{
		this.processEngine=processEngine;
		valueType =type;
		nodeType=VALUE_TYPE;
		inputUnit = new ProcessUnit[1];
		inputUnit[0]=unit;
	}
	public void process()
	{
		// When processing is not permitted, the previous value and shape are kept.
		if(!processPermission) return;
		// An array input makes this unit an array of the same length and dimension; a scalar input
		// leaves arrayType as it was.
		if(inputUnit[0].isArrayType() )
		{
			arrayType=true;
			setLength(inputUnit[0].getLength()	);
			dimension=inputUnit[0].getDimension();
		}
		// Exactly one branch runs, chosen by the target type. A type outside the eight listed
		// leaves every value field unchanged.
		if(getValueType() == INTEGER_TYPE)
		{
			integerValue= inputUnit[0].getIntegerValue();
			return;
		}
		if(getValueType() == DECIMAL_TYPE)
		{
			decimalValue= inputUnit[0].getDecimalValue();
			return;
		}
		if(getValueType() == COMPLEX_TYPE)
		{
			setComplexValue( inputUnit[0].getComplexValue());
			return;
		}
		if(getValueType() == BIGINTEGER_TYPE)
		{
			bigIntegerValue= inputUnit[0].getBigIntegerValue();
			return;
		}
		if(getValueType() == BIGDECIMAL_TYPE)
		{
			bigDecimalValue= inputUnit[0].getBigDecimalValue();
			return;
		}
		if(getValueType() == BIGCOMPLEX_TYPE)
		{
			setBigComplexValue( inputUnit[0].getBigComplexValue());
			return;
		}
		if(getValueType() == STRING_TYPE)
		{
			stringValue= inputUnit[0].getStringValue();
			return;
		}	
		if(getValueType() == BOOLEAN_TYPE)
		{
			booleanValue= inputUnit[0].getBooleanValue();
			return;
		}
	}
	/**
	 * Moves the input's index and takes it as this unit's own. This unit's value is refreshed by
	 * setIndexedValue.
	 */
	public void setIndex(int[] i)
 	{
		inputUnit[0].setIndex(i);
		index = inputUnit[0].index;
	}	
	/**
	 * The index is pushed into the input and the input's element is refreshed before the same
	 * typed getter is read, so this unit reflects the input's element at index.
	 */
	public void setIndexedValue()
	{
		inputUnit[0].index=index ;
		inputUnit[0].setIndexedValue();
		if(getValueType() == INTEGER_TYPE)
		{
			integerValue= inputUnit[0].getIntegerValue();
			return;
		}
		if(getValueType() == DECIMAL_TYPE)
		{
			decimalValue= inputUnit[0].getDecimalValue();
			return;
		}
		if(getValueType() == COMPLEX_TYPE)
		{
			setComplexValue( inputUnit[0].getComplexValue());
			return;
		}
		if(getValueType() == BIGINTEGER_TYPE)
		{
			bigIntegerValue= inputUnit[0].getBigIntegerValue();
			return;
		}
		if(getValueType() == BIGDECIMAL_TYPE)
		{
			bigDecimalValue= inputUnit[0].getBigDecimalValue();
			return;
		}
		if(getValueType() == BIGCOMPLEX_TYPE)
		{
			setBigComplexValue( inputUnit[0].getBigComplexValue());
			return;
		}
		if(getValueType() == STRING_TYPE)
		{
			stringValue= inputUnit[0].getStringValue();
			return;
		}	
		if(getValueType() == BOOLEAN_TYPE)
		{
			booleanValue= inputUnit[0].getBooleanValue();
			return;
		}
	}	
	/**
	 * Runs process first so the rendered value is current. Complex and big-complex casts fall
	 * through to the empty string.
	 */
	public String getFormula()
	{
		process();
		if(getValueType() == INTEGER_TYPE)
			return Long.toString(integerValue);
		if(getValueType() == DECIMAL_TYPE)
			return Double.toString(decimalValue);
		if(getValueType() == BIGINTEGER_TYPE)
			return new StringBuffer().append("").append(bigIntegerValue).toString();
		if(getValueType() == BIGDECIMAL_TYPE)
			return new StringBuffer().append("").append(bigDecimalValue).toString();
		if(getValueType() == STRING_TYPE)
			return stringValue;
		if(getValueType() == BOOLEAN_TYPE)
			return new StringBuffer().append("").append(booleanValue).toString();
		return "";
	}
	
	/**
	 * At this unit's rank it returns the string value. One rank above, it shows source and result;
	 * for an int cast of an input whose string is 2.5 and whose integer value is 2, the text is "
	 * [ (int)2.5=2 ]  ". Higher ranks show the cast prefix followed by the input's formula at m.
	 */
	public String getFormula( int m)
	{
		if(getRank() == m)
		{
			return getStringValue();
		}
		else
		{
			String formula="";
			if(m==getRank()+1)
			{
				process();
				if(getValueType() == INTEGER_TYPE)
					return new StringBuffer().append( formula ).append("  [ (int)").append( inputUnit[0].getStringValue() ).append("=").append(Long.toString(integerValue)).append(" ]  ").toString();
				if(getValueType() == DECIMAL_TYPE)
					return new StringBuffer().append( formula ).append("  [ (float)").append( inputUnit[0].getStringValue() ).append("=").append(Double.toString(decimalValue)).append(" ]  ").toString();
				if(getValueType() == BIGINTEGER_TYPE)
					return new StringBuffer().append( formula ).append("  [ (varint)").append( inputUnit[0].getStringValue() ).append("=").append(bigIntegerValue).append(" ]  ").toString();
				if(getValueType() == BIGDECIMAL_TYPE)
					return new StringBuffer().append( formula ).append("  [ (varfloat)").append( inputUnit[0].getStringValue() ).append("=").append(bigDecimalValue).append(" ]  ").toString();
				if(getValueType() == STRING_TYPE)
					return new StringBuffer().append( formula ).append("  [ (string)").append( inputUnit[0].getStringValue() ).append("=").append(stringValue).append(" ]  ").toString();
				if(getValueType() == BOOLEAN_TYPE)
					return new StringBuffer().append( formula ).append("  [ (bool)").append( inputUnit[0].getStringValue() ).append("=").append(booleanValue ).append(" ]  ").toString();
				// Reached for complex, big-complex and unknown types; since formula is still
				// empty, the result is just "unknown type cast".
				formula += new StringBuffer().append( formula ).append("unknown type cast").toString();
			}
			else
			{
				process();
				if(getValueType() == INTEGER_TYPE)
					return new StringBuffer().append( formula ).append("(int)").append(inputUnit[0].getFormula(m)).toString();
				if(getValueType() == DECIMAL_TYPE)
					return new StringBuffer().append( formula ).append("(float)").append(inputUnit[0].getFormula(m)).toString();
				if(getValueType() == BIGINTEGER_TYPE)
					return new StringBuffer().append( formula ).append("(varint)").append(inputUnit[0].getFormula(m)).toString();
				if(getValueType() == BIGDECIMAL_TYPE)
					return new StringBuffer().append( formula ).append("(varfloat)").append(inputUnit[0].getFormula(m)).toString();
				if(getValueType() == STRING_TYPE)
					return new StringBuffer().append( formula ).append("(string)").append(inputUnit[0].getFormula(m)).toString();
				if(getValueType() == BOOLEAN_TYPE)
					return new StringBuffer().append( formula ).append("(bool)").append(inputUnit[0].getFormula(m)).toString();
				formula += new StringBuffer().append( formula ).append("unknown type cast").toString();
			}
			return formula;
		}
	}

}
