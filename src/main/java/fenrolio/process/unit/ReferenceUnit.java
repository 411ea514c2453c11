/*
 * Forwards nearly every ProcessUnit operation of a variable handle to a target unit held in one
 * field, so interpreter code can read, write, size and allocate a variable or array through one
 * level of indirection. Each forwarding method first runs checkReference, which reports an error
 * when no target is set; the caller then returns a default (0, NaN, false or null) or does
 * nothing. Writers copy this handle's index into the target before calling the target's setter, so
 * the element selected on the handle is the one written. Value locking and const state are not
 * forwarded, while type locking is.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

/**
 * <p>Title: 変数の参照へのハンドルクラス</p>
 * <p>Description:
 * ProcessEngineの処理定義内で変数(配列を含む)を参照する為に使用するクラスです
 * このクラスは原則としてInterpreter以外から直接利用してはいけません。
 * </p>
 */

public class ReferenceUnit extends ProcessUnit{

  /**
   * Target that receives the forwarded calls; null until the two-argument constructor or
   * setReference supplies one, and it can be replaced at any time.
   */
  private ProcessUnit reference = null;

  /**
   * Creates a handle with no target; setReference has to run before the forwarding methods, or
   * each of them reports an error and returns its default.
   */
  public ReferenceUnit() {
    super();
    nodeType = FUNCTION_TYPE;
  }

  /**
   * Binds the target and the engine at construction; the target parameter is stored as given, so
   * passing null behaves like the no-argument constructor.
   */
  public ReferenceUnit(ProcessUnit refference, ProcessEngine pe){
    super();
    nodeType = FUNCTION_TYPE;
    this.reference = refference;
    this.processEngine = pe;

  }

  /**
   * Shared guard for forwarding: with a null target it appends a message naming this variable to
   * errorMessage, passes the accumulated text to error, and returns false so the caller skips the
   * target. The message is appended on every failed check, so repeated failures on one handle
   * lengthen errorMessage.
   */
  public boolean checkReference(){
    if (reference == null){
      // 参照先がNULLであることの確認
      errorMessage+="変数「 "+name+" 」の参照が NULL です。";
      error(errorMessage);
      return false;
    }
    return true;
  }

  public void setReference(ProcessUnit unit){
    reference = unit;
  }

  public ProcessUnit getReference(){
    return reference;
  }

  /**
   * With no target the answer is false, given after the error has been reported.
   */
  public boolean isArrayNull(){

    if (checkReference()){
      return reference.isArrayNull();
    }else{
      return false;
    }
  }

  /**
   * The size queries and allocation calls below follow the same guard: they forward when a target
   * exists, and otherwise report the error and return 0 or do nothing.
   */
  public int getCapacity(){
    if (checkReference()){
      return reference.getCapacity();
    }else{
      return 0;
    }
  }

  public int getArrayLength(int dim){
    if (checkReference()){
      return reference.getArrayLength(dim);
    }else{
      return 0;
    }
  }

  public void alloc(int[] length){
    if(checkReference()){
      reference.alloc(length);
    }
  }

  public void free(){
    if(checkReference()){
      reference.free();
    }
  }

  public void indexedFree(){
    if(checkReference()){
      reference.indexedFree();
    }
  }

  public void indexedAlloc(int[] length){
    if(checkReference()){
      reference.indexedAlloc(length);
    }
  }

  /**
   * Unlike most forwarders, a missing target is not treated as an error here; the handle's own
   * dimension is returned instead, which setLength may have recorded even without a target.
   */
  public int getDimension() {
    if (reference == null){
      return dimension;
    }else if (checkReference()){
      return reference.getDimension();
    }else{
      return 0;
    }
  }

  /**
   * Records the dimension on this handle before the guard, so getDimension and getLength stay
   * consistent when there is no target (the missing target is still reported). With a target, the
   * target's dimension field is set directly before its setLength runs. For example, lengths {3,
   * 4} give dimension 2 on both units.
   */
  public void setLength(int[] length){
    dimension = length.length;
    if (checkReference()){
      reference.dimension = length.length;
      reference.setLength(length);
    }
  }

  /**
   * With no target it returns a zero-filled array sized by the stored dimension and reports no
   * error; for example, dimension 2 gives {0, 0}.
   */
  public int[] getLength(){
    if (reference == null){
      int[] len = new int[dimension];
      for(int i = 0;i < dimension;i++){
        len[i] = 0;
      }
      return len;
    }else if (checkReference()){
      return reference.getLength();
    }else{
      return null;
    }
  }

  public int getAccessPermission(){
    if (checkReference()){
      return reference.getAccessPermission();
    }else{
      return 0;
    }
  }

  /**
   * Stores the permission on the handle and forwards it only when a target exists; a missing
   * target is accepted silently, without going through checkReference.
   */
  public void setAccessPermission(int per){
    accessPermission = per;
    if (reference != null){
      reference.setAccessPermission(per);
    }
  }

