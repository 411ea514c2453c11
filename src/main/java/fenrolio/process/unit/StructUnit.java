/*
 * Represents one instance of a ProcessStruct as a value unit. The struct acts as a template: its
 * member units are recreated by concrete type into a private member array. That array is then
 * filled with the template's declared values, or with another instance's values, through cloned
 * SIMDSubstitutionUnit objects. Two flags shape the state: defaulted marks an instance that has
 * been allocated or assigned, and a defaulted instance whose member array is null counts as an
 * unallocated struct. free, alloc, setStructValue and setStructDefaultValue move between these
 * states, while equalsMember compares instances member by member through EqualUnit, reading
 * template values for any side that is not defaulted.
 */
package fenrolio.process.unit;

import java.util.Objects;

import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

public class StructUnit extends ProcessUnit{
    /**
     * Template for every instance of this struct type; equalsMember compares it by reference, and
     * initVariable, getVariableIndex and the substitution helpers dereference it, so it must be
     * set before they run.
     */
    private ProcessStruct struct;
    /**
     * Per-instance member units, index-aligned with struct.getVariable(); null before initVariable
     * runs and again after free.
     */
    private ProcessUnit[] variable = null;
	/**
	 * Set by initVariable and not cleared by free.
	 */
	private boolean initialized = false;
    /**
     * True once the instance is allocated or assigned; together with a null member array it marks
     * an unallocated struct, as tested by isNullInputtedStructUnit.
     */
    private boolean defaulted = false;
    final boolean READY_MEMBER = true;

    public StructUnit(ProcessStruct struct) {
        this.struct = struct;
        valueType = STRUCT_TYPE;
        nodeType = VALUE_TYPE;
    }

    public StructUnit(ProcessStruct struct, ProcessEngine processEngine) {
        this.processEngine = processEngine;
        this.struct = struct;
        valueType = STRUCT_TYPE;
        nodeType = VALUE_TYPE;
    }

    /**
     * Leaves struct null, so setStruct must be called before any method that builds or reads
     * members.
     */
    public StructUnit(ProcessEngine processEngine) {
        this.processEngine = processEngine;
        this.struct = null;
        valueType = STRUCT_TYPE;
        nodeType = VALUE_TYPE;
    }
    
    /**
     * Fills members with the template's declared values only on first use; later calls do nothing
     * while the unit stays defaulted.
     */
    public void readyMember(){
    	if(!isDefaulted()){
    		initialize();
    		setDefaulted(true);
    	}
    }
    
    public void setStruct(ProcessStruct struct){
    	this.struct = struct;
    }
    
    public boolean isMemberInitialized(){
    	return initialized;
    }
    
    @Override
    public void free() {
        // Puts the unit in the unallocated state: defaulted becomes true and the member array ends
        // up null, with every member freed before any is disposed and the slots cleared last.
        setDefaulted(true);
        if (variable != null) {
            for (int i = 0; i < variable.length; i++) {
                variable[i].free();
            }
            for (int i = 0; i < variable.length; i++) {
                variable[i].disposeResource();
            }
            for (int i = 0; i < variable.length; i++) {
                variable[i] = null;
            }
            variable = null;
        }

    }

    public void alloc(int[] length) {
        // The length argument is not read; the result is a defaulted instance with fresh members
        // holding the template's declared values.
        free();
        initVariable();
        setStructDefaultValue();
    }
    
