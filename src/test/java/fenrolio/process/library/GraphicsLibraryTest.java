/*
 * Runs short scripts that import Graphics through ScriptRunner, then checks what they print and
 * the files they leave. The IMAGE prefix builds one 3x2 picture whose channels follow x and y, so
 * each expected number traces back to one pixel, and each test appends its own lines to it. The
 * tests cover the shape and axis order of the array getters, export formats, quality and a deleted
 * ID, and the security hooks that stop the program before a file is touched.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;
import fenrolio.process.ProcessSecurity;

/**
 * The Graphics library through the program: images from arrays and back (planes [x][y], RGBA
 * arrays [y][x][c]), export and load, and the write permissions.
 */
class GraphicsLibraryTest {

    /** A 3x2 image: red 10x+y, green 100, blue 200, alpha 255-60x. */
    private static final String IMAGE = """
            import Graphics;
            int rgba[2][3][4];
            for(int y=0; y<2; y++){ for(int x=0; x<3; x++){
              rgba[y][x][0] = 10*x + y; rgba[y][x][1] = 100; rgba[y][x][2] = 200; rgba[y][x][3] = 255 - 60*x;
            } }
            int g = newGraphics(rgba);
            """;

    @Test
    void imageFromArraysAndBack() {
        // getGraphicsPixel is indexed [y][x][channel], so p[1][2] is x=2, y=1: red is 10*2+1=21
        // and alpha is 255-120=135. The plane getters are indexed [x][y], so red[2][1] is the same
        // 21. newGraphics(h, from, to) swaps only the pixels equal to from, so (2,1) becomes
        // 1,2,3,4 while (2,0) keeps red 20.
        String out = ScriptRunner.run(IMAGE + """
                println(getGraphicsWidth(g), "x", getGraphicsHeight(g));
                int p[][][] = getGraphicsPixel(g);
                println(length(p)[0], length(p)[1], length(p)[2], " ", p[1][2][0], ",", p[1][2][3], " ", p[0][1][0], ",", p[0][1][3]);
                int red[][] = getGraphicsPixelRed(g);
                println(length(red)[0], length(red)[1], " ", red[2][1], " ", getGraphicsPixelAlpha(g)[1][0]);
                int h = newGraphics(red, getGraphicsPixelGreen(g), getGraphicsPixelBlue(g), getGraphicsPixelAlpha(g));
                println(getGraphicsWidth(h), "x", getGraphicsHeight(h), " ", getGraphicsPixel(h)[1][2][0]);
                int from[] = {21, 100, 200, 135};
                int to[] = {1, 2, 3, 4};
                int q[][][] = getGraphicsPixel(newGraphics(h, from, to));
                println(q[1][2][0], ",", q[1][2][3], " ", q[0][2][0]);
                setGraphicsPixel(h, red, red, red, red);
                println(getGraphicsPixel(h)[1][2][1]);
                """);
        // Line two gives the lengths 2,3,4 and then the two pixels, and line three gives the plane
        // lengths 3,2. setGraphicsPixel with red in all four planes leaves green at (2,1) equal to
        // red, which is 21.
        assertEquals("3x2\n234 21,135 10,195\n32 21 195\n3x2 21\n1,4 20\n21\n", out);
    }

    @Test
    void exportAndLoadRoundTrip() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        // The second export writes the same file again, and it goes through only because the
        // overwrite permission is granted up front.
        String out = ScriptRunner.run(dir, IMAGE + """
                exportGraphics(g, "a.png", "png");
                exportGraphics(g, "a.png", "PNG");
                int b = newGraphics("a.png");
                int p[][][] = getGraphicsPixel(b);
                println(getGraphicsWidth(b), "x", getGraphicsHeight(b), " ", p[1][2][0], ",", p[1][2][3]);
                exportGraphics(g, "low.jpg", "jpg", 0.0);
                exportGraphics(g, "high.jpg", "jpg");
                exportGraphics(g, "a.bmp", "bmp");
                exportGraphics(g, "a.gif", "gif");
                deleteGraphics(b);
                exportGraphics(b, "b.png", "png");
                """, e -> e.security.PERMISSION_OVERWRITE_FILE = true);
        // The script ends at the export of the deleted ID b, so the error text is the last output
        // and b.png is never made.
        assertTrue(out.startsWith("3x2 21,135\n"), out);
        assertTrue(out.contains("No graphics of ID"), out);
        for (String name : new String[] { "high.jpg", "a.bmp", "a.gif" }) {
            assertEquals(2, ImageIO.read(dir.resolve(name).toFile()).getHeight(), name);
        }
        // Quality 0.0 must give a smaller JPEG than the default quality.
        assertTrue(Files.size(dir.resolve("low.jpg")) < Files.size(dir.resolve("high.jpg")));
        assertFalse(Files.exists(dir.resolve("b.png")));
    }

    @Test
    void deniedWriteStopsTheProgram() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        Files.writeString(dir.resolve("old.png"), "old");
        String script = IMAGE + "exportGraphics(g, \"old.png\", \"png\");\nexportGraphics(g, \"new.png\", \"png\");\nprintln(\"after\");\n";
        // Only the overwrite request is denied here; old.png already exists, so the first export
        // asks and the program stops there.
        String out = ScriptRunner.run(dir, script, e -> e.security = new ProcessSecurity() {
            @Override
            public boolean request_OVERWRITE_FILE(String fileName) {
                return false;
            }
        });
        assertTrue(out.contains("Not permitted") && !out.contains("after"), out);
        // The file must keep its old content, and the second export must never be reached.
        assertEquals("old", Files.readString(dir.resolve("old.png")));
        assertFalse(Files.exists(dir.resolve("new.png")));

        // other.png does not exist yet, so the export asks for write rather than overwrite, and
        // that is the request denied in this run.
        out = ScriptRunner.run(dir, script.replace("old.png", "other.png"), e -> e.security = new ProcessSecurity() {
            @Override
            public boolean request_WRITE_FILE(String fileName) {
                return false;
            }
        });
        assertTrue(out.contains("Not permitted") && !out.contains("after"), out);
        assertFalse(Files.exists(dir.resolve("other.png")));
    }
}