  /**
   * Same pattern as setAccessPermission: the flag is kept locally and forwarded when a target is
   * present, with no error otherwise.
   */
  public void setProcessPermission(boolean per){
    processPermission = per;
    if (reference != null){
      reference.setProcessPermission(per);
    }
  }

  /**
   * Forwards the mode without storing it on the handle, so with a missing target this is a silent
   * no-op.
   */
  public void setProcessMode(int mode){
    if (reference != null){
      reference.setProcessMode(mode);
    }
  }

  public void formatArray(int capacity){
    if (checkReference()){
      reference.formatArray(capacity);
    }
  }

  public void operateArray(){
    if (checkReference()){
      reference.operateArray();
    }
  }

  /**
   * Does nothing, so the target is not disposed through the handle.
   */
  public void disposeResource(){
  }

  /**
   * The handle is never constant, and setConst is ignored, whatever the target's state.
   */
  public boolean isConst() {
    return false;
  }

  public void setConst(boolean flag) {
  }

  /**
   * Value locking is a no-op on a handle, and isLockValue always reports false; of the locking
   * calls, only lockType is forwarded to the target.
   */
  public void lockValue(boolean flag) {

  }

  public void lockValue(){

  }

  public void unLockValue(){

  }

  public boolean isLockValue(){
    return false;
  }

  public void lockType(boolean flag){
    if (checkReference()){
      reference.lockType(flag);
    }
  }

  public void lockType(){
    if (checkReference()){
      reference.lockType();
    }
  }

  public void process() {
    if (checkReference()){
      reference.process();
    }
  }

  public void incrementAt(){
    if (checkReference()){
      reference.incrementAt();
    }
  }

  public void decrementAt(){
    if (checkReference()){
      reference.decrementAt();
    }
  }

  public void increment(){
    if (checkReference()){
      reference.increment();
    }

  }

  public void decrement(){
        if (checkReference()){
      reference.decrement();
    }
  }


  /**
   * Pushes this handle's index into the target before the target resolves the indexed element, so
   * the target works on the element selected through the handle.
   */
  public void setIndexedValue() {
    if (checkReference()){
      reference.index = this.index;
      reference.setIndexedValue();
    }
  }

  /**
   * The target computes the index from the given subscripts. The handle then adopts the target's
   * resulting index field, so later setters that copy this.index back hand the target that same
   * value.
   */
  public void setIndex(int[] index) {
    if (checkReference()){
      reference.setIndex(index);
      this.index = reference.index;
    }
  }

  /**
   * The indexed setters lock on this handle, not on the target, and write at the handle's current
   * index. They copy this.index across and then call the target's single-value setter.
   */
  public synchronized void setIntegerValue(int index, long value) {
      if (checkReference()){
        reference.index = this.index;
        reference.setIntegerValue(value);
      }
  }

