/*
 * Each test runs a script through ScriptRunner.run, which returns the console text with line
 * separators turned into "\n". The tests compare that text whole or search it for parts. Error
 * tests check that the message names "program : LINE n", and that statements after the stop print
 * nothing.
 */
package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The language as a program uses it, run through SystemScriptProcess as the start joins it.
 */
class LanguageTest {

    @Test
    void helloWorld() {
        assertEquals("Hello, World!\n", ScriptRunner.run("println(\"Hello, World!\");"));
    }

    @Test
    void arithmeticInEveryNumericType() {
        String out = ScriptRunner.run("println(10/4, \" \", 10.0/4, \" \", 7%3, \" \", 2v*3v, \" \", 1+2*I);"
                + "digit(30); println(1.0vf/3.0vf);");
        assertEquals("2 2.5 1 6 (1.0,2.0)\n0.333333333333333333333333333333\n", out);
    }

    @Test
    void stringsJoinWithNumbers() {
        assertEquals("a1.5true3\n", ScriptRunner.run("string s = \"a\" + 1.5 + true; println(s + (1+2));"));
    }

    @Test
    void arraysWithInitializersAndLength() {
        // The output reads: length of a is 3; b's dimensions are 2 and 3; b[1][2] is a[2], which
        // is 3; c[1][0][1] is 6; and length(c, 2) is 2. Together they give "323362".
        String out = ScriptRunner.run("int a[] = {1, 2, 3}; int b[2][3]; b[1][2] = a[2]; "
                + "int c[2][2][2] = {{{1,2},{3,4}},{{5,6},{7,8}}}; "
                + "println(length(a)[0], length(b)[0], length(b)[1], b[1][2], c[1][0][1], length(c, 2));");
        assertEquals("323362\n", out);
    }

    @Test
    void structWithArrayMember() {
        // Assigning p to q copies it. Setting q.x to 9 leaves p.x at 4, q.v[2] keeps the copied
        // 1.5, and the changed copy no longer equals p.
        String out = ScriptRunner.run("struct P { int x; float v[3]; } P p; p.x = 4; p.v[2] = 1.5; "
                + "P q = p; q.x = 9; println(p.x, \" \", q.x, \" \", q.v[2], \" \", p == q);");
        assertEquals("4 9 1.5 false\n", out);
    }

    @Test
    void overloadedAndRecursiveFunctions() {
        String out = ScriptRunner.run("int fac(int n){ if(n <= 1){ return 1; } return n * fac(n - 1); }"
                + "varint fac(varint n){ if(n <= 1v){ return 1v; } return n * fac(n - 1v); }"
                + "println(fac(20)); println(fac(25v));");
        // fac(20) returns 2432902008176640000, which fits in the int overload's result. fac(25v)
        // takes the varint overload, whose result is exact at 26 digits.
        assertEquals("2432902008176640000\n15511210043330985984000000\n", out);
    }

    @Test
    void macroKeepsTheArgumentsType() {
        // The untyped parameter keeps each argument's own type: 5/2 is integer division giving 2,
        // while 5.0/2 gives 2.5.
        assertEquals("2 2.5\n", ScriptRunner.run("macro half(x){ return x / 2; } println(half(5), \" \", half(5.0));"));
    }

    @Test
    void controlStatements() {
        // The loop adds 0+1+2+3 = 6 and breaks at 4. w ends at 5, which picks "b". find(50)
        // returns 8, since 8*8 = 64 ≥ 50. find(100000) gets past 99*99 = 9801 without a match and
        // returns -1.
        String out = ScriptRunner.run("int s = 0; for(int i = 0; i < 10; i++){ if(i == 4){ break; } s += i; }"
                + "int w = 0; while(w < 5){ w++; }"
                + "string k; if(w == 4){ k = \"a\"; } else if(w == 5){ k = \"b\"; } else { k = \"c\"; }"
                + "int find(int t){ for(int i = 0; i < 100; i++){ if(i * i >= t){ return i; } } return -1; }"
                + "println(s, \" \", w, \" \", k, \" \", find(50), \" \", find(100000));");
        assertEquals("6 5 b 8 -1\n", out);
        // An escaped quote inside a string literal, and "(" inside another one, must not upset
        // scope detection.
        String quoted = ScriptRunner.run("string s = \"a\\\"b\";\nprintln(\"(\");\nif(s == \"a\\\"b\"){ println(\"equal\"); }");
        assertEquals("(\nequal\n", quoted);
    }

    @Test
    void comparisonAndLogicalOperators() {
        // Chained comparisons print as shown: 1 < 2 < 3 gives true and 1 < 3 < 2 gives false. The
        // last two operands mix varint with float, and float with varfloat.
        String out = ScriptRunner.run("println(1 < 2, 2 > 3, 2 <= 2, 3 >= 4, 1 == 1, 1 != 1, 1 < 2 < 3, 1 < 3 < 2,"
                + " true && false, true || false, !true, \"a\" == \"a\", 1v < 1.5, 1.5 == 1.5vf);");
        assertEquals("truefalsetruefalsetruefalsetruefalsefalsetruefalsetruetruetrue\n", out);
    }

    @Test
    void evalCompilesAtRunTime() {
        assertEquals("3 12 true\n", ScriptRunner.run("int x = 10; println(eval(\"1+2\"), \" \", ieval(\"3*4\"), \" \", evaluable(\"x+1\"));"));
        // On the first pass, evaltr gives 4 parts, with "1+2*3" first. After s becomes "1+*", it
        // gives 2 parts, the first of them null. ieval then gives 3 for "1+2", and the conversion
        // error's message for "1+*".
        String failed = ScriptRunner.run("string s = \"1+2*3\";\nfor(int i = 0; i < 2; i++){ string t[] = evaltr(s); println(length(t)[0], \" \", t[0]); s = \"1+*\"; }\n"
                + "s = \"1+2\";\nfor(int i = 0; i < 2; i++){ println(ieval(s)); s = \"1+*\"; }");
        assertTrue(failed.startsWith("4 1+2*3\n2 null\n3\nint型へ変換できません。 ( \"\" )"), failed);
    }