    public void initVariable() {
    	// Builds a new unit of the same concrete class for each template member, so instances
    	// never share member units with the template; nested struct members receive the template
    	// member's struct.
    	ProcessUnit[] variable = struct.getVariable();
        int length = variable.length;
        this.variable = new ProcessUnit[length];

        for (int i = 0; i < length; i++) {
            //new units
            //integer     
            if (variable[i] instanceof IntegerUnit) {
                this.variable[i] = new IntegerUnit();
            } else 
            if (variable[i] instanceof IntegerArrayUnit) {
                this.variable[i] = new IntegerArrayUnit();
            }
            //decimal
            else if (variable[i] instanceof DecimalUnit) {
                this.variable[i] = new DecimalUnit();
            } else if (variable[i] instanceof DecimalArrayUnit) {
                this.variable[i] = new DecimalArrayUnit();
            }
            //Complex
            else if (variable[i] instanceof ComplexUnit) {
                this.variable[i] = new ComplexUnit();
            } else if (variable[i] instanceof ComplexArrayUnit) {
                this.variable[i] = new ComplexArrayUnit();
            }
            //biginteger 
            else if (variable[i] instanceof BigIntegerUnit) {
                this.variable[i] = new BigIntegerUnit();
            } else if (variable[i] instanceof BigIntegerArrayUnit) {
                this.variable[i] = new BigIntegerArrayUnit();
            }
            //bigdecimal
            else if (variable[i] instanceof BigDecimalUnit) {
                this.variable[i] = new BigDecimalUnit();
            } else if (variable[i] instanceof BigDecimalArrayUnit) {
                this.variable[i] = new BigDecimalArrayUnit();
            }
            //BigComplex
            else if (variable[i] instanceof BigComplexUnit) {
                this.variable[i] = new BigComplexUnit();
            } else if (variable[i] instanceof BigComplexArrayUnit) {
                this.variable[i] = new BigComplexArrayUnit();
            }
            //boolean
            else if (variable[i] instanceof BooleanUnit) {
                this.variable[i] = new BooleanUnit();
            } else if (variable[i] instanceof BooleanArrayUnit) {
                this.variable[i] = new BooleanArrayUnit();
            }
            //string
            else if (variable[i] instanceof StringUnit) {
                this.variable[i] = new StringUnit();
            }
            else if (variable[i] instanceof StringArrayUnit) {
                this.variable[i] = new StringArrayUnit();
            }
            //struct 
            else if(variable[i] instanceof StructUnit){
            	this.variable[i] = new StructUnit(variable[i].getStruct());
            }
            //struct array
            else if(variable[i] instanceof StructArrayUnit){
            	this.variable[i] = new StructArrayUnit(variable[i].getStruct());
            }


            //assign
            this.variable[i].processEngine = processEngine;
            if (this.variable[i].isArrayType()) {

            	// Copies the template's dimension lengths into a new array so resizing this member
            	// cannot alter the template; for a 3x4 member newLength is {3, 4} and dimension
            	// becomes 2.
            	int[] l = variable[i].getLength();
            	int[] newLength = new int[l.length];
            	for(int j= 0; j < l.length; j++){
            		newLength[j] = l[j];
            	}
                this.variable[i].setLength(newLength);
                this.variable[i].dimension = newLength.length;

            }
            // Const status is carried over so setStructDefaultValue skips this member.
            if(variable[i].isConst()){
            	this.variable[i].setConst(true);
            }
        }
        	initialized = true;
    }

    /**
     * @return the struct
     */
    public ProcessStruct getStruct() {
        return struct;
    }

    /**
     * @return the variable
     */
    public ProcessUnit[] getMemberVariable() {
        return variable;
    }

