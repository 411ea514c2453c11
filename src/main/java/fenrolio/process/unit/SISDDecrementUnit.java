/*
 * A unary "--" unit that decrements its single operand and caches the operand's new value in the
 * field matching this unit's value type. Each call to process, getIntegerValue or getDecimalValue
 * decrements the operand again before reading it back. So calling process and then a getter
 * decrements twice. getFormula renders the operand's formula followed by "--", and adds brackets
 * and the result one rank below the expansion limit.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 *  <article>
 *  <h2> デクリメント演算ユニットです。  </h2>
 *  <p> （-- の演算です）
 *  </p>
 *  <p>
 *  演算の対象数は 1 で、対象数はデクリメントされ、演算結果を保持します。<br>
 *  </p>
 *  </article>
 */
public class SISDDecrementUnit extends ProcessUnit {

    /**
     *引数が一つという縛りです。<br>
     *対象となる ProcessUnit が一つしかない演算です。<br>
     * @param inputUnit0 :演算対象の ProcessUnit オブジェクト
     * @param processEngine :プロセスエンジンの実現クラス
    */
    public SISDDecrementUnit( ProcessUnit inputUnit0, ProcessEngine processEngine ){
        this.processEngine = processEngine;
        // The operand is kept both as a one-element array, which getFormula indexes, and as the
        // direct field inputUnit0. Both refer to the same object.
        this.inputUnit = new ProcessUnit[]{inputUnit0};
        this.inputUnit0 = inputUnit0;
        this.nodeType = FUNCTION_TYPE;
        setValueType();

        arrayType = false;
    }
    
    /**
     *演算子の数を返却します。
     * 
     * @return 演算子の数（常に 1）
     */
    @Override
    public long countOperator(){
        // A single "--" operator is counted, whatever the operand holds.
        return 1;
    }
    
    /**
     *デクリメント演算を処理します
     */
    @Override
    public void process(){
        // Each branch decrements first and then reads the operand, so the cached value is the
        // post-decrement one. For example, an integer operand holding 5 leaves integerValue at 4.
        if( valueType == INTEGER_TYPE ){
            inputUnit0.decrement();
            integerValue = inputUnit0.getIntegerValue();
        }else if( valueType == DECIMAL_TYPE ){
            inputUnit0.decrement();
            decimalValue = inputUnit0.getDecimalValue();
        }else if( valueType == BIGINTEGER_TYPE ){
            inputUnit0.decrement();
            bigIntegerValue = inputUnit0.getBigIntegerValue();
        }else if( valueType == BIGDECIMAL_TYPE ){
            inputUnit0.decrement();
            // inputUnit[0] is the same object as inputUnit0. The value passes through
            // getFixedDigitBigDecimal before being cached.
            bigDecimalValue = inputUnit0.getFixedDigitBigDecimal( inputUnit[0].getBigDecimalValue() );
        }else{
            // For any other value type, the operand is decremented but nothing is cached here.
            inputUnit0.decrement();
        }
    }

    /**
     *整数値を返却します。
     * @return 整数値
     */
    @Override
    public long getIntegerValue(){
        try{
            if( valueType == INTEGER_TYPE ){
                inputUnit0.decrement();
                integerValue = inputUnit0.getIntegerValue();
                return integerValue;
            }else if( valueType == DECIMAL_TYPE ){
                inputUnit0.decrement();
                decimalValue = inputUnit0.getDecimalValue();
                // The cast truncates toward zero. For example, 2.5 decremented to 1.5 returns 1.
                return (long)decimalValue;
            }else if( valueType == BIGINTEGER_TYPE ){
                inputUnit0.decrement();
                bigIntegerValue = inputUnit0.getBigIntegerValue();
                return bigIntegerValue.longValue();
            }else if( valueType == BIGDECIMAL_TYPE ){
                inputUnit0.decrement();
                bigDecimalValue = inputUnit0.getFixedDigitBigDecimal( inputUnit[0].getBigDecimalValue() );
                return bigDecimalValue.longValue();
            }else{
                inputUnit0.decrement();
                return inputUnit0.getIntegerValue();
            }
         }catch( NullPointerException exception ){
            errorMessage = errorMessage + "\t"+ "変数「"+name+"」は正常な値を保持していません。" +  System.getProperty("line.separator");
            errorMessage = errorMessage + "\t"+ "初期化されていないか、処理不能な演算が行われた可能性があります。" +  System.getProperty("line.separator");
            errorMessage = errorMessage +   System.getProperty("line.separator");
            error( errorMessage );
         }
    
        // This is reached only after the catch handled a NullPointerException.
        return 0;
    }

    /**
     *実数値を返却します。
     * @return 実数値
     */
    @Override
    public double getDecimalValue(){
        try{
            if( valueType == INTEGER_TYPE ){
                inputUnit0.decrement();
                integerValue = inputUnit0.getIntegerValue();
                // An integer result widens to double, so 5 decremented returns 4.0.
                return integerValue;
            }else if( valueType == DECIMAL_TYPE ){
                inputUnit0.decrement();
                decimalValue = inputUnit0.getDecimalValue();
                return decimalValue;
            }else if( valueType == BIGINTEGER_TYPE ){
                inputUnit0.decrement();
                bigIntegerValue = inputUnit0.getBigIntegerValue();
                return bigIntegerValue.doubleValue();
            }else if( valueType == BIGDECIMAL_TYPE ){
                inputUnit0.decrement();
                bigDecimalValue = inputUnit0.getFixedDigitBigDecimal( inputUnit0.getBigDecimalValue() );
                return bigDecimalValue.doubleValue();
            }else{
                inputUnit0.decrement();
                return inputUnit0.getDecimalValue();
            }
         }catch( NullPointerException exception ){
            errorMessage = errorMessage + "\t"+ "変数「"+name+"」は正常な値を保持していません。" +  System.getProperty("line.separator");
            errorMessage = errorMessage + "\t"+ "初期化されていないか、処理不能な演算が行われた可能性があります。" +  System.getProperty("line.separator");
            errorMessage = errorMessage +   System.getProperty("line.separator");
            error( errorMessage );
         }

        return 0.0;
    }
    
    /**
     *数式を取り出す為のメソッド<br>
     *数式構成のための文字列を返します<br>
     * @return 数式構成のための文字列です。
     */
    @Override
    public String getFormula(){
        // Passing Integer.MAX_VALUE means the rank limit is never matched, so the whole tree is
        // expanded.
        return getFormula( Integer.MAX_VALUE );
    }

    /**
     *数式を取り出す為のメソッド<br>
     *数式展開における再帰的な呼び出しに使われるメソッドです。<br>
     * @param level ProcessUnit として展開する階層の限界値
     * @return  数式構成のための文字列です。
     */
    @Override
    public String getFormula( int level ){
        // At the limit rank, the unit shows its value instead of its formula.
        if( getRank() == level )return getStringValue();
        String formula;
        // When the limit is exactly one rank below, the output is wrapped like "[ operand-- =
        // value ]". Otherwise only "operand--" is produced.
        formula = level == ( getRank() + 1 ) ? "[ " : "";
        formula = formula + inputUnit[0].getFormula( level ) + "--";

        formula = level == ( getRank() + 1 ) ? formula + " = " + getStringValue() +  " ]" : formula + "";

        // If the array does not hold exactly one operand, the formula is replaced by the plain
        // value.
        if( inputUnit.length != 1 )formula = getStringValue();
        return formula;
    }

}