    @Test
    void mainReceivesTheArguments() {
        assertEquals("2:a,b\n", ScriptRunner.run("void main(string args[]){ println(length(args)[0], \":\", args[0], \",\", args[1]); }", "a", "b"));
    }

    @Test
    void syntaxErrorShowsItsLineAndStops() {
        String out = ScriptRunner.run("println(\"start\");\nint a = 1;\na = a + ;\nprintln(\"never\");");
        assertTrue(out.contains("program : LINE 3"), out);
        assertFalse(out.contains("start") || out.contains("never"), out);
    }

    @Test
    void runtimeErrorShowsItsLineAndStops() {
        String out = ScriptRunner.run("println(\"start\");\nint a[3];\nvoid f(int i){\n  a[i] = 1;\n}\nf(5);\nprintln(\"never\");");
        assertTrue(out.startsWith("start\n"), out);
        assertTrue(out.contains("program : LINE 4"), out);
        assertFalse(out.contains("never"), out);
    }

    @Test
    void errorShowsTheCallsItStoppedIn() {
        String out = ScriptRunner.run("void g(){\n error(\"bad \" + 1);\n}\nvoid f(){\n g();\n}\nf();\nprintln(\"never\");");
        assertTrue(out.startsWith("bad 1\n"), out);
        assertTrue(out.contains("program.g ( program : LINE 2"), out);
        assertTrue(out.contains("program.f ( program : LINE 5"), out);
        assertFalse(out.contains("never"), out);
    }

    @Test
    void errorsNameTheProgramsLine() {
        String conversion = ScriptRunner.run("complex z = 1 + I;\nint e = z;");
        assertTrue(conversion.contains("( program : LINE 2 )"), conversion);
        String inMain = ScriptRunner.run("void main(string args[]){\n  int n = (int)args[0];\n}", "abc");
        assertTrue(inMain.contains("( program : LINE 2 )") && inMain.contains("at program.main ( program : LINE 2 "), inMain);
        String library = ScriptRunner.run("import Graphics;\nint a = 1;\nint w = getGraphicsWidth(77);");
        assertTrue(library.endsWith("at program ( program : LINE 3 行目付近 )\n"), library);
        String braceArgument = ScriptRunner.run("int f(int x){ return x; }\nprintln(2);\noverride(\"f\", {\"int\"}, \"return x*10;\");");
        assertTrue(braceArgument.contains("( program : LINE 3 )"), braceArgument);
        String missingLibrary = ScriptRunner.run("println(1);\nimport NoSuchLib;");
        assertTrue(missingLibrary.contains("NoSuchLib is not found.\n  ( program : LINE 2 )"), missingLibrary);
        String unclosed = ScriptRunner.run("println(0);\nvoid f(){\n  println(1);\n\nprintln(2);");
        assertTrue(unclosed.contains("Unbalanced braces { }.\n  ( program : LINE 2 )"), unclosed);
        String stray = ScriptRunner.run("println(0);\n}\nint f(){ return 1; }");
        assertTrue(stray.contains("Unbalanced braces { }.\n  ( program : LINE 2 )"), stray);
        String classScope = ScriptRunner.run("println(0);\nclass A { int x; }");
        assertTrue(classScope.contains("Unknown return type class\n  ( program : LINE 2 )"), classScope);
        String remainder = ScriptRunner.run("int b = 0;\nprintln(7 % b);");
        assertTrue(remainder.contains("変数「b」の値が0になっています。") && remainder.contains("( program : LINE 2 )"), remainder);
        // A missing program in reset prints the same not-found message that
        // SystemScriptProcess.execute prints, followed by the line of the call.
        String reset = ScriptRunner.run("string a[] = {\"x\"};\n\nreset(\"missing.vcssl\", a);");
        assertTrue(reset.startsWith("プログラムが見つかりません。 / The program is not found : missing.vcssl\n  ( program : LINE 3 )"), reset);
    }

    @Test
    void overloadChoiceAndTypePromotion() {
        String out = ScriptRunner.run("string f(int x){ return \"int\"; } string f(float x){ return \"float\"; }"
                + "string g(float x){ return \"g\" + x; }"
                + "println(f(1), \" \", f(1.0), \" \", g(2), \" \", 1 + 0.5, \" \", 2 * 3v, \" \", 7 / 2, \" \", 1.0vf + 1);");
        // f(1) picks the int overload and f(1.0) the float one. g(2) promotes 2 to float, giving
        // "g2.0". The rest give 1.5, 6, 7/2 = 3, and 2.0 in varfloat.
        assertEquals("int float g2.0 1.5 6 3 2.0\n", out);
    }

    @Test
    void structAssignmentCopiesAndArrayAssignmentResizes() {
        // b keeps its copied 1. x = y resizes x to length 3, and the later y[0] = 0 does not reach
        // x, so x[0] is 5 and x[2] is 7, giving "1 357".
        String out = ScriptRunner.run("struct S { int n; } S a; a.n = 1; S b = a; a.n = 2;"
                + "int x[2]; int y[] = {5, 6, 7}; x = y; y[0] = 0;"
                + "println(b.n, \" \", length(x)[0], x[0], x[2]);");
        assertEquals("1 357\n", out);
    }
}
