package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

//   arrayType = false : 非配列
//   nodeType = 200 : 変数宣言
//   valueType = 100 : 小数型(float/double)
// 

public class DecimalUnit extends ProcessUnit {

    // constructor //
    // コンストラクタ
    public DecimalUnit(){
    	decimalValue = 0.0d;
		
    	valueType = DECIMAL_TYPE;
		nodeType = VALUE_TYPE;
    }

    public DecimalUnit(double val, ProcessEngine pe){
		processEngine = pe;
		
    	valueType = DECIMAL_TYPE;
		nodeType = VALUE_TYPE;
		decimalValue = val;
    }

    /**
     * The text goes through setDecimalValue(String), so text that does not parse gives NaN
     * without an error.
     */
    public DecimalUnit(String str_d, ProcessEngine pe){
		processEngine = pe;
		
    	valueType = DECIMAL_TYPE;
		nodeType = VALUE_TYPE;
		// 文字列を小数化
		setDecimalValue(str_d);
    }

    // selector //
    // セレクタメソッド
    /**
     * Returns the field directly, without process().
     */
	public double getDecimalValue(){
		return decimalValue;
	}

    public void increment(){
		this.decimalValue = this.decimalValue + 1;
    }
    public void decrement(){
		this.decimalValue = this.decimalValue - 1;
    }

    /**
     * Constants print through Double.toString, negatives in parentheses, e.g. "(-1.5)" and
     * "2.0". Non-constants print their name.
     */
    public String getFormula(){
		if(this.isConst()){
	    	if(this.decimalValue<0)
	    		return "("+Double.toString(this.decimalValue)+")";
	    	else 
	    		return Double.toString(this.decimalValue);
		} else {
		    return name;
		}
    }
    
    /**
     * dim is ignored.
     */
    public String getFormula(int dim){
		if(isConst()){
		    return this.getFormula();
		} else {
		    return name;
		}
    }
    
}
