/*
 * Multiplies all of its inputs together, element by element when any input is an array. The
 * constructor stores the inputs, fixes the result type and copies the array shape from the first
 * array-typed input. operateArray refreshes that shape and then recurses into each input. process
 * picks one routine by value type, and each routine folds the inputs left to right into the
 * matching inherited value field. Array routines point every input at this unit's index before
 * reading it, and the string routines report an error instead of a product.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

/**
 * <p>Title: 乗算ユニット</p>
 */

public class SIMDMultiplicationUnit
    extends ProcessUnit {

  public SIMDMultiplicationUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine) {
    this.processEngine = processEngine;
    this.inputUnit = inputUnit;
    nodeType = FUNCTION_TYPE;
    // The result type must be fixed before process dispatches on getValueType. The array shape is
    // then copied from the first array-typed input only.
    setValueType();
    for (int i = 0; i < this.inputUnit.length; i++) {
      if (this.inputUnit[i].isArrayType()) {
        arrayType = true;
        dimension = this.inputUnit[i].getDimension();
        length = this.inputUnit[i].getLength();
        capacity = this.inputUnit[i].getCapacity();
        break;
      }
    }
  }

  /**
   * Caches and returns the length of the first array-typed input, or null when no input is an
   * array.
   */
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
    // Requires an array-typed input, because getLength returns null otherwise. operateArray calls
    // this only when arrayType is set.
    dimension = length.length;
    capacity = 1;
    // Capacity is the product of the lengths, as in the other SIMD units. For example, {3, 4}
    // gives 12.
    for (int i = 0; i < dimension; i++) {
      capacity *= length[i];
    }
  }

  /**
   * The shape is reloaded before the inputs are refreshed, so this unit reads its inputs' lengths
   * as they were before their own operateArray runs.
   */
  public void operateArray() {
    if (arrayType) {
      reloadLength();
    }
    for (int i = 0; i < inputUnit.length; i++) {
      inputUnit[i].operateArray();
    }
  }

  /**
   * Dispatch is on the result type fixed in the constructor, not on each input's own type.
   */
  public void process() {
    if (arrayType) {
      // A value type not listed here leaves the previous result untouched.
      if(getValueType() == INTEGER_TYPE) {
        integerArrayProcess();
      }else if (getValueType() == DECIMAL_TYPE){
        decimalArrayProcess();
      }else if(getValueType() == COMPLEX_TYPE) {
        complexArrayProcess();
      }else if(getValueType() == BIGINTEGER_TYPE) {
        bigIntegerArrayProcess();
      }else if(getValueType() == BIGDECIMAL_TYPE) {
        bigDecimalArrayProcess();
      }else if(getValueType() == BIGCOMPLEX_TYPE) {
        bigComplexArrayProcess();
      }else if(getValueType() == STRING_TYPE){
        stringArrayProcess();
      }
    } else {
      if(getValueType() == INTEGER_TYPE) {
        integerProcess();
      }else if (getValueType() == DECIMAL_TYPE){
        decimalProcess();
      }else if(getValueType() == COMPLEX_TYPE) {
        complexProcess();
      }else if(getValueType() == BIGINTEGER_TYPE) {
        bigIntegerProcess();
      }else if(getValueType() == BIGDECIMAL_TYPE) {
        bigDecimalProcess();
      }else if(getValueType() == BIGCOMPLEX_TYPE) {
        bigComplexProcess();
      }else if(getValueType() == STRING_TYPE){
        stringProcess();
      }
    }
  }

  private void integerArrayProcess(){
    // Each input must be moved to this unit's element index before its value is read. A scalar
    // input ignores the index, so it multiplies every element.
    inputUnit[0].index = this.index;
    inputUnit[0].setIndexedValue();
    // The fold starts from the first input rather than from 1, so a single input passes its value
    // through unchanged.
    integerValue = inputUnit[0].getIntegerValue();
      for (int i = 1;
           i < inputUnit.length;
           i++) {
        inputUnit[i].index = this.index;
        inputUnit[i].setIndexedValue();
        // Long multiplication wraps silently on overflow.
        integerValue *= inputUnit[i].getIntegerValue();
      }
  }

  /**
   * Double multiplication follows IEEE rules, so a NaN input makes the product NaN and overflow
   * gives an infinity instead of wrapping.
   */
  private void decimalArrayProcess() {
    inputUnit[0].index = this.index;
    inputUnit[0].setIndexedValue();
    decimalValue = inputUnit[0].getDecimalValue();
    for (int i = 1; i < inputUnit.length; i++) {
      inputUnit[i].index = this.index;
      inputUnit[i].setIndexedValue();
      decimalValue *= inputUnit[i].getDecimalValue();
    }
  }

  private void complexArrayProcess() {
    inputUnit[0].index = this.index;
    inputUnit[0].setIndexedValue();
    // With one input the loop never runs, so this copy is what gets stored, and setComplexValue
    // never receives the input's own buffer.
    double[] v1 = copyComplex(inputUnit[0].getComplexValue());
    for (int i = 1; i < inputUnit.length; i++) {
      inputUnit[i].index = this.index;
      inputUnit[i].setIndexedValue();
      v1 = multiplyComplex(v1, inputUnit[i].getComplexValue());
    }
    setComplexValue(v1);
  }

  private void bigIntegerArrayProcess(){
    inputUnit[0].index = this.index;
    inputUnit[0].setIndexedValue();
    // Unlike the complex paths, the first value is not copied, which works because BigInteger is
    // immutable.
    BigInteger v1 = inputUnit[0].getBigIntegerValue();
    for (int i = 1;
         i < inputUnit.length;
         i++) {
      inputUnit[i].index = this.index;
      inputUnit[i].setIndexedValue();
      // BigInteger multiplication is exact, so this path never overflows, unlike
      // integerArrayProcess.
      v1 = v1.multiply(inputUnit[i].getBigIntegerValue());
    }
    bigIntegerValue = v1;
  }

  private void bigDecimalArrayProcess(){
    inputUnit[0].index = this.index;
    inputUnit[0].setIndexedValue();
    BigDecimal v1 = inputUnit[0].getBigDecimalValue();
    for (int i = 1;
         i < inputUnit.length;
         i++) {
      inputUnit[i].index = this.index;
      inputUnit[i].setIndexedValue();
      v1 = v1.multiply(inputUnit[i].getBigDecimalValue());
    }
    // The exact product is rounded once, with inputUnit[0]'s digit setting, as in the addition
    // unit.
    bigDecimalValue = inputUnit[0].getFixedDigitBigDecimal(v1);
  }

  private void bigComplexArrayProcess(){
    inputUnit[0].index = this.index;
    inputUnit[0].setIndexedValue();
    // The copy keeps the input's array out of setBigComplexValue when there is only one input.
    BigDecimal[] v1 = copyBigComplex(inputUnit[0].getBigComplexValue());
    for (int i = 1; i < inputUnit.length; i++) {
      inputUnit[i].index = this.index;
      inputUnit[i].setIndexedValue();
      v1 = multiplyBigComplex(v1, inputUnit[i].getBigComplexValue());
    }
    // Each part is rounded separately with this unit's digit setting, whereas the BigDecimal paths
    // round with inputUnit[0]'s.
    v1[0] = getFixedDigitBigDecimal(v1[0]);
    v1[1] = getFixedDigitBigDecimal(v1[1]);
    setBigComplexValue(v1);
  }

  private void stringArrayProcess() {
    // Strings cannot be multiplied. The text is appended to errorMessage and SYSTEM_ERROR_VALUE
    // is cached as the result.
    if (errorMessage == null) {
      errorMessage = "";
    }
    errorMessage += "\t乗算できません。";
    errorMessage += " ( ";
    // The loop stops one short, so "*" appears only between operands. For the inputs "a" and "b"
    // the text is ( "a"*"b" ).
    for (int i = 0; i < inputUnit.length - 1; i++) {
      inputUnit[i].index = this.index;
      inputUnit[i].setIndexedValue();
      errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
      errorMessage += "*";
    }
    inputUnit[inputUnit.length - 1].index = this.index;
    inputUnit[inputUnit.length - 1].setIndexedValue();
    errorMessage += "\"" + inputUnit[inputUnit.length - 1].getStringValue() + "\"" + " )";
    errorMessage += System.getProperty("line.separator");
    errorMessage += System.getProperty("line.separator");
    error(errorMessage);
    // The placeholder is written after error returns, so it is the cached result only when error
    // does not throw.
    this.stringValue = "SYSTEM_ERROR_VALUE";
  }

  /**
   * The scalar routines read each input's current value and set no index.
   */
  private void integerProcess(){
    integerValue = inputUnit[0].getIntegerValue();
    for (int i = 1; i < inputUnit.length; i++) {
      integerValue *= inputUnit[i].getIntegerValue();
    }
  }

  private void decimalProcess() {
    decimalValue = inputUnit[0].getDecimalValue();
    for (int i = 1; i < inputUnit.length; i++) {
      decimalValue *= inputUnit[i].getDecimalValue();
    }
  }

  private void complexProcess() {
    double[] v1 = copyComplex(inputUnit[0].getComplexValue());
    for (int i = 1; i < inputUnit.length; i++) {
      v1 = multiplyComplex(v1, inputUnit[i].getComplexValue());
    }
    setComplexValue(v1);
  }

  private void bigIntegerProcess(){
    BigInteger v1 = inputUnit[0].getBigIntegerValue();
    for (int i = 1; i < inputUnit.length; i++) {
      v1 = v1.multiply(inputUnit[i].getBigIntegerValue());
    }
    bigIntegerValue = v1;
  }

  private void bigDecimalProcess(){
    BigDecimal v1 = inputUnit[0].getBigDecimalValue();
    for (int i = 1; i < inputUnit.length; i++) {
      v1 = v1.multiply(inputUnit[i].getBigDecimalValue());
    }
    // As in the array path, the exact product is rounded once at the end, so no precision is lost
    // on the way.
    bigDecimalValue = inputUnit[0].getFixedDigitBigDecimal(v1);
  }

  private void bigComplexProcess(){
    BigDecimal[] v1 = copyBigComplex(inputUnit[0].getBigComplexValue());
    for (int i = 1; i < inputUnit.length; i++) {
      v1 = multiplyBigComplex(v1, inputUnit[i].getBigComplexValue());
    }
    v1[0] = getFixedDigitBigDecimal(v1[0]);
    v1[1] = getFixedDigitBigDecimal(v1[1]);
    setBigComplexValue(v1);
  }

  /**
   * This path builds the same message as stringArrayProcess without indexing the inputs.
   */
  private void stringProcess() {
    if (errorMessage == null) {
      errorMessage = "";
    }
    errorMessage += "\t乗算できません。";
    errorMessage += " ( ";
    for (int i = 0; i < inputUnit.length - 1; i++) {
      errorMessage += "\"" + inputUnit[i].getStringValue() + "\"";
      errorMessage += "*";
    }
    errorMessage += "\"" + inputUnit[inputUnit.length - 1].getStringValue() + "\"" + " )";
    errorMessage += System.getProperty("line.separator");
    errorMessage += System.getProperty("line.separator");
    error(errorMessage);
    this.stringValue = "SYSTEM_ERROR_VALUE";
  }

  /**
   * Real-typed inputs hand back their own buffer, so the parts are copied before use.
   */
  private static double[] copyComplex(double[] v) {
    return new double[] { v[0], v[1] };
  }

  private static BigDecimal[] copyBigComplex(BigDecimal[] v) {
    return new BigDecimal[] { v[0], v[1] };
  }

  //(a+bi)*(c+di) = (ac-bd)+(bc+ad)i
  private static double[] multiplyComplex(double[] v1, double[] v2) {
    // For example, (1+2i)*(3+4i) gives real part 1*3 - 2*4 = -5 and imaginary part 1*4 + 2*3 = 10.
    double[] mul = new double[2];
    mul[0] = (v1[0] * v2[0]) - (v1[1] * v2[1]);
    mul[1] = (v1[0] * v2[1]) + (v1[1] * v2[0]);
    return mul;
  }

  //(a+bi)*(c+di) = (ac-bd)+(bc+ad)i
  private static BigDecimal[] multiplyBigComplex(BigDecimal[] v1, BigDecimal[] v2) {
    // Every product and sum here is exact, and rounding is left to the caller after the last
    // factor.
    BigDecimal[] mul = new BigDecimal[2];
    mul[0] = (v1[0].multiply(v2[0])).subtract(v1[1].multiply(v2[1]));
    mul[1] = (v1[0].multiply(v2[1])).add(v1[1].multiply(v2[0]));
    return mul;
  }

  public String getFormula(){
    return getFormula(Integer.MAX_VALUE);
  }

  /**
   * At the target rank only the value is returned, and above it the operands are expanded
   * recursively with the same rank.
   */
  public String getFormula(int rank){
    if (getRank() == rank){
      // Array results are printed via getArrayLine instead of a single string value.
      if (isArrayType()){
        return getArrayLine(this);
      }
      return getStringValue();
    }
    String formula = "";
    // The level just above the target rank wraps the expression as "[ a*b = value ]", so one
    // bracketed step is shown per rank.
    if (rank == getRank() + 1){
      formula += "[ ";
    }
    for (int i = 0;i < inputUnit.length;i++){
      formula += inputUnit[i].getFormula(rank);
      // Operands are joined with "*" and no separator follows the last one.
      if (i < inputUnit.length - 1){
        formula += "*";
      }
    }
    if (rank == getRank() + 1){
      // Array results are printed through getArrayLine, so the bracketed form shows the whole
      // array, not the single cached element.
      if (isArrayType()){
        formula += " = "+getArrayLine(this)+" ]";
      }else{
        formula += " = "+getStringValue()+" ]";
      }
    }else{
      formula += "";
    }
    // With a single input, the bracketed text built above is discarded and only the value is
    // returned.
    if (inputUnit.length == 1){
      // This override uses getStringValue even when the unit is an array, unlike the target-rank
      // branch above.
      formula = getStringValue();
    }
    return formula;
  }
}
