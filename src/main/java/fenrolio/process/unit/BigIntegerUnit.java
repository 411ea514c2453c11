/*
 * Holds one BigInteger value, either zero by default or parsed from a string with blanks removed.
 * It supports steps of one and gives a formula string that shows a constant as a literal.
 */
package fenrolio.process.unit;

import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

//   arrayType = false : 非配列
//   nodeType = 200 : 変数宣言
//   valueType = 104 : BigInteger型
//   

public class BigIntegerUnit extends ProcessUnit {

    // constructor //
    // コンストラクタ
    public BigIntegerUnit(){
		bigIntegerValue = BigInteger.ZERO;
		valueType = BIGINTEGER_TYPE;
		nodeType = VALUE_TYPE;
    }

    // 文字列を BigInteger化　文字列に空白があれば除去してから
    public BigIntegerUnit(String str_bi, ProcessEngine pe){
		processEngine = pe;
		valueType = BIGINTEGER_TYPE;
		nodeType = VALUE_TYPE;
		// Removes ASCII spaces, tabs and ideographic spaces (U+3000) anywhere, so "1 234" becomes
		// 1234. Other whitespace stays, and a bad string throws NumberFormatException out of the
		// constructor.
		String processedStr = str_bi.replaceAll(" ","").replaceAll("\t","").replaceAll("\u3000","");
		// 文字列を BigInteger化
		bigIntegerValue = new BigInteger(processedStr);
		
    }
    
    // selector //
    // セレクタメソッド
    public BigInteger getBigIntegerValue(){
		return this.bigIntegerValue;
    }

    public void increment(){
		this.bigIntegerValue = this.bigIntegerValue.add(bi_one);
	}
    public void decrement(){
		this.bigIntegerValue = this.bigIntegerValue.subtract(bi_one);
	}

    public String getFormula(){
		// A constant of -5 gives "(-5)" and 7 gives "7vi"; anything not constant gives its name.
		if(this.isConst()){
	    	if(this.bigIntegerValue.compareTo(new BigInteger("0"))<0)
	    		return "("+this.bigIntegerValue.toString()+")";
	    	else return bigIntegerValue.toString()+"vi";
		} else return name;
    }
    
    public String getFormula(int dim){
		if(this.isConst()){
		    return this.getFormula();
		} else {
		    return name;
		}
    }
}
