/*
 * Checks Math functions by printing their results from one script and matching the exact text, so
 * both the value and the type show: ints print without a point and floats with one. The second
 * test sets 40 significant digits and compares varfloat constants and functions digit for digit.
 * It runs under a preemptive time limit.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Math library through the program: its float and int functions (FPU natives) and its
 * varfloat functions written in script, against known digits.
 */
class MathLibraryTest {

    @Test
    void floatIntAndBitFunctionsKeepTheirTypes() {
        // order and factor split 123.4vf into 1.234 times ten to the 2, and 0.05vf has order -2.
        // fac(4.8) is expected to print 120.0 as well. a != b checks that the two random calls
        // give different draws, both in [0, 1).
        String out = ScriptRunner.run("""
                import Math;
                println(sin(PI/2), " ", sqrt(2.0), " ", pow(2.0, 10.0), " ", ln(E), " ", root(27.0, 3), " ", deg(PI));
                println(abs(-3), " ", abs(-3.5), " ", max(2, 5), " ", min(2.5, 5.0), " ", fac(5), " ", fac(4.8));
                println(hex(255), " ", bin(5), " ", oct(8), " ", and(12, 10), " ", or(12, 10), " ", xor(12, 10));
                println(nan(NAN), " ", inf(INF), " ", nan(1.0), " ", order(123.4vf), " ", factor(123.4vf), " ", order(0.05vf));
                float a = rand();
                float b = random();
                println(a != b && 0.0 <= a && a < 1.0 && 0.0 <= b && b < 1.0);
                """);
        assertEquals("1.0 1.4142135623730951 1024.0 1.0 3.0 180.0\n"
                + "3 3.5 5 2.5 120.0 120.0\n"
                + "ff 101 10 8 14 6\n"
                + "true true false 2 1.234 -2\n"
                + "true\n", out);
    }

    @Test
    void varfloatFunctionsGiveTheDigitsAsked() {
        // assertTimeoutPreemptively runs the script on another thread and aborts it after 60
        // seconds, so a slow series fails the test instead of hanging it.
        String out = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> ScriptRunner.run("""
                import Math;
                digit(40);
                println(getdigit());
                println(pi());
                println(sqrt(2.0vf));
                println(exp(1.0vf));
                println(ln(2.0vf));
                println(sin(1.0vf));
                println(atanh(0.5vf));
                println(asin(0.7vf));
                println(asin(-1.0vf));
                println(atanh(0.95vf));
                println(getdigit());
                """));
        // getdigit prints 40 both before and after the calls, so none of the functions leaves the
        // digit setting changed.
        assertEquals("40\n"
                + "3.141592653589793238462643383279502884197\n"
                + "1.414213562373095048801688724209698078570\n"
                + "2.718281828459045235360287471352662497757\n"
                + "0.6931471805599453094172321214581765680755\n"
                + "0.8414709848078965066525023216302989996226\n"
                + "0.5493061443340548456976226184612628523237\n"
                + "0.7753974966107530637403533527149871135558\n"
                + "-1.570796326794896619231321691639751442098\n"
                + "1.831780823064823213724366339243922154726\n"
                + "40\n", out);
    }
}
