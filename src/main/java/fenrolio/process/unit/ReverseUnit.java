/*
 * Computes the logical NOT of one operand, either as a scalar or element by element over an array
 * operand whose shape it mirrors. The constructor copies dimension, lengths and capacity from an
 * array input, and operateArray refreshes that shape and cascades to the input. process then reads
 * the input at this unit's index and stores the negation in booleanValue.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * <p>Title: NOT演算ユニット </p>
 */

public class ReverseUnit extends ProcessUnit {

  public ReverseUnit() {
    valueType = BOOLEAN_TYPE;
    nodeType = VALUE_TYPE;
  }

  public ReverseUnit(ProcessUnit inputUnit, ProcessEngine processEngine) {
    this.processEngine = processEngine;
    valueType = BOOLEAN_TYPE;
    nodeType = VALUE_TYPE;
    this.inputUnit = new ProcessUnit[]{inputUnit};
    arrayType = false;
    for(int i = 0;i < this.inputUnit.length;i++){
      if (this.inputUnit[i].isArrayType()){
        arrayType = true;
        dimension = this.inputUnit[i].getDimension();
        length = this.inputUnit[i].getLength();
        capacity = this.inputUnit[i].getCapacity();
        break;
      }
    }
  }


  public int[] getLength() {
    for (int i = 0; i < inputUnit.length; i++) {
      if (inputUnit[i].isArrayType()) {
        length = inputUnit[i].getLength();
        return length;
      }
    }
    return null;
  }

  public void reloadLength() {
    length = getLength();
    dimension = length.length;
    capacity = 1;
    // Capacity is the product of the per-dimension lengths. For example, lengths {3, 4} give 12.
    for (int i = 0; i < dimension; i++) {
      capacity *= length[i];
    }
  }

  public void operateArray() {
    if (arrayType) {
      reloadLength();
    }
    for (int i = 0; i < inputUnit.length; i++) {
      inputUnit[i].operateArray();
    }
  }

  public void process() {
    // The input's index is set and resolved before the read, so the negation applies to the
    // element this unit is currently at.
    if (arrayType){
      inputUnit[0].index = this.index;
      inputUnit[0].setIndexedValue();
      booleanValue = !inputUnit[0].getBooleanValue();
    }else{
      booleanValue = !inputUnit[0].getBooleanValue();
    }
  }

  public String getFormula(int rank){
    if (getRank() == rank){
      return getStringValue();
    }
    String formula = "";
    // One rank below this node, the text is wrapped as "[ !", then the input's formula, then " = "
    // with this unit's value, and " ]".
    if (rank == getRank() + 1){
      formula += "[ !";
    }
    for (int i = 0;i < inputUnit.length;i++){
      formula += inputUnit[i].getFormula(rank);
    }
    if (rank == getRank() + 1){
      formula += " = "+getStringValue()+" ]";
    }else{
      formula += "";
    }
    return formula;
  }









}
