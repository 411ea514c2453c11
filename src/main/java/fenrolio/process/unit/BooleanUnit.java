/*
 * Holds one boolean value, set directly or from a string. Its formula string shows a constant as
 * true or false and anything else by its name.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

//   arrayType = false : 非配列     
//   nodeType = 200 : 変数宣言
//   valueType = 105 : 論理型

public class BooleanUnit extends ProcessUnit {

    // constructor //
    public BooleanUnit(){
		valueType = BOOLEAN_TYPE;
		nodeType = VALUE_TYPE;
    }

    public BooleanUnit(boolean val, ProcessEngine pe){
		processEngine = pe;
		valueType = BOOLEAN_TYPE;
		nodeType = VALUE_TYPE;
		booleanValue = val;
    }

    public BooleanUnit(String str_bol, ProcessEngine pe){
		processEngine = pe;
		boolean val = false;
		// Only the exact lowercase "true" gives true. Strings such as "TRUE" or "yes" give false
		// without any error.
		if(str_bol.equals("true")) val = true;
		if(str_bol.equals("false")) val = false;
    	valueType = BOOLEAN_TYPE;
		nodeType = VALUE_TYPE;
		booleanValue = val;
    }

    // selector //
    public boolean getBooleanValue(){
		return this.booleanValue;
    }

    /**
     * A constant 1 is not possible here; a constant prints as "true" or "false".
     */
    public String getFormula(){
		if(isConst())
	    	return ""+this.booleanValue;
		else return name;
    }
    
    public String getFormula(int dim){
		if(isConst())
	    	return ""+this.booleanValue;
		else return name;
    }
}
