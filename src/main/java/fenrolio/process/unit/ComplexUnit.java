/*
 * Holds a single complex number as the inherited [real, imaginary] value. It can be built from two
 * doubles, from text, or as zero. Both getFormula methods ignore rank and render a constant as a
 * pair, or any other unit by its name.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class ComplexUnit extends ProcessUnit {
	public ComplexUnit() {
		valueType = COMPLEX_TYPE;
		nodeType = VALUE_TYPE;
		setComplexValue(new double[] { 0, 0 });
	}

	public ComplexUnit(double real, double imaginary, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		valueType = COMPLEX_TYPE;
		nodeType = VALUE_TYPE;
		setComplexValue(new double[] { real, imaginary });
	}

	/**
	 * Starts from 0+0i so the value is defined before the text overload of setComplexValue runs.
	 */
	public ComplexUnit(String text, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		setComplexValue(new double[] { 0, 0 });
		valueType = COMPLEX_TYPE;
		nodeType = VALUE_TYPE;
		decimalValue = 0;
		setComplexValue(text);
	}

	/**
	 * A constant with real 1.0 and imaginary -2.0 renders as (1.0,-2.0).
	 */
	public String getFormula() {
		if (isConst())
			return new StringBuffer().append("(").append(Double.toString(getComplexValue()[0])).append(",")
					.append(Double.toString(getComplexValue()[1])).append(")").toString();
		return name;
	}

	public String getFormula(int m) {
		if (isConst())
			return new StringBuffer().append("(").append(Double.toString(getComplexValue()[0])).append(",")
					.append(Double.toString(getComplexValue()[1])).append(")").toString();
		return name;
	}
}
