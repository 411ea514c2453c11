/*
 * Runs Graph3D scripts in temporary directories. It checks the exported data files, that a file
 * written by exportGraph3DData reads back through setGraph3DFile unchanged, and the size of the
 * exported picture.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

class Graph3DLibraryTest {

    @Test
    void pointsGridsAndFilesGoOutAndBackIn() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        ScriptRunner.run(dir, """
                import Graph3D;
                int g = newGraph3D();
                float x[] = {1.0};
                float y[] = {2.0};
                float z[] = {3.0};
                setGraph3DData(g, x, y, z);
                float gx[2][2] = {{0.0, 1.0}, {0.0, 1.0}};
                float gy[2][2] = {{0.0, 0.0}, {1.0, 1.0}};
                float gz[2][2] = {{5.0, 6.0}, {7.0, 8.0}};
                addGraph3DData(g, gx, gy, gz);
                float sx[2][1][1] = {{{1.0}}, {{2.0}}};
                float sy[2][1][1] = {{{3.0}}, {{4.0}}};
                float sz[2][1][1] = {{{5.0}}, {{6.0}}};
                addGraph3DData(g, sx, sy, sz);
                exportGraph3DData(g, "out.tsv", "TSV");
                string files[] = {"out.tsv"};
                setGraph3DFile(g, files);
                exportGraph3DData(g, "again.csv", "CSV");
                setGraph3DData(g, "1 2 3");
                exportGraph3DData(g, "string.csv", "CSV");
                """, null);
        // Series are split by two blank lines and the rows of a grid by one. The single point
        // comes first, then the 2x2 grid as two rows of x, y, z, then the [2][1][1] arrays as two
        // blocks split like series.
        String expected = "1.0\t2.0\t3.0\n\n\n0.0\t0.0\t5.0\n1.0\t0.0\t6.0\n\n0.0\t1.0\t7.0\n1.0\t1.0\t8.0\n\n\n"
                + "1.0\t3.0\t5.0\n\n\n2.0\t4.0\t6.0\n";
        assertEquals(expected, Graph2DLibraryTest.read(dir.resolve("out.tsv")));
        // Reading out.tsv back and writing it as CSV gives the same layout, so the blank-line
        // structure survives the round trip.
        assertEquals(expected.replace('\t', ','), Graph2DLibraryTest.read(dir.resolve("again.csv")));
        // setGraph3DData with a string replaces all the earlier series.
        assertEquals("1.0,2.0,3.0\n", Graph2DLibraryTest.read(dir.resolve("string.csv")));
    }

    @Test
    void pictureHasTheGraphSize() throws IOException {
        Path dir = ScriptRunner.tempDirectory();
        ScriptRunner.run(dir, """
                import Graph3D;
                int g = getGraph3D();
                setGraph3DSize(g, 90, 70);
                exportGraph3D(g, "plot.png", "PNG");
                """, null);
        BufferedImage image = ImageIO.read(dir.resolve("plot.png").toFile());
        // The default graph from getGraph3D exports at the size set on it.
        assertEquals(90, image.getWidth());
        assertEquals(70, image.getHeight());
    }
}
