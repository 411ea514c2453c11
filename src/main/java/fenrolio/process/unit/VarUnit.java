package fenrolio.process.unit;

//   arrayType = false : 非配列
//   nodeType = 200 : 変数宣言
//   valueType = 106 : 型未定義(var)

/**
 * Untyped placeholder for a parameter declared without a type (macro parameters). It only
 * carries the type code 106 for signature matching and holds no value of its own.
 */
public class VarUnit extends ProcessUnit {

    // constructor //
    public VarUnit(){
		valueType = VAR_TYPE;
		nodeType = VALUE_TYPE;
    }

    public String getFormula(){
		return name;
    }
    
    public String getFormula(int dim){
		return name;
    }
}
