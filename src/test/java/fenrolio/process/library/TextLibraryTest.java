/*
 * Runs small scripts that import the Text library through ScriptRunner and compares the whole
 * printed output with one expected string, one println per line. The tests cover, in turn, the
 * literal and pattern forms of split and replace, pattern matching, searches that begin at a given
 * index, the results when nothing is found, small text helpers, and errors that end the script.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Text library through the program: plain forms take the text literally, pattern forms a
 * java.util.regex pattern.
 */
class TextLibraryTest {

    /**
     * Puts the import in front so that each test body can call the library directly. The returned
     * string is everything the script printed, error messages included.
     */
    private static String text(String body) {
        return ScriptRunner.run("import Text;\n" + body);
    }

    @Test
    void literalAndPatternForms() {
        // Each backslash pair is written twice here: the Java text block halves it, and the
        // script's own string literal halves it again, so the pattern sees \d.
        String out = text("""
                string a[] = split("1.5.2", "."); println(length(a)[0], a[0], a[2]);
                string b[] = splitPattern("x1y22z", "[0-9]+"); println(length(b)[0], b[0], b[1], b[2]);
                string c[] = split("abc", ""); println(length(c)[0], c[2]);
                println(replace("a.b.c", ".", "-"), " ", replacePattern("a.b.c", ".", "-"));
                println(replacePattern("2024-03-05", "(\\\\d+)-(\\\\d+)-(\\\\d+)", "$3/$2/$1"));
                println(replaceFirst("a.b.c", ".", "-"), " ", replaceFirstPattern("a.b.c", "[.]b", "$0$0"));
                """);
        // split on a literal "." gives 1, 5, 2, printed as 312. splitPattern on runs of digits
        // gives x, y, z. split on empty text gives single characters, so c[2] is c. replacePattern
        // reads "." as any character, giving five dashes.
        assertEquals("312\n3xyz\n3c\na-b-c -----\n05/03/2024\na-b.c a.b.b.c\n", out);
    }

    @Test
    void matchesOfPatterns() {
        String out = text("""
                string m[] = match("k1=v1, k2=v2", "(\\\\w+)=(\\\\w+)"); println(length(m)[0], " ", m[0], " ", m[1]);
                println(matchFirst("k1=v1, k2=v2", "\\\\w+="), " ", matchLast("k1=v1, k2=v2", "\\\\w+="));
                println(matchFull("abc123", "[a-z]+[0-9]+"), " [", matchFull("abc123!", "[a-z]+[0-9]+"), "]");
                println(indexOfPattern("x12y345", "[0-9]+"), " ", lastIndexOfPattern("x12y345", "[0-9]+"), " ", matchLast("x12y345", "[0-9]+"));
                int i = indexOfPattern("hello", "l+"); println(i + 1);
                """);
        // match returns whole matches, not groups, so the result has two elements. matchFull gives
        // empty text unless the entire input matches. indexOfPattern and lastIndexOfPattern give
        // the start positions 1 and 4. The last statement shows that the result is an int.
        assertEquals("2 k1=v1 k2=v2\nk1= k2=\nabc123 []\n1 4 345\n3\n", out);
    }

    @Test
    void searchesFromAnIndex() {
        String out = text("""
                println(indexOf("abcabc", "bc", 2), " ", lastIndexOf("abcabc", "bc", 3), " ", indexOf("abcabc", "bc", 99), " ", lastIndexOf("abcabc", "bc", 99));
                println(indexOfPattern("x12y345z6", "[0-9]+", 3), " ", lastIndexOfPattern("x12y345z6", "[0-9]+", 5), " ", indexOfPattern("abc", "c", 99));
                println(matchFirst("x12y345z6", "[0-9]+", 3), " ", matchLast("x12y345z6", "[0-9]+", 5), " [", matchFirst("abc", "c", 99), "]");
                string m[] = match("x12y345z6", "[0-9]+", 3); println(length(m)[0], " ", m[0], " ", m[1]);
                println(replaceFirst("aXbXc", "X", "_", 2), " ", replaceFirst("aXbXc", "X", "_", 99), " ", replaceFirstPattern("a1b2c3", "[0-9]", "#", 2));
                """);
        // indexOf from 2 finds bc at 4, and lastIndexOf from 3 finds it at 1. From 99, forward
        // searches give -1 but lastIndexOf finds 4. A backward pattern search from 5 gives the
        // whole run 345 at 4, not the 45 that begins at 5. replaceFirst from index 2 changes only
        // the second X.
        assertEquals("4 1 -1 4\n4 4 -1\n345 345 []\n2 345 6\naXb_c aXbXc a1b#c3\n", out);
    }

    @Test
    void notFoundResults() {
        String out = text("""
                string m[] = match("abc", "[0-9]");
                println(indexOf("abc", "z"), " ", lastIndexOf("abc", "z"), " ", indexOfPattern("abc", "z"), " ", lastIndexOfPattern("abc", "z"), " ", length(m)[0]);
                println("[", matchFirst("abc", "z"), "][", matchLast("abc", "z"), "][", replaceFirstPattern("abc", "z", "y"), "]");
                """);
        // When nothing is found, index searches give -1, match gives an empty array, matchFirst
        // and matchLast give empty text, and replaceFirstPattern returns the input unchanged.
        assertEquals("-1 -1 -1 -1 0\n[][][abc]\n", out);
    }

    @Test
    void piecesOfText() {
        String out = text("""
                string t[] = tokenize("  one two\\tthree\\nfour ");
                println(length(t)[0], t[0], t[3], " ", lengthOf("héllo"), charAt("hello", 1), substring("hello", 1, 4));
                println(startsWith("hello", "he"), endsWith("hello", "lo"), startsWith("hello", "lo"));
                println(replaceLineFeed("a\\r\\nb\\rc\\nd") == "a" + EOL + "b" + EOL + "c" + EOL + "d");
                """);
        // tokenize splits on runs of whitespace and drops the outer blanks, giving four tokens.
        // lengthOf counts é as one character. The substring end is exclusive, so 1 to 4 gives ell.
        // replaceLineFeed turns CRLF, CR and LF each into EOL.
        assertEquals("4onefour 5eell\ntruetruefalse\ntrue\n", out);
    }

    @Test
    void badPatternAndIndexStopTheProgram() {
        // An error stops the script, yet its message still reaches the output, so the test checks
        // for the message and for the absence of the next statement's text.
        String out = text("println(matchFirst(\"abc\", \"((\")); println(\"not reached\");");
        assertTrue(out.contains("Invalid pattern") && !out.contains("not reached"), out);
        out = text("println(charAt(\"abc\", 3)); println(\"not reached\");");
        assertTrue(out.contains("out of the text : 3") && !out.contains("not reached"), out);
    }
}
