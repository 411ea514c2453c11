/*
 * Divides the value of its first input by each following input, as one node of a computation tree
 * run by a ProcessEngine, for seven value kinds: int, double, complex, BigInteger, BigDecimal, big
 * complex and string. process() picks a private routine by whether the node is array-typed and by
 * getValueType(). Array routines first push this node's index into each input they use and call
 * setIndexedValue before reading, while scalar routines read the inputs directly. Integer, double
 * and BigDecimal kinds divide left to right, complex kinds use only the first two inputs, and
 * strings always report an error. Caught ArithmeticExceptions append text to errorMessage, call
 * error and leave a zero result; getFormula renders the expression as operands joined by "/".
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

/**
 * Keeps its operands in inputUnit, dividend first and divisors after, and writes its result into
 * the inherited value field that matches its value type.
 */
public class SIMDDivisionUnit extends ProcessUnit {

    /*
     * コンストラクタ　        コンストラクタを起動する時に必要な引数は以下の2つです
     *
     * 1. 入力データソースの配列(先頭が被除数、2つ目以降が除数)
     * 2. ProcessEngine(計算処理を行う本体)
     *
     */

    public SIMDDivisionUnit(ProcessUnit inputUnit[], ProcessEngine processEngine) {
        this.processEngine = processEngine;
        this.inputUnit = inputUnit;
        nodeType = FUNCTION_TYPE;
        setValueType();
        arrayType = true;
        arrayType = false;
        // Only an array-typed input makes this node array-typed. The scan stops at the first one,
        // so later inputs' shapes are never compared; with no array input, dimension, length and
        // capacity keep their inherited values.
        for (int i = 0; i < this.inputUnit.length; i++) {
            if (this.inputUnit[i].isArrayType()) {
                arrayType = true;
                dimension = this.inputUnit[i].getDimension();
                length = this.inputUnit[i].getLength();
                capacity = this.inputUnit[i].getCapacity();
                break;
            }
        }
    }

    /**
     * Re-reads the length of the first array-typed input on every call, so it follows changes in
     * that input; it returns null when no input is array-typed.
     */
    public int[] getLength() {
        int length[] = null;
        for (int i = 0; i < inputUnit.length; i++) {
            if (inputUnit[i].isArrayType()) {
                length = inputUnit[i].getLength();
                break;
            }
        }
        return length;
    }

    /**
     * Capacity is the product of the lengths, e.g. lengths {3, 4} give dimension 2 and capacity 12.
     */
    public void reloadLength() {
        // Precondition: some input is array-typed, since dimension is taken from the returned
        // array. operateArray calls this only when arrayType is set.
        length = this.getLength();
        dimension = length.length;
        capacity = 1;
        for (int i = 0; i < dimension; i++) {
            capacity = capacity * length[i];
        }
    }

    public void operateArray() {
        // This node's shape is refreshed before its inputs' operateArray runs. Every input is then
        // visited, scalar or not, so the walk covers the whole subtree.
        if (arrayType == true) {
            reloadLength();
        }
        for (int i = 0; i < inputUnit.length; i++) {
            inputUnit[i].operateArray();
        }
    }

    /*
     * ProcessEngineからの指示を受けて動作が始まる箇所
     *
     */

    public void process() {
        // A value type outside the seven checked below leaves every result field untouched.
        if (arrayType == true) {
            if (this.getValueType() == INTEGER_TYPE) {
                integerArrayProcess();
            } else if (this.getValueType() == DECIMAL_TYPE) {
                decimalArrayProcess();
            } else if (this.getValueType() == COMPLEX_TYPE) {
                complexArrayProcess();
            } else if (this.getValueType() == BIGINTEGER_TYPE) {
                bigIntegerArrayProcess();
            } else if (this.getValueType() == BIGDECIMAL_TYPE) {
                bigDecimalArrayProcess();
            } else if (this.getValueType() == BIGCOMPLEX_TYPE) {
                bigComplexArrayProcess();
            } else if (this.getValueType() == STRING_TYPE) {
                stringArrayProcess();
            }
        } else {
            if (this.getValueType() == INTEGER_TYPE) {
                integerProcess();
            } else if (this.getValueType() == DECIMAL_TYPE) {
                decimalProcess();
            } else if (this.getValueType() == COMPLEX_TYPE) {
                complexProcess();
            } else if (this.getValueType() == BIGINTEGER_TYPE) {
                bigIntegerProcess();
            } else if (this.getValueType() == BIGDECIMAL_TYPE) {
                bigDecimalProcess();
            } else if (this.getValueType() == BIGCOMPLEX_TYPE) {
                bigComplexProcess();
            } else if (this.getValueType() == STRING_TYPE) {
                stringProcess();
            }
        }
    }

