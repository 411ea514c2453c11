/*
 * A numeric constant whose value type can be switched between fixed-width and arbitrary-precision
 * forms to match the circuit's process mode. Its formulas render only the decimal value, whatever
 * its value type.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;

public class ConstantUnit extends ProcessUnit {
	public ConstantUnit() {
		valueType = UNKNOWN_TYPE;
		nodeType = VALUE_TYPE;
	}

	public ConstantUnit(int type, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		valueType = type;
		nodeType = VALUE_TYPE;
	}

	/**
	 * VARIABLE mode promotes decimal, integer and complex to their big counterparts, and BINARY64
	 * mode demotes them back. Any other mode, or a type outside these pairs, leaves valueType
	 * unchanged.
	 */
	public void setProcessMode(int processMode) {
		if (processMode == ProcessCircuit.VARIABLE) {
			if (valueType == DECIMAL_TYPE)
				valueType = BIGDECIMAL_TYPE;
			if (valueType == INTEGER_TYPE)
				valueType = BIGINTEGER_TYPE;
			if (valueType == COMPLEX_TYPE)
				valueType = BIGCOMPLEX_TYPE;

		} else if (processMode == ProcessCircuit.BINARY64) {
			if (valueType == BIGDECIMAL_TYPE)
				valueType = DECIMAL_TYPE;
			if (valueType == BIGINTEGER_TYPE)
				valueType = INTEGER_TYPE;
			if (valueType == BIGCOMPLEX_TYPE)
				valueType = COMPLEX_TYPE;

		}
	}

	public String getFormula() {
		// Negative values are parenthesized, so -2.5 renders as (-2.5); the ranked overload below
		// returns the bare number.
		if (decimalValue < 0) {
			return new StringBuffer().append("(").append(Double.toString(decimalValue)).append(")").toString();
		} else {
			return Double.toString(decimalValue);
		}
	}

	public String getFormula(int m) {
		return Double.toString(decimalValue);
	}
}
