/*
 * Wraps another unit as a parenthesised expression. Every getter, with or without an index,
 * forwards to the wrapped reference. getFormula adds the parentheses according to rank:
 * getFormula() passes Integer.MAX_VALUE, while getFormula(rank) compares rank with getRank().
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

// ReferenceUnit を継承し、'(' と ')' を追加 //
public class BracketUnit extends ReferenceUnit {
    
    // constructor //
    public BracketUnit(ProcessUnit reference, ProcessEngine pe){
    	// The wrapper takes the reference's value type and records it as its only input unit.
    	nodeType = FUNCTION_TYPE;
		setReference(reference);
		processEngine = pe;
		setValueType(reference.getValueType());
    	inputUnit = new ProcessUnit[]{reference};
    	arrayType = false;
    	// Dimension, length and capacity are read once here instead of on each use.
    	if(reference.arrayType){
    		arrayType = true;
    		dimension = reference.getDimension();
    		length = reference.getLength();
    		capacity = reference.getCapacity();
    	}
    }

    // selector //
    // セレクタ
    public long getIntegerValue(){
		return getReference().getIntegerValue();
    }
    public double getDecimalValue(){
		return getReference().getDecimalValue();
    }
    public double[] getComplexValue(){
		return getReference().getComplexValue();
    }
    public BigInteger getBigIntegerValue(){
		return getReference().getBigIntegerValue();
    }
    public BigDecimal getBigDecimalValue(){
		return getReference().getBigDecimalValue();
    }
    public BigDecimal[] getBigComplexValue(){
		return getReference().getBigComplexValue();
    }
    public String getStringValue(){
		return getReference().getStringValue();
    }
    public boolean getBooleanValue(){
		return getReference().getBooleanValue();
    }
    public ProcessUnit getStructValue(){
		return getReference().getStructValue();
    }

    // index付きセレクタ
    public synchronized long getIntegerValue(int index){
    	// Locks this wrapper, not the reference, while delegating.
    	return getReference().getIntegerValue(index);
    }
    public synchronized double getDecimalValue(int index){
    	return getReference().getDecimalValue(index);
    }
    public synchronized double[] getComplexValue(int index){
    	return getReference().getComplexValue(index);
    }
    public synchronized BigInteger getBigIntegerValue(int index){
    	return getReference().getBigIntegerValue(index);
    }
    public synchronized BigDecimal getBigDecimalValue(int index){
    	return getReference().getBigDecimalValue(index);
    }
    public synchronized BigDecimal[] getBigComplexValue(int index){
    	return getReference().getBigComplexValue(index);
    }
    public synchronized String getStringValue(int index){
    	return getReference().getStringValue(index);
    }
    public synchronized boolean getBooleanValue(int index){
    	return getReference().getBooleanValue(index);
    }
    public synchronized ProcessUnit getStructValue(int index){
    	return getReference().getStructValue(index);
    }

    public String getFormula(){
    	// Unless getRank() is at or just below Integer.MAX_VALUE, this returns the reference's
    	// formula wrapped in parentheses; for example, a+b becomes (a+b).
    	return getFormula(Integer.MAX_VALUE);
    }
    
    public String getFormula(int rank){
		// When rank equals getRank(), the string value is returned bare. At getRank()+1 it is
		// wrapped in parentheses.
		if(getRank() == rank)
			return getStringValue();
		else {
		    String formula = "";
		    if(rank == getRank()+1) {
		    	formula = "("+getStringValue();
				formula += ")";
		    } else {
		    	// For other ranks, the reference builds its own formula at the same rank, and the
		    	// result is then enclosed.
		    	formula = "("+getReference().getFormula(rank);
				formula += ")";
		    }
		    return formula;
		}
    }
    
}
