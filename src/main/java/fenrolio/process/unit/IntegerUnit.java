package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

//   arrayType = false : 非配列
//   nodeType = 200 : 変数宣言
//   valueType = 101 : 整数型(int/long)
//   

public class IntegerUnit extends ProcessUnit {

    // constructor //
    // コンストラクタ
    public IntegerUnit(){
		integerValue = 0;
		valueType = INTEGER_TYPE;
		nodeType = VALUE_TYPE;
    }

    public IntegerUnit(long val, ProcessEngine pe){
		processEngine = pe;
		valueType = INTEGER_TYPE;
		nodeType = VALUE_TYPE;
		integerValue = val;
    }

    /**
     * The text goes through setIntegerValue(String), so "0x1F", "0b101" and "017" (octal) are
     * accepted. Text that does not parse is reported and throws through throwError.
     */
    public IntegerUnit(String str_int, ProcessEngine pe){
		processEngine = pe;
		valueType = INTEGER_TYPE;
		nodeType = VALUE_TYPE;
		// 文字列を整数化
		setIntegerValue(str_int);
    }
    
    // selector //
    // セレクタメソッド
    /**
     * Returns the field directly, without process().
     */
    public long getIntegerValue(){
		return this.integerValue;
    }

    public void increment(){
		this.integerValue = this.integerValue + 1;
	}
    public void decrement(){
		this.integerValue = this.integerValue - 1;
	}

    /**
     * Negative constants print as "(-5)", other constants as "5". Non-constants print their name.
     */
    public String getFormula(){
		if(this.isConst()){
	    	if(this.integerValue<0)
	    		return "("+Long.toString(this.integerValue)+")";
	    	else return Long.toString(this.integerValue);
		} else return name;
    }
    
    /**
     * dim is ignored.
     */
    public String getFormula(int dim){
		if(this.isConst()){
		    return this.getFormula();
		} else {
		    return name;
		}
    }
}