    /*
     * 配列変数の処理
     * このブロックで全ての処理が行われる
     *
     */
    private void integerArrayProcess() {
        // Java int division truncates toward zero and runs left to right. For inputs 100, 7, 2:
        // 100/7 is 14, then 14/2 is 7; -7/2 gives -3. A zero divisor throws at that step.
        try {
            // The index must be set before setIndexedValue so the input loads the element at this
            // node's position.
            inputUnit[0].index = index;
            inputUnit[0].setIndexedValue();
            integerValue = inputUnit[0].getIntegerValue();
            for (int i = 1; i < inputUnit.length; i++) {
                inputUnit[i].index = index;
                inputUnit[i].setIndexedValue();
                integerValue = integerValue / inputUnit[i].getIntegerValue();
            }
        } catch (java.lang.ArithmeticException exc) {
            // Text is appended, not assigned, so messages already in errorMessage are kept; the
            // result is forced to 0.
            errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            error(errorMessage);
            integerValue = 0;
        }
    }

    /**
     * Double division never throws: 1.0/0.0 gives Infinity and 0.0/0.0 gives NaN, so there is no
     * catch here.
     */
    private void decimalArrayProcess() {
        inputUnit[0].index = index;
        inputUnit[0].setIndexedValue();
        decimalValue = inputUnit[0].getDecimalValue();
        for (int i = 1; i < inputUnit.length; i++) {
            inputUnit[i].index = index;
            inputUnit[i].setIndexedValue();
            decimalValue = decimalValue / inputUnit[i].getDecimalValue();
        }
    }

    /**
     * Inputs after the second are neither indexed nor read.
     */
    private void complexArrayProcess() { // 〔実部，虚部〕
        inputUnit[0].index = index;
        inputUnit[0].setIndexedValue();
        inputUnit[1].index = index; // 除数は右辺の2つ目だけ
        inputUnit[1].setIndexedValue();

        double[] a = inputUnit[0].getComplexValue(); // 被除数
        double[] b = inputUnit[1].getComplexValue(); // 除数

        // c is the squared modulus of the divisor, so the result is a times the conjugate of b
        // over c. For (1+2i)/(3+4i): c = 25, real (3+8)/25 = 0.44, imaginary (6-4)/25 = 0.08. A
        // zero divisor makes c zero, so both parts become NaN or Infinity with no error.
        double c = (b[0] * b[0]) + (b[1] * b[1]);

        double[] z = new double[2];
        z[0] = (a[0] * b[0]) + (a[1] * b[1]);
        z[0] = z[0] / c; // 実部
        z[1] = (a[1] * b[0]) - (a[0] * b[1]);
        z[1] = z[1] / c; // 虚部
        setComplexValue(z);
    }

    private void bigIntegerArrayProcess() {
        // temp holds the running quotient, so bigIntegerValue is assigned only after every
        // division succeeds. BigInteger.divide truncates toward zero and throws on a zero divisor.
        try {
            inputUnit[0].index = index;
            inputUnit[0].setIndexedValue();
            BigInteger temp = inputUnit[0].getBigIntegerValue();
            for (int i = 1; i < inputUnit.length; i++) {
                inputUnit[i].index = index;
                inputUnit[i].setIndexedValue();
                temp = temp.divide(inputUnit[i].getBigIntegerValue());
            }
            bigIntegerValue = temp;
        } catch (java.lang.ArithmeticException exc) {
            errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            error(errorMessage);
            bigIntegerValue = new BigInteger("0");
        }
    }