  public synchronized void setDecimalValue(int index, double value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setDecimalValue(value);
    }
  }

  public synchronized void setComplexValue(int index, double[] value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setComplexValue(value);
    }
  }

  public synchronized void setBigIntegerValue(int index, BigInteger value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigIntegerValue(value);
    }
  }

  public synchronized void setBigDecimalValue(int index, BigDecimal value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigDecimalValue(value);
    }
  }

  public synchronized void setBigComplexValue(int index, BigDecimal[] value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigComplexValue(value);
    }
  }

  public synchronized void setBooleanValue(int index, boolean value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBooleanValue(value);
    }
  }

  public synchronized void setStringValue(int index, String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setStringValue(value);
    }
  }

  public synchronized void setStructValue(int index, ProcessUnit unit) {
    if (checkReference()){
      reference.index = this.index;
      reference.setStructValue(unit);
    }
  }

  /**
   * The indexed getters pass the index argument straight to the target. Without a target they
   * return 0, NaN, false or null, depending on the type.
   */
  public synchronized long getIntegerValue(int index){
    if (checkReference()){
      return reference.getIntegerValue(index);
    }
    return 0;
  }

  public synchronized double getDecimalValue(int index){
    if (checkReference()){
      return reference.getDecimalValue(index);
    }
    return Double.NaN;
  }

  public synchronized double[] getComplexValue(int index){
    if (checkReference()){
      return reference.getComplexValue(index);
    }
    return null;
  }

  public synchronized BigInteger getBigIntegerValue(int index){
    if (checkReference()){
      return reference.getBigIntegerValue(index);
    }
    return null;
  }

  public synchronized BigDecimal getBigDecimalValue(int index){
    if (checkReference()){
      return reference.getBigDecimalValue(index);
    }
    return null;
  }

  public synchronized BigDecimal[] getBigComplexValue(int index){
    if (checkReference()){
      return reference.getBigComplexValue(index);
    }
    return null;
  }

  public synchronized boolean getBooleanValue(int index){
    if (checkReference()){
      return reference.getBooleanValue(index);
    }
    return false;
  }

  public synchronized String getStringValue(int index){
    if (checkReference()){
      return reference.getStringValue(index);
    }
    return null;
  }

  public synchronized ProcessUnit getStructValue(int index){
    if (checkReference()){
      return reference.getStructValue(index);
    }
    return null;
  }

  /**
   * The unindexed getters read whatever element the target's own index state selects; unlike the
   * setters, they do not copy this.index across first.
   */
  public double getDecimalValue() {
    if (checkReference()){
      return reference.getDecimalValue();
    }
    return Double.NaN;
  }

  public long getIntegerValue() {
    if (checkReference()){
      return reference.getIntegerValue();
    }
    return 0;
  }

  public double[] getComplexValue() {
    if (checkReference()){
      return reference.getComplexValue();
    }
    return null;
  }

  public BigDecimal getBigDecimalValue() {
    if (checkReference()){
      return reference.getBigDecimalValue();
    }
    return null;
  }

  public BigInteger getBigIntegerValue() {
    if (checkReference()){
      return reference.getBigIntegerValue();
    }
    return null;
  }

  public BigDecimal[] getBigComplexValue() {
    if (checkReference()){
      return reference.getBigComplexValue();
    }
    return null;
  }

  public boolean getBooleanValue() {
    if (checkReference()){
      return reference.getBooleanValue();
    }
    return false;
  }

  public String getStringValue() {
    if (checkReference()){
      return reference.getStringValue();
    }
    return null;
  }

  public ProcessUnit getStructValue() {
    if (checkReference()){
       return reference.getStructValue();
    }
    return null;
  }

  /**
   * Tolerates a missing target: it yields null without reporting an error.
   */
  public ProcessUnit[] getMemberVariable(){
    return (reference == null ? null : reference.getMemberVariable());
  }

  public ProcessStruct getStruct(){
    return reference.getStruct();
  }

  public boolean isMemberInitialized(){
    return reference.isMemberInitialized();
  }

  /**
   * Each single-value setter below copies this.index into the target before delegating, so the
   * write lands on the element the handle last selected through setIndex.
   */
  public void setIntegerValue(long value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setIntegerValue(value);
    }
  }

  /**
   * The String overloads pass the text through unchanged; any conversion is left to the target's
   * setter.
   */
  public void setIntegerValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setIntegerValue(value);
    }
  }

  public void setDecimalValue(double value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setDecimalValue(value);
    }

  }

  public void setDecimalValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setDecimalValue(value);
    }
  }

  public void setComplexValue(double[] value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setComplexValue(value);
    }
  }

  public void setComplexValue(double value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setComplexValue(value);
    }
  }

  public void setComplexValue(long value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setComplexValue(value);
    }
  }

  public void setComplexValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setComplexValue(value);
    }
  }

  public void setBigComplexValue(BigDecimal[] value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigComplexValue(value);
    }
  }

  public void setBigComplexValue(BigDecimal value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigComplexValue(value);
    }
  }

  public void setBigComplexValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigComplexValue(value);
    }
  }

  public void setBigIntegerValue(BigInteger value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigIntegerValue(value);
    }
  }

  public void setBigIntegerValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigIntegerValue(value);
    }

  }

  public void setBigDecimalValue(BigDecimal value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigDecimalValue(value);
    }
  }

  public void setBigDecimalValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBigDecimalValue(value);
    }

  }

  public void setBooleanValue(boolean value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBooleanValue(value);
    }
  }

  public void setBooleanValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setBooleanValue(value);
    }
  }

  public void setStringValue(String value) {
    if (checkReference()){
      reference.index = this.index;
      reference.setStringValue(value);
    }
  }

  public void setStructValue(ProcessUnit unit) {
    if (checkReference()){
      reference.index = this.index;
      reference.setStructValue(unit);
    }
  }

  /**
   * The comparison also copies the index first, so the target compares the element selected
   * through the handle.
   */
  public boolean equalsMember(ProcessUnit unit){
    if (checkReference()){
      reference.index = this.index;
      return reference.equalsMember(unit);
    }else{
      return false;
    }
  }

  public void reloadInputUnit(){
    if (checkReference()){
      reference.reloadInputUnit();
    }
  }

  public boolean isDefaulted() {
    if (checkReference()){
      return reference.isDefaulted();
    }else{
      errorMessage+="変数「 "+name+" 」の参照が NULL です。";
      error(errorMessage);
      return false;
    }
  }

  public void setDefaulted(boolean flag) {
    if (checkReference()){
      reference.setDefaulted(flag);
    }
  }

  public void initialize(){
    if (checkReference()){
      reference.initialize();
    }
  }

  /**
   * Without a target this falls back to the inherited size computation rather than a fixed
   * default.
   */
  public int getBigIntegerSize(BigInteger value){
    if (checkReference()){
      return reference.getBigIntegerSize(value);
    }
    return super.getBigIntegerSize(value);
  }

  /**
   * Delegates so that the target's own digit handling applies; this method and
   * getExponentBigInteger both return null without a target.
   */
  public BigDecimal getFixedDigitBigDecimal(BigDecimal value){
    if (checkReference()){
      return reference.getFixedDigitBigDecimal(value);
    }
    return null;
  }

  public BigInteger getExponentBigInteger(int digit){
    if (checkReference()){
      return reference.getExponentBigInteger(digit);
    }
    return null;
  }



}
