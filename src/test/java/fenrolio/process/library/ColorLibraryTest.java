/*
 * Runs short Color scripts through ScriptRunner and compares what they print: conversions between
 * 24-bit codes and four-element RGBA arrays, the named color constants, and the errors that end a
 * script.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Color library (script only) through the program.
 */
class ColorLibraryTest {

    @Test
    void colourCodeRoundTrip() {
        String out = ScriptRunner.run("""
                import Color;
                int c[] = color(0x12ab34); println(c[0], " ", c[1], " ", c[2], " ", c[3], " ", getColorCode(c) == 0x12ab34);
                int f[] = color(1.0, 0.5, 0.0); int g[] = color(10, 20, 30, 40);
                println(f[0], " ", f[1], " ", f[2], " ", f[3], " ", g[3], " ", getColorCode(CYAN), " ", getColorCode(WHITE), " ", RED[0]);
                """);
        // 0x12ab34 splits into 18, 171 and 52, with alpha 255. color(1.0, 0.5, 0.0) scales each
        // fraction by 255, and 0.5 gives 127, not 128. CYAN and WHITE encode as 0x00ffff and
        // 0xffffff.
        assertEquals("18 171 52 255 true\n255 127 0 255 40 65535 16777215 255\n", out);
    }

    @Test
    void codesOutOfRangeAndAlphaAreErrors() {
        // 0x1000000 is one more than 0xffffff, the largest code three 8-bit channels can hold.
        String out = ScriptRunner.run("import Color; int c[] = color(0x1000000); println(\"not reached\");");
        assertTrue(out.contains("out of range") && !out.contains("not reached"), out);
        out = ScriptRunner.run("import Color; int c[] = color(1, 2, 3, 4); getColorCode(c); println(\"not reached\");");
        assertTrue(out.contains("Alpha must be 255") && !out.contains("not reached"), out);
    }
}
