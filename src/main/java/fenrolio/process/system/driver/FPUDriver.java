/*
 * Registers the number natives under the SYSTEM_PROCESS_FPU_ prefix, each as a name, parameter
 * types, result type and a body that reads its arguments from the call and sets its result.
 * Several names are registered twice, once with float and once with int parameters.
 */
package fenrolio.process.system.driver;

import java.math.BigDecimal;
import java.util.function.DoubleUnaryOperator;

import fenrolio.process.ProcessEngine;

/**
 * The FPU natives: the number functions of the Math and System libraries (SYSTEM_PROCESS_FPU_*).
 */
public class FPUDriver extends ProcessDriver {

    public FPUDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_FPU_");
        add("nanF", "float", "bool", c -> c.result(Double.isNaN(c.getFloat(0))));
        add("infF", "float", "bool", c -> c.result(Double.isInfinite(c.getFloat(0))));
        // Negative values come out in two's complement over 64 bits, so -1 gives sixty-four 1s.
        add("binary", "int", "string", c -> c.result(Long.toBinaryString(c.getInt(0))));
        add("octal", "int", "string", c -> c.result(Long.toOctalString(c.getInt(0))));
        add("hex", "int", "string", c -> c.result(Long.toHexString(c.getInt(0))));

        function("exp", Math::exp);
        function("ln", Math::log);
        function("log10", Math::log10);
        function("sqrt", Math::sqrt);
        function("sin", Math::sin);
        function("cos", Math::cos);
        function("tan", Math::tan);
        function("asin", Math::asin);
        function("acos", Math::acos);
        function("atan", Math::atan);
        function("sinh", Math::sinh);
        function("cosh", Math::cosh);
        function("tanh", Math::tanh);
        // The inverse hyperbolics come from their log forms; acosh gives NaN below 1, and atanh
        // gives Infinity at 1.
        function("asinh", x -> Math.log(x + Math.sqrt(x * x + 1.0)));
        function("acosh", x -> Math.log(x + Math.sqrt(x * x - 1.0)));
        function("atanh", x -> 0.5 * Math.log((1.0 + x) / (1.0 - x)));
        function("deg", Math::toDegrees);
        function("rad", Math::toRadians);
        function("abs", Math::abs);
        // Takes the n-th root as a power of 1/n, so root(8, 3) is pow(8, 0.333…), about 2.0.
        add("root", "float,int", "float", c -> c.result(Math.pow(c.getFloat(0), 1.0 / c.getInt(1))));
        add("pow", "float,float", "float", c -> c.result(Math.pow(c.getFloat(0), c.getFloat(1))));
        add("max", "float,float", "float", c -> c.result(Math.max(c.getFloat(0), c.getFloat(1))));
        add("min", "float,float", "float", c -> c.result(Math.min(c.getFloat(0), c.getFloat(1))));

        add("abs", "int", "int", c -> c.result(Math.abs(c.getInt(0))));
        add("max", "int,int", "int", c -> c.result(Math.max(c.getInt(0), c.getInt(1))));
        add("min", "int,int", "int", c -> c.result(Math.min(c.getInt(0), c.getInt(1))));
        // Multiplies in a double from 2 upward, so 0 and negative arguments give 1.0 and fac(5)
        // gives 120.0; past 170 the product becomes Infinity.
        add("fac", "int", "float", c -> {
            double value = 1.0;
            for (long i = 2; i <= c.getInt(0); i++) {
                value *= i;
            }
            c.result(value);
        });
        add("and", "int,int", "int", c -> c.result(c.getInt(0) & c.getInt(1)));
        add("or", "int,int", "int", c -> c.result(c.getInt(0) | c.getInt(1)));
        add("xor", "int,int", "int", c -> c.result(c.getInt(0) ^ c.getInt(1)));
        // Uniform in [0, 1).
        add("rand", "", "float", c -> c.result(Math.random()));

        // The decimal exponent and mantissa of a varfloat: 123.4 is 1.234 times 10 to the 2.
        add("orderVF", "varfloat", "int", c -> c.result(order(c.getVarfloat(0))));
        add("factorVF", "varfloat", "varfloat", c -> c.result(c.getVarfloat(0).movePointLeft(order(c.getVarfloat(0)))));
    }

    /** A float function of one float. */
    private void function(String name, DoubleUnaryOperator f) {
        add(name, "float", "float", c -> c.result(f.applyAsDouble(c.getFloat(0))));
    }

    /**
     * Strips trailing zeros, then takes digits before the point minus one: 123.4 has precision 4
     * and scale 1, giving 2; 0.05 has precision 1 and scale 2, giving -2; 1200 becomes 1.2E+3 with
     * precision 2 and scale -2, giving 3.
     */
    private static int order(BigDecimal value) {
        BigDecimal v = value.stripTrailingZeros();
        return v.precision() - v.scale() - 1;
    }
}
