/*
 * Holds one BigDecimal value, either zero by default or parsed from a string, and steps it by one.
 * Its formula string shows a constant as a literal and a variable by its name.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

//   arrayType = false : 非配列
//   nodeType = 200 : 変数宣言
//   valueType = 103 : BigDecimal型
// 

public class BigDecimalUnit extends ProcessUnit {

    // constructor //
    // コンストラクタ
    public BigDecimalUnit(){
    	bigDecimalValue = new BigDecimal("0.0");
		
    	valueType = BIGDECIMAL_TYPE;
		nodeType = VALUE_TYPE;
    }

    public BigDecimalUnit(String str_bd, ProcessEngine pe){
		processEngine = pe;
		
    	valueType = BIGDECIMAL_TYPE;
		nodeType = VALUE_TYPE;
		
    	// bigDecimalValue を生成
    	BigDecimal tmp_bd;
    	// A string BigDecimal cannot parse leaves bigDecimalValue null and is reported through
    	// processEngine.error instead of throwing, so pe must be non-null for that path.
    	try {
    		tmp_bd = new BigDecimal(str_bd);
    	} catch(NumberFormatException nfe){
    		tmp_bd = null;
    		processEngine.error("変換不能な文字列初期値でvarfloat型変数が生成されました。 @ "+this);
    	}
    	bigDecimalValue = tmp_bd;
    }

    // selector //
    // セレクタメソッド
	public BigDecimal getBigDecimalValue(){
		return bigDecimalValue;
	}

    public void increment(){
		this.bigDecimalValue = this.bigDecimalValue.add(bd_one);
    }
    public void decrement(){
		this.bigDecimalValue = this.bigDecimalValue.subtract(bd_one);
    }

    public String getFormula(){
		// A constant prints as a literal: -2.5 gives "(-2.5)" and 2.5 gives "2.5vf". Anything that
		// is not constant prints its name.
		if(this.isConst()){
	    	if(this.bigDecimalValue.compareTo(new BigDecimal("0"))<0)
	    		return "("+this.bigDecimalValue.toString()+")";
	    	else 
	    		return bigDecimalValue.toString()+"vf";
		} else {
		    return name;
		}
    }
    
    public String getFormula(int dim){
		// dim is not used; the result matches getFormula().
		if(isConst()){
		    return this.getFormula();
		} else {
		    return name;
		}
    }
    
}
