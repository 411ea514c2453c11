/*
 * Runs Graph2D scripts in temporary directories and compares the exported data files and pictures,
 * or the printed output, with what each operation should leave. read is shared with
 * Graph3DLibraryTest. It turns platform line ends into \n so that expected text can use \n on
 * every system.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

class Graph2DLibraryTest {

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }

    @Test
    void arraysAndLegendGoOutAsCsv() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        ScriptRunner.run(dir, """
                import Graph2D;
                int g = newGraph2D();
                float x[] = {1.0, 2.0};
                float y[] = {3.0, 4.5};
                setGraph2DData(g, x, y);
                float xs[2][2] = {{0.0, 1.0}, {2.0, 3.0}};
                float ys[2][2] = {{-1.0, -2.0}, {5.0, 6.0}};
                addGraph2DData(g, xs, ys);
                string legend[] = {"first", "second"};
                setGraph2DLegend(g, legend);
                exportGraph2DData(g, "out.csv", "CSV");
                """, null);
        // A # legend line opens each series, and a blank line separates series. The
        // two-dimensional arrays pair by row, xs[0] with ys[0] and xs[1] with ys[1], and those two
        // sub-series are split by one more blank line with no second legend. Whole numbers are
        // written as floats, such as 1.0.
        assertEquals("# first\n1.0,3.0\n2.0,4.5\n\n# second\n0.0,-1.0\n1.0,-2.0\n\n2.0,5.0\n3.0,6.0\n",
                read(dir.resolve("out.csv")));
    }

    @Test
    void stringAndPackedFilesGoOutAsTsv() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        // a.txt mixes a # comment, space, comma and tab separators, and a run of two blank lines.
        Files.write(dir.resolve("a.txt"), "# a file\n0 1\n1,2\n\n\n5\t6\n".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("b.txt"), "7 8\n".getBytes(StandardCharsets.UTF_8));
        ScriptRunner.run(dir, """
                import Graph2D;
                int g = newGraph2D();
                setGraph2DData(g, "1 2" + EOL + "3 4");
                exportGraph2DData(g, "string.tsv", "TSV");
                string files[] = {"a.txt", "b.txt"};
                setGraph2DFile(g, files);
                exportGraph2DData(g, "files.txt", "txt");
                setGraph2DFile(g, "b.txt");
                exportGraph2DData(g, "file.txt", "TXT");
                clearGraph2D(g);
                exportGraph2DData(g, "clear.txt", "TXT");
                """, null);
        assertEquals("1.0\t2.0\n3.0\t4.0\n", read(dir.resolve("string.tsv")));
        // The comment is dropped and every separator reads the same. The two blank lines collapse
        // into one, and b.txt follows as a new series after a blank line. The lowercase format
        // name txt is accepted and writes tabs.
        assertEquals("0.0\t1.0\n1.0\t2.0\n\n5.0\t6.0\n\n7.0\t8.0\n", read(dir.resolve("files.txt")));
        // setGraph2DFile with a single name replaces the earlier data rather than adding to it.
        assertEquals("7.0\t8.0\n", read(dir.resolve("file.txt")));
        // clearGraph2D leaves no data, so the exported file is empty.
        assertEquals("", read(dir.resolve("clear.txt")));
    }

    @Test
    void pictureHasTheGraphSizeAndBackground() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        ScriptRunner.run(dir, """
                import Graph2D;
                int g = newGraph2D(10, 20, 300, 200, "plot");
                setGraph2DSize(g, 120, 80);
                setGraph2DBackgroundColor(g, 255, 0, 0, 255);
                exportGraph2D(g, "plot.png", "PNG");
                """, null);
        BufferedImage image = ImageIO.read(dir.resolve("plot.png").toFile());
        // setGraph2DSize overrides the 300 by 200 given to newGraph2D. The centre pixel at 60, 40
        // is the opaque red background.
        assertEquals(120, image.getWidth());
        assertEquals(80, image.getHeight());
        assertEquals(0xFFFF0000, image.getRGB(60, 40));
    }

    @Test
    void defaultInstanceIsSharedUntilDeleted() {
        // getGraph2D returns the same ID on each call until that graph is deleted; after that it
        // returns another.
        assertEquals("true true\nfalse\n", ScriptRunner.run("""
                import Graph2D;
                int d = getGraph2D();
                int g = newGraph2D();
                println(d == getGraph2D(), " ", d != g);
                deleteGraph2D(d);
                println(d == getGraph2D());
                """));
    }

    @Test
    void errorsStopTheProgram() {
        String missing = ScriptRunner.run("""
                import Graph2D;
                setGraph2DFile(newGraph2D(), "missing.txt");
                println("after");
                """);
        assertTrue(missing.contains("missing.txt"), missing);
        assertFalse(missing.contains("after"), missing);
        assertTrue(ScriptRunner.run("import Graph2D;\nsetGraph2DData(newGraph2D(), \"1 2 3\");")
                .contains("line 1 of the data string: 1 2 3"));
        assertTrue(ScriptRunner.run("import Graph2D;\nsetGraph2DTitle(9, \"t\");").contains("no graph of ID 9"));
        assertTrue(ScriptRunner.run("import Graph2D;\nexportGraph2DData(newGraph2D(), \"a.png\", \"PNG\");")
                .contains("Not a data format"));
        assertTrue(ScriptRunner.run("""
                import Graph2D;
                float x[2];
                float y[3];
                setGraph2DData(newGraph2D(), x, y);
                """).contains("differ in length"));
    }
}