    private void bigDecimalArrayProcess() {
        BigDecimal a;
        BigDecimal b;
        long expA; // aの指数部
        long expB; // bの指数部
        long n;
        // a has a value before the try, whatever happens inside it.
        a = new BigDecimal("0.0");
        try {
            inputUnit[0].index = index;
            inputUnit[0].setIndexedValue();
            a = inputUnit[0].getBigDecimalValue();
            for (int i = 1; i < inputUnit.length; i++) {
                inputUnit[i].index = index;
                inputUnit[i].setIndexedValue();
                b = inputUnit[i].getBigDecimalValue();
                // Each exponent is read right after the fixing call for the same value. Swapping
                // the two pairs would pair each value with the other's exponent.
                b = inputUnit[0].getFixedDigitBigDecimal(b);
                expB = inputUnit[0].getLastBigDecimalExponentPart();
                a = inputUnit[0].getFixedDigitBigDecimal(a);
                expA = inputUnit[0].getLastBigDecimalExponentPart();
                // Both branches set n to expB - expA + processDigit + 5. With expA = 3, expB = 1
                // and processDigit 20, n is 1 - 3 + 25 = 23 digits after the point; the larger the
                // dividend's exponent over the divisor's, the smaller the scale.
                if (expB > expA) {
                    n = expA - expB;
                    n = -n;
                    n = n + processEngine.processDigit + 5;
                } else {
                    n = expA - expB;
                    n = -n;
                    n = n + processEngine.processDigit + 5;
                }
                // ROUND_HALF_EVEN rounds ties to the even digit. The quotient becomes the next
                // dividend and is re-fixed on the next pass; a zero b throws ArithmeticException.
                a = a.divide(b, (int) n, BigDecimal.ROUND_HALF_EVEN);
            }
            // The final value is fixed through the first input, like every intermediate dividend.
            bigDecimalValue = inputUnit[0].getFixedDigitBigDecimal(a);
        } catch (java.lang.ArithmeticException exc) {
            errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            // Here the result is reset before error is called, and an exception skips the
            // remaining divisors.
            bigDecimalValue = new BigDecimal("0.0");
            error(errorMessage);
        }
    }

    private void bigComplexArrayProcess() { // 〔実部，虚部〕
        inputUnit[0].index = index;
        inputUnit[0].setIndexedValue();
        // Inputs after the second are neither indexed nor read.
        inputUnit[1].index = index; // 除数は右辺の2つ目だけ
        inputUnit[1].setIndexedValue();

        BigDecimal a[] = inputUnit[0].getBigComplexValue(); // 被除数
        BigDecimal b[] = inputUnit[1].getBigComplexValue(); // 除数

        // c is the squared modulus of the divisor, as in the double form, but computed exactly
        // before being fixed by this node.
        BigDecimal c = b[0].multiply(b[0]).add(b[1].multiply(b[1])); // c=(b[0]*b[0])+(b[1]*b[1]);
        c = getFixedDigitBigDecimal(c);
        BigDecimal z[] = new BigDecimal[2];
        z[0] = a[0].multiply(b[0]).add(a[1].multiply(b[1])); // z[0]=(a[0]*b[0])+(a[1]*b[1]);
        z[1] = a[1].multiply(b[0]).subtract(a[0].multiply(b[1])); // z[1]=(a[1]*b[0])-(a[0]*b[1]);
        // div returns null after reporting a failure, and that null is stored as the part.
        z[0] = this.div(z[0], c);
        z[1] = this.div(z[1], c);
        setBigComplexValue(z);
    }

    private void stringArrayProcess() {
        // Every input's string is quoted and joined by "/"; the last one closes the text with "
        // )". The result becomes the marker string, not a quotient.
        errorMessage = errorMessage + "除算できません。 ( \"";
        for (int i = 0; i < inputUnit.length - 1; i++) {
            errorMessage = errorMessage + "\"" + inputUnit[i].getStringValue() + "\"";
            errorMessage = errorMessage + "/";
        }
        errorMessage = errorMessage + "\"" + inputUnit[inputUnit.length - 1].getStringValue() + "\"" + " )"
                + System.getProperty("line.separator");
        errorMessage = errorMessage + System.getProperty("line.separator");
        error(errorMessage);
        stringValue = "SYSTEM_ERROR_VALUE";
    }

