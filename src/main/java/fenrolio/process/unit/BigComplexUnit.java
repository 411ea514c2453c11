/*
 * Holds one big complex value, and getFormula prints it as a (real,imaginary) pair when it is
 * constant and as its name otherwise.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

/**
 * <p>概要 : RxVesの処理ユニットのひとつである、大複素数固定値・変数ユニットです</p>
 *
 */

public class BigComplexUnit extends ProcessUnit{


    /**
     * コンストラクタ
     */
    public BigComplexUnit(){  valueType = BIGCOMPLEX_TYPE ; nodeType = VALUE_TYPE; setBigComplexValue(new BigDecimal[]{new BigDecimal("0.0"),new BigDecimal("0.0")});}

    /**
     * コンストラクタ
     */
    public BigComplexUnit(BigDecimal re,BigDecimal im,ProcessEngine e){ processEngine = e; valueType = BIGCOMPLEX_TYPE ; nodeType = VALUE_TYPE; setBigComplexValue(new BigDecimal[]{re,im});}

    /**
     * コンストラクタ
     */
    public BigComplexUnit(String v,ProcessEngine e){ processEngine = e; setBigComplexValue(new BigDecimal[2]); valueType = BIGCOMPLEX_TYPE ; nodeType = VALUE_TYPE; decimalValue = 0d; setBigComplexValue(v);}


    /**
     * この対象要素を含む数式を返します。
     *
     */
    public String getFormula(){
        // For parts 1.5 and -2 the constant form is (1.5,-2); the default constructor's zeros
        // print as (0.0,0.0).
        if(isConst()){
            return "(" + getBigComplexValue()[0].toString() + "," + getBigComplexValue()[1].toString() + ")" ;
        }
        return name;
    }


    /**
     * この対象要素を含む数式を返します。
     *
     */
    public String getFormula(int currentRank){
        // The rank does not affect the output, which matches getFormula().
        if(isConst()){
            return "(" + getBigComplexValue()[0].toString() + "," + getBigComplexValue()[1].toString() + ")" ;
        }
        return name;
    }


}