    /**
     * get index at member variable using literalName
     * @param name
     * @return
     */
    public int getVariableIndex(String name){
    	// Searches the template rather than the member array, so it works before members exist;
    	// returns the first matching index or -1, and Objects.equals lets a null name match a
    	// member whose name is null.
    	int length = struct.getVariable().length;
    	
    	for(int i = 0; i < length; i++){
    		if(struct.getVariable()[i] == null)
    			continue;
    		if(Objects.equals(struct.getVariable()[i].getName(), name)){
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * equal member value
     * @param _structUnit
     * @return
     */
    
    public boolean equalsMember(ProcessUnit _structUnit){
    	
    	// Instances of different templates are never equal; the comparison is by reference.
    	if(_structUnit.getStruct() != this.getStruct()){
    		return false;
    	}
 
    	// Two instances that were never allocated or assigned are treated as equal without reading
    	// members.
    	if(!_structUnit.isDefaulted() && !isDefaulted()){
    		return true;
    	}
    	
    	
    	ProcessUnit[] memberVariable = getMemberVariable();
    	ProcessUnit[] structUnitMemberVariable = _structUnit.getMemberVariable();
    	
    	
    	//unallocated struct unit
    	if(isNullInputtedStructUnit(_structUnit) || isNullInputtedStructUnit(this)){
    		if(isNullInputtedStructUnit(_structUnit) && isNullInputtedStructUnit(this)){
    			return true;
    		}
    		return false;
    	}
    	
    	// A side that is not defaulted is compared through the template's members, so an
    	// unassigned instance equals an assigned one whose members still hold the declared values.
    	if(!_structUnit.isDefaulted() || !this.isDefaulted()){
    		if(!_structUnit.isDefaulted()){
    			structUnitMemberVariable = _structUnit.getStruct().getVariable(); 
    		}
    		else if(!this.isDefaulted()){
    			memberVariable = this.getStruct().getVariable(); 
    		}
    	}
    	

    	int length = memberVariable.length;
   
    	for(int i = 0; i < length; i++){
    		int elementType = memberVariable[i].getValueType();
    		boolean arrayType = memberVariable[i].isArrayType();
    		if(arrayType){
    			// Array members must have the same capacity before their elements are compared one
    			// index at a time.
    			int capacity = memberVariable[i].getCapacity();

    			if(structUnitMemberVariable[i].getCapacity() != capacity)
    				return false;
    		
    			for(int i2= 0; i2 < capacity; i2++){  				
    				if(!equalsMemberElement(memberVariable[i], structUnitMemberVariable[i], elementType, arrayType, i2))
    					return false;
    			}
    		}
    		else if(!equalsMemberElement(memberVariable[i], structUnitMemberVariable[i], elementType, false, -1)){
    			return false;
    		}
    	}

    	return true;
    }
    
    /**
     * Runs a single EqualUnit on the two units with the element type and, for arrays, the element
     * index, and disposes it after reading the result.
     */
    private boolean equalsMemberElement(ProcessUnit unit1, ProcessUnit unit2, int elementType, boolean arrayType, int index){
    	
		ProcessUnit[] input = {unit1, unit2};
    	EqualUnit eu = new EqualUnit(input, processEngine);  

    	eu.inputType = elementType;
    	if(arrayType){
    		eu.index = index;
    	}
    	
    	boolean b = eu.getBooleanValue();
    	eu.disposeResource();
    	eu = null;
    	return b;
    }
    
    
    /**
     * 確保されていないStructUnit有値判定
     * @param structUnit
     * @return
     */
    public static boolean isNullInputtedStructUnit(ProcessUnit structUnit){
    	
    	// A unit that was never defaulted is not counted as unallocated even when its member array
    	// is null.
    	if(structUnit.isDefaulted()){
    		if(structUnit.getMemberVariable() == null)
    			return true;
    	}
    	
    	return false;
    }
    
   /**
    * 代入処理
    */
    public void setStructValue(ProcessUnit _structUnit){

    	// Assigning a null value frees this instance into the unallocated state.
    	if(_structUnit.getValueType() == NULL_INTEGER_TYPE){
    		free();
            return;
        }
    	else{
    		//if not defaulted of input then this structunit not free but member value setDefaulted
            setDefaulted(true);
    	}

    	// Members are built on demand so an instance never passed through alloc can still receive
    	// values.
    	if(variable == null){
    		initVariable();
    	}
    	
    	
    	if(_structUnit.isDefaulted()){
        	ProcessUnit[] memberVariable = getMemberVariable();
        	ProcessUnit[] structunitMemberVariable = _structUnit.getMemberVariable();
        	
        	//if inputted struct unit not confirmed
        	if(structunitMemberVariable == null){
        		free();
        		return;
        	}
        	
        	// Loops over the source's member count, so both sides are expected to share one
        	// template and member order.
        	int length = structunitMemberVariable.length;
        	
        	
        	//substitute each unit
        	ProcessUnit[] input = new ProcessUnit[2];
        	// Clones are used so that setting inputUnit does not change the template's own
        	// substitution units.
        	SIMDSubstitutionUnit[] subs = getSubstitutionUnit();
        	for(int j = 0; j < length; j++){
        		//unallocated struct member: mark only, no substitution
        		if(structunitMemberVariable[j] instanceof StructUnit && !structunitMemberVariable[j].isDefaulted()){
        			memberVariable[j].setDefaulted(false);
        			continue;
        		}
        		
        		//const check
        		boolean memberConst = structunitMemberVariable[j].isConst();
        		// Const members of the source are skipped, so the destination keeps its current
        		// value.
        		if(memberConst){
        			continue;
        		}
        		
        		input[0] = memberVariable[j];
        		input[1] = structunitMemberVariable[j];
        		
        		// input[0] is the destination and input[1] the source; one array serves every pair
        		// because each substitution runs before the next pair is written.
        		subs[j].inputUnit = input;
            	subs[j].process();
        	}
        	

    	}
    	else {
    		// An unassigned source leaves the members allocated but marks this instance not
    		// defaulted, so equalsMember then reads template values for it.
    		setDefaulted(false);
    	}
    	
    }
    
    public ProcessUnit getStructValue(){
    	
    		// Returns this unit itself, not a copy.
    		return this;
    		
    }
    
    /**
     * get substitution unit (clone)
     * @return
     */
    private SIMDSubstitutionUnit[] getSubstitutionUnit(){
    	// One clone per template substitution unit, index-aligned with the members.
    	SIMDSubstitutionUnit[] subs = this.getStruct().getSubstitutionUnit();
    	int length = subs.length;
    	SIMDSubstitutionUnit[] newSubs = new SIMDSubstitutionUnit[length];
    	
    	for(int i = 0 ; i < length; i++){
    		newSubs[i] = subs[i].createClone();
    	}
    	
    	return newSubs;
    	
    }    
    
    /**
     * 変数宣言における初期化
     * (主にSubstitutionUnit設定時)の初期化なのでalloc()時は別流し用意
     */
    public void initialize() {
        setStructDefaultValue();
    }    
    
    public boolean isDefaulted() {
        return defaulted;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }    

    /**
     * setStructDefaultValue
     * baseStructの変数宣言初期値で初期化する
     */
    public void setStructDefaultValue() {
        //this 初期化確認
        if(this.variable == null){    
        	// Members must exist before declared values can be written into them.
        	initVariable();
        }

        ProcessUnit[] memberVariable = getMemberVariable();
        ProcessUnit[] baseStructMemberVariable = this.getStruct().getVariable();
        
        int length = baseStructMemberVariable.length;

        ProcessUnit[] input = new ProcessUnit[2];
    	SIMDSubstitutionUnit[] subs = getSubstitutionUnit();
        for (int i = 0; i < length; i++) {
        	
        	if(memberVariable[i].isArrayType()){
            	// Array members take the template's lengths before the value is copied in.
            	memberVariable[i].copyLength(baseStructMemberVariable[i].getLength());
            }
        	
        	//const check
        	boolean memberConst = memberVariable[i].isConst();
        	// Const members receive no value here.
        	if(memberConst){
        		continue;
        	}

    		// Destination first and template member second, the same order setStructValue uses.
    		input[0] = memberVariable[i];
    		input[1] = baseStructMemberVariable[i];
    		
    		subs[i].inputUnit = input;
        	subs[i].process();
        }
    }    
    
}