    /*
     * スカラ変数の処理
     * このブロックで全ての処理が行われる
     *
     */
    private void integerProcess() {
        try {
            // Same arithmetic as the array form, without setting indices.
            integerValue = inputUnit[0].getIntegerValue();
            for (int i = 1; i < inputUnit.length; i++) {
                integerValue = integerValue / inputUnit[i].getIntegerValue();
            }
        } catch (java.lang.ArithmeticException exc) {
            // A zero divisor is reported as in the array form.
            errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            error(errorMessage);
            integerValue = 0;
        }
    }

    private void decimalProcess() {
        // Same as the array form: a zero divisor yields Infinity or NaN instead of an exception.
        decimalValue = inputUnit[0].getDecimalValue();
        for (int i = 1; i < inputUnit.length; i++) {
            decimalValue = decimalValue / inputUnit[i].getDecimalValue();
        }
    }

    private void bigIntegerProcess() {
        BigInteger d;
        BigInteger zero = new BigInteger("0");
        try {
            // A zero dividend returns 0 without reading the divisors, so 0 divided by 0 gives 0
            // with no error.
            if (inputUnit[0].getBigIntegerValue().compareTo(zero) == 0) // inputUnit[0]の値が0ならゼロを返す
            {
                bigIntegerValue = new BigInteger("0");
            } else {
                d = inputUnit[0].getBigIntegerValue(); // 分子
                for (int i = 1; i < inputUnit.length; i++) {
                    d = d.divide(inputUnit[i].getBigIntegerValue());
                }
                bigIntegerValue = d;
            }
        } catch (java.lang.ArithmeticException exc) {
            // The scan returns at the first zero divisor with a specific message. Any other
            // ArithmeticException falls through to the generic message below.
            for (int i = 1; i < inputUnit.length; i++) // inputUnit[i]を順番に調べ，ゼロを検索する
            {
                if (inputUnit[i].getBigIntegerValue().compareTo(zero) == 0) // 0を探して見つかったら，エラーを返す
                {
                    errorMessage = errorMessage + "ゼロによる除算が行われました。" + System.getProperty("line.separator");
                    errorMessage = errorMessage + System.getProperty("line.separator");
                    bigIntegerValue = new BigInteger("0");
                    error(errorMessage);
                    return;
                }
            }
            // それ以外
            errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            bigIntegerValue = new BigInteger("0");
            error(errorMessage);
        }
    }

    private void complexProcess() { // 〔実部，虚部〕
        // Inputs after the second are ignored. The formula matches the array form: (1+2i)/(3+4i)
        // gives 0.44+0.08i, and a zero divisor yields NaN or Infinity parts.
        double a[] = inputUnit[0].getComplexValue(); // 被除数
        double b[] = inputUnit[1].getComplexValue(); // 除数

        double c = (b[0] * b[0]) + (b[1] * b[1]);

        double z[] = new double[2];
        z[0] = (a[0] * b[0]) + (a[1] * b[1]);
        z[0] = z[0] / c; // 実部
        z[1] = (a[1] * b[0]) - (a[0] * b[1]);
        z[1] = z[1] / c; // 虚部
        setComplexValue(z);
    }

    private void bigComplexProcess() { // 〔実部，虚部〕
        // Inputs after the second are ignored. Each part goes through div, which scales its
        // quotient from the exponents of that part and of c.
        BigDecimal a[] = inputUnit[0].getBigComplexValue(); // 被除数
        BigDecimal b[] = inputUnit[1].getBigComplexValue(); // 除数

        BigDecimal c = b[0].multiply(b[0]).add(b[1].multiply(b[1])); // c=(b[0]*b[0])+(b[1]*b[1]);
        c = getFixedDigitBigDecimal(c);
        BigDecimal z[] = new BigDecimal[2];
        z[0] = a[0].multiply(b[0]).add(a[1].multiply(b[1])); // z[0]=(a[0]*b[0])+(a[1]*b[1]);
        z[1] = a[1].multiply(b[0]).subtract(a[0].multiply(b[1])); // z[1]=(a[1]*b[0])-(a[0]*b[1]);

        z[0] = this.div(z[0], c);
        z[1] = this.div(z[1], c);
        setBigComplexValue(z);
    }

