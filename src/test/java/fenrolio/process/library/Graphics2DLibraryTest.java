/*
 * Runs drawing scripts on a white 120 by 90 renderer and prints chosen pixels through at, which
 * reads getPixel as [y][x][channel]. Each println line checks one group of drawings, and each
 * coordinate is picked to hit either a drawn pixel or a known gap.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Graphics2D library through the program: what each drawing call leaves in the image, and
 * layers composed by depth (the deepest first).
 */
class Graphics2DLibraryTest {

    /** A white 120x90 renderer r on image g, and at(x, y) giving "r,g,b" of the image. */
    private static final String SETUP = """
            import Graphics;
            import Graphics2D;
            int g = newGraphics();
            int r = newGraphics2DRenderer(120, 90, g);
            clearGraphics2D(r);
            string at(int x, int y){
              int p[][][] = getPixel(r);
              return p[y][x][0] + "," + p[y][x][1] + "," + p[y][x][2];
            }
            """;

    @Test
    void eachDrawingLeavesItsPixels() {
        // In the 1 by 2 image two, laid out [y][x][channel], pixel 0 is red and pixel 1 is blue.
        // Scaled to 20 by 10, each pixel fills half the box, and the source region 1, 0, 1, 1
        // fills its 10 by 10 box with blue. drawPixel's planes are indexed [x][y], so plane[2][1]
        // = 200 lands at 112, 1. No red text pixel may fall outside the 70 to 79 box, even at size
        // 20.
        String out = ScriptRunner.run(SETUP + """
                setDrawColor(r, 255, 0, 0, 255);
                drawLine(r, 0, 0, 119, 0);
                drawLine(r, 0, 10, 119, 10, 5);
                drawOval(r, 0, 20, 20, 20, true);
                drawOval(r, 30, 20, 20, 20, false);
                drawRect(r, 60, 20, 10, 10, true);
                drawRect(r, 80, 20, 10, 10, false);
                println(at(60, 0), " ", at(60, 12), " ", at(60, 14), " ", at(10, 30), " ", at(40, 30), " ", at(30, 30));
                println(at(65, 25), " ", at(85, 25), " ", at(80, 25));
                int px[] = {0, 20, 0};
                int py[] = {50, 50, 70};
                drawPolygon(r, px, py, true);
                int qx[] = {30, 40, 50};
                int qy[] = {50, 70, 50};
                drawPolyline(r, qx, qy);
                drawPolygon(r, qx, qy, 3);
                println(at(5, 55), " ", at(40, 70), " ", at(40, 51), " ", at(40, 55));
                int two[1][2][4];
                two[0][0][0] = 255; two[0][0][3] = 255; two[0][1][2] = 255; two[0][1][3] = 255;
                int src = newGraphics(two);
                drawGraphics(r, 100, 60, src);
                drawGraphics(r, 60, 40, 20, 10, src);
                drawGraphics(r, 100, 70, 10, 10, 1, 0, 1, 1, src);
                println(at(100, 60), " ", at(101, 60), " ", at(65, 45), " ", at(75, 45), " ", at(105, 75));
                int plane[3][2];
                int opaque[3][2];
                plane[2][1] = 200;
                for(int x=0; x<3; x++){ opaque[x][0] = 255; opaque[x][1] = 255; }
                drawPixel(r, 110, 0, plane, plane, plane, opaque);
                println(at(112, 1), " ", at(111, 1));
                setDrawFontSize(r, 20);
                setDrawFontBold(r, true);
                drawText(r, 70, 70, 10, 10, "WWWW");
                int inside = 0;
                int outside = 0;
                int p[][][] = getPixel(r);
                for(int y=60; y<90; y++){ for(int x=60; x<100; x++){
                  if(p[y][x][1] == 0 && p[y][x][0] == 255){ if(70<=x && x<80 && 70<=y && y<80){ inside++; } else { outside++; } }
                } }
                println(inside > 0, " ", outside);
                setGraphics2DColor(r, 0, 255, 0, 255);
                clearGraphics2D(r);
                println(at(60, 0));
                """);
        // The 5-wide line at y 10 reaches y 12 but not y 14. The filled oval covers its centre at
        // 10, 30, while the outline leaves 40, 30 white and marks its edge at 30, 30. The 3-wide
        // outline's closing edge along y 50 reaches y 51. clearGraphics2D fills with the
        // Graphics2D color, green, not with the red drawing color.
        assertEquals("255,0,0 255,0,0 255,255,255 255,0,0 255,255,255 255,0,0\n"
                + "255,0,0 255,255,255 255,0,0\n"
                + "255,0,0 255,0,0 255,0,0 255,255,255\n"
                + "255,0,0 0,0,255 255,0,0 0,0,255 0,0,255\n"
                + "200,200,200 0,0,0\n"
                + "true 0\n"
                + "0,255,0\n", out);
    }

    @Test
    void layersByDepthAndRemoval() {
        // Layers are painted deepest first, so red a at depth 1 covers blue b at depth 2 at 30,
        // 30, until a moves to depth 3. The removed oval leaves 90, 45 white. Sprite and layer
        // calls act on the same objects, since setLayerLocation moves sprite b.
        String out = ScriptRunner.run(SETUP + """
                int a = newRectLayer(0, 0, 50, 50, true);
                setLayerColor(a, 255, 0, 0, 255);
                setLayerDepth(a, 1.0);
                int b = newRectSprite(25, 25, 50, 50, true);
                setSpriteColor(b, 0, 0, 255, 255);
                setSpriteDepth(b, 2.0);
                int c = newOvalLayer(0, 0, 100, 90, true);
                mountLayer(a, r);
                addSprite(b, r);
                mountLayer(c, r);
                removeLayer(c, r);
                paintGraphics2D(r);
                println(at(30, 30), " ", at(70, 70), " ", at(90, 45));
                setLayerDepth(a, 3.0);
                paintGraphics2D(r);
                println(at(30, 30));
                setLayerLocation(b, 60, 60);
                clearGraphics2D(r);
                paintGraphics2D(r);
                println(at(30, 30), " ", at(65, 65), " ", at(55, 55));
                int px[] = {0, 10, 0};
                int py[] = {0, 0, 10};
                int t = newPolygonLayer(px, py, true);
                setLayerLocation(t, 100, 0);
                int two[1][2][4];
                two[0][0][0] = 255; two[0][0][3] = 255; two[0][1][2] = 255; two[0][1][3] = 255;
                int s = newGraphicsLayer(0, 70, 20, 10, newGraphics(two));
                setLayerClipping(s, 10, 0, 10, 10);
                clearGraphics2D(r, true);
                mountLayer(t, r);
                mountLayer(s, r);
                paintGraphics2D(r);
                println(at(30, 30), " ", at(102, 2), " ", at(5, 75), " ", at(15, 75));
                deleteLayer(a);
                setLayerColor(a, 0, 0, 0, 255);
                """);
        // After the clear, 55, 55, where b used to be, reads white. clearGraphics2D(r, true) also
        // drops the mounted a and b, so 30, 30 stays white. The polygon layer, with no color set,
        // draws black. The clipping rectangle is measured from the layer's origin at 0, 70, so
        // only its blue right half shows.
        assertTrue(out.startsWith("255,0,0 0,0,255 255,255,255\n0,0,255\n255,0,0 0,0,255 255,255,255\n"
                + "255,255,255 0,0,0 255,255,255 0,0,255\n"), out);
        // After deleteLayer the ID no longer resolves, so setting its color fails.
        assertTrue(out.contains("No layer of ID"), out);
    }
}
