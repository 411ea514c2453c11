package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

//   arrayType = true : 配列変数
//   nodeType = 200 : 変数宣言
//   inputType/valueType = 106 : 型未定義(var)配列

/**
 * Untyped array placeholder for a parameter declared without a type (macro parameters). It keeps
 * only a shape; there is no element storage, so element reads and writes fall back to the base
 * class fields.
 */
public class VarArrayUnit extends ProcessUnit {

	// constructor //
	// コンストラクタ
	public VarArrayUnit(){
    	inputType = VAR_TYPE;
    	valueType = VAR_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}
	
	public VarArrayUnit(ProcessEngine pe){
		processEngine = pe;
    	inputType = VAR_TYPE;
    	valueType = VAR_TYPE;
		nodeType = VALUE_TYPE;
    	arrayType = true;
	}

    /**
     * Nothing to allocate. Only capacity follows the given size, which may be 0 (all-zero
     * lengths from a declaration).
     */
    public void formatArray(int cap){
		capacity = cap;
    }

    public void free(){
    	capacity = 0;
    	length = null;
    }

    public String getFormula(){
    	return name;
    }
    
    public String getFormula(int dim){
        return name;
    }
}