    private void bigDecimalProcess() {
        BigDecimal a;
        BigDecimal b;
        BigDecimal zero;
        long expA; // aの指数部
        long expB; // bの指数部
        long n;
        zero = new BigDecimal("0.0");
        try {
            // compareTo ignores scale, so a dividend of 0, 0.0 or 0.00 all take this branch, and
            // no divisor is read.
            if (inputUnit[0].getBigDecimalValue().compareTo(zero) == 0) // inputUnit[0]の値が0ならゼロを返す
            {
                // This zero has scale 0, unlike the "0.0" used on failure.
                bigDecimalValue = new BigDecimal(0);
            } else {
                a = inputUnit[0].getBigDecimalValue();
                for (int i = 1; i < inputUnit.length; i++) {
                    b = inputUnit[i].getBigDecimalValue();
                    b = inputUnit[0].getFixedDigitBigDecimal(b);
                    expB = inputUnit[0].getLastBigDecimalExponentPart();
                    a = inputUnit[0].getFixedDigitBigDecimal(a);
                    expA = inputUnit[0].getLastBigDecimalExponentPart();
                    if (expB > expA) {
                        n = expA - expB;
                        n = -n;
                        n += processEngine.processDigit + 5;
                    } else {
                        n = expA - expB;
                        n = -n;
                        n += processEngine.processDigit + 5;
                    }

                    // Same scale rule as the array form: n = expB - expA + processDigit + 5,
                    // rounded half-even, with each quotient feeding the next division.
                    a = a.divide(b, (int) n, BigDecimal.ROUND_HALF_EVEN);
                }
                bigDecimalValue = inputUnit[0].getFixedDigitBigDecimal(a);
            }
        } catch (java.lang.ArithmeticException exc) {
            for (int i = 1; i < inputUnit.length; i++) // 0を発見する
            {
                if (inputUnit[i].getBigDecimalValue().compareTo(zero) == 0) {
                    // The first zero divisor is named through getName. Only it is reported,
                    // because the method returns right after.
                    errorMessage = errorMessage + "\t変数「" + inputUnit[i].getName() + "」の値が0になっています。"
                            + System.getProperty("line.separator");
                    errorMessage = errorMessage + "\tこの変数で除算を実行する事はできません。"
                            + System.getProperty("line.separator");
                    errorMessage = errorMessage + System.getProperty("line.separator");
                    bigDecimalValue = new BigDecimal("0.0");
                    error(errorMessage);
                    return;
                }
            }
            // Reached when no divisor is zero but division still threw.
            errorMessage = errorMessage + "\t除算の実行により不明な演算エラーが発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            bigDecimalValue = new BigDecimal("0.0");
            error(errorMessage);
        }
    }

    private void stringProcess() {
        // Same text as the array form, with a detail prefix before it.
        errorMessage = errorMessage + "　[ 詳細内容 ] 除算できません。 ( \"";
        for (int i = 0; i < inputUnit.length - 1; i++) {
            errorMessage = errorMessage + "\"" + inputUnit[i].getStringValue() + "\"";
            errorMessage = errorMessage + "/";
        }
        errorMessage = errorMessage + "\"" + inputUnit[inputUnit.length - 1].getStringValue() + "\"" + " )"
                + System.getProperty("line.separator");
        errorMessage = errorMessage + System.getProperty("line.separator");
        error(errorMessage);
        stringValue = "SYSTEM_ERROR_VALUE";
    }

    /*
     * この部分が除算の本体 桁数欠損や精度計算などの問題を迅速に処理するためのモジュール
     *
     */
    private BigDecimal div(BigDecimal a, BigDecimal b) {
        // Helper shared by both big complex routines. It divides one complex part by c, taking a's
        // exponent through the first input and b's through the second, and fixing the quotient
        // through this node.
        BigDecimal zero = bd_zero;
        BigDecimal tmpA;
        long expA; // aの指数部
        long expB; // bの指数部
        long n;
        try {
            // A zero part returns bd_zero at once, so that part skips division even when c is
            // zero.
            if (a.compareTo(zero) == 0) // aの値が0ならゼロを返す
            {
                return bd_zero;
            } else {
                a = inputUnit[0].getFixedDigitBigDecimal(a);
                expA = inputUnit[0].getLastBigDecimalExponentPart();
                b = inputUnit[1].getFixedDigitBigDecimal(b);
                expB = inputUnit[1].getLastBigDecimalExponentPart();
                if (expB > expA) {
                    n = expA - expB;
                    n = -n;
                    n += processEngine.processDigit + 5;
                } else {
                    n = expA - expB;
                    n = -n;
                    n += processEngine.processDigit + 5;
                }

                // n follows the same rule as in bigDecimalProcess: expB - expA + processDigit + 5
                // digits after the point.
                a = a.divide(b, (int) n, BigDecimal.ROUND_HALF_EVEN);
                tmpA = this.getFixedDigitBigDecimal(a);
            }
        } catch (java.lang.ArithmeticException exc) {
            // The checks read the inputs' own BigDecimal values, not a and b. Each branch sets
            // bigDecimalValue to 0.0, reports, and returns null.
            if (inputUnit[0].getBigDecimalValue().compareTo(zero) == 0) {
                errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
                errorMessage = errorMessage + System.getProperty("line.separator");
                bigDecimalValue = new BigDecimal("0.0");
                error(errorMessage);
                return null;
            }
            if (inputUnit[1].getBigDecimalValue().compareTo(zero) == 0) {
                errorMessage = errorMessage + "除算の実行により何らかの演算エラー（ゼロ除算など）が発生しました。" + System.getProperty("line.separator");
                errorMessage = errorMessage + System.getProperty("line.separator");
                bigDecimalValue = new BigDecimal("0.0");
                error(errorMessage);
                return null;
            }
            errorMessage = errorMessage + "除算の実行により不明な演算エラーが発生しました。" + System.getProperty("line.separator");
            errorMessage = errorMessage + System.getProperty("line.separator");
            bigDecimalValue = new BigDecimal("0.0");
            error(errorMessage);
            return null;
        }
        return tmpA;
    }

    /*
     * 計算式の取得法
     *
     */
    public String getFormula() {
        // Passes Integer.MAX_VALUE as the depth, the largest an int can hold.
        return getFormula(Integer.MAX_VALUE);
    }

    public String getFormula(int depth) {
        // When rank equals depth, this node returns its own value. When depth is one past its
        // rank, it returns the operands wrapped with their result. For input formulas "x" and "y"
        // and value "2", that gives "[ x/y = 2 ]"; at greater depths it gives plain "x/y".
        String formula = "";

        if (this.getRank() == depth) {
            if (this.isArrayType()) {
                return getArrayLine(this);
            } else {
                return this.getStringValue();
            }
        } else {
            if (depth == this.getRank() + 1) {
                formula = "[ ";
            }
            // Each input renders itself at the same depth, so the recursion decides per node
            // whether to show a value or a sub-formula.
            for (int i = 0; i < inputUnit.length; i++) {
                formula = formula + inputUnit[i].getFormula(depth);
                if (i < inputUnit.length - 1) {
                    formula = formula + "/";
                }
            }
            if (depth == this.getRank() + 1) {
                if (this.isArrayType()) {
                    formula = formula + " = " + getArrayLine(this) + " ]";
                } else {
                    formula = formula + " = " + this.getStringValue() + " ]";
                }
            } else {
                formula = formula + "";
            }
        }
        // With a single input, the built text is replaced by this node's own value. The early
        // return at equal rank skips this step.
        if (inputUnit.length == 1) {
            formula = this.getStringValue();
        }
        return formula;
    }
}
