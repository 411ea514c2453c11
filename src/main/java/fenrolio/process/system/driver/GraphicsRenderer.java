/*
 * Registers the natives that draw into images, either directly through a renderer or through
 * retained layers mounted on renderers. Each native looks up its renderer or layer from an ID
 * argument. Draw natives open a fresh Graphics2D on the renderer's current image, set up from the
 * renderer's colour and font fields. Layers live in their own table; addLayer mounts one on a
 * renderer, and repaintGraphics2D sorts the mounted layers by z, paints them, then asks the driver
 * to refresh the components showing the image. Pixel natives use getRGB and setRGB, converting
 * between packed ARGB and the program's flat integer arrays.
 */
package fenrolio.process.system.driver;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.function.Consumer;

import fenrolio.process.system.driver.GraphicsDriver.Picture;
import fenrolio.process.system.driver.ProcessDriver.Call;
import fenrolio.process.system.driver.ProcessDriver.Table;

/**
 * The 2D renderers and layers of the GRAPHICS driver. A renderer draws into an image with its
 * colours and font; repaint draws the mounted layers onto the image, the deepest first. Channel
 * planes are indexed [x][y] (the first length is the width); RGBA arrays are indexed [y][x][c].
 */
final class GraphicsRenderer {

    /**
     * Holds the Picture itself rather than its image, so a resize that swaps picture.image is seen
     * by the next draw. The font and colour fields are only read when a draw starts, so changing
     * them never alters pixels already drawn.
     */
    private static final class Renderer {
        final Picture picture;
        Color background = Color.WHITE;
        Color foreground = Color.BLACK;
        String fontName = Font.DIALOG;
        int fontSize = 12;
        boolean bold;
        boolean italic;
        /**
         * Mount order only matters between layers of equal z, because repaint sorts a copy of this
         * list by z.
         */
        final ArrayList<Layer> layers = new ArrayList<Layer>();

        Renderer(Picture picture) {
            this.picture = picture;
        }
    }

    private enum Kind {
        Oval, Rect, Line, Polyline, Polygon, Graphics, Text
    }

    /** A retained shape; vertices and the clip are relative to its location. */
    private static final class Layer {
        final Kind kind;
        double z;
        int x;
        int y;
        int width;
        int height;
        Rectangle clip;
        Color color = Color.BLACK;
        boolean fill;
        String text = "";
        /**
         * An image ID that is looked up at paint time, so the layer shows whatever that ID holds
         * then; paint skips the layer when the ID names no image.
         */
        long graphics = -1;
        /**
         * Used by Line, Polyline and Polygon layers; extra entries in the longer array are
         * ignored.
         */
        int[] vertexX = new int[0];
        int[] vertexY = new int[0];
        String fontName = Font.DIALOG;
        int fontSize = 12;
        boolean bold;
        boolean italic;

        Layer(Kind kind) {
            this.kind = kind;
        }
    }

    private final GraphicsDriver driver;
    private final Table<Renderer> renderer = new Table<Renderer>();
    private final Table<Layer> layer = new Table<Layer>();

    GraphicsRenderer(GraphicsDriver driver) {
        this.driver = driver;
        driver.add("createGraphicsEngine2D", "int,int,int", "int", c -> {
            Picture picture = driver.picture(c, 0);
            // The image takes the renderer's size at once; a width or height below 1 becomes 1 in
            // resize.
            GraphicsDriver.resize(picture, i(c, 1), i(c, 2));
            c.result(renderer.add(new Renderer(picture)));
        });
        // Only the renderer goes; its image and any layers it had mounted stay in their own
        // tables.
        driver.add("disposeGraphicsEngine2D", "int", "", c -> renderer.remove(c.getInt(0)));
        driver.add("setGraphicsSize2D", "int,int,int", "", c -> GraphicsDriver.resize(renderer(c).picture, i(c, 1), i(c, 2)));
        driver.add("setGraphicsBackground2D", "int,int,int,int,int", "", c -> renderer(c).background = color(c, 1));
        driver.add("setGraphicsForeground2D", "int,int,int,int,int", "", c -> renderer(c).foreground = color(c, 1));
        driver.add("setDrawFont", "int,string", "", c -> renderer(c).fontName = c.getString(1));
        driver.add("setDrawFontSize", "int,int", "", c -> renderer(c).fontSize = i(c, 1));
        driver.add("setDrawFontBold", "int,bool", "", c -> renderer(c).bold = c.getBool(1));
        driver.add("setDrawFontItalic", "int,bool", "", c -> renderer(c).italic = c.getBool(1));

        driver.add("drawLine", "int,int,int,int,int", "", c -> draw(c, g -> g.drawLine(i(c, 1), i(c, 2), i(c, 3), i(c, 4))));
        driver.add("drawLineW", "int,int,int,int,int,int", "", c -> draw(c, g -> {
            // Rounded caps and joins, so thick lines end in half circles instead of square ends.
            g.setStroke(stroke(c, 5));
            g.drawLine(i(c, 1), i(c, 2), i(c, 3), i(c, 4));
        }));
        driver.add("drawOval", "int,int,int,int,int,bool", "", c -> draw(c, g -> oval(g, i(c, 1), i(c, 2), i(c, 3), i(c, 4), c.getBool(5))));
        driver.add("drawRect", "int,int,int,int,int,bool", "", c -> draw(c, g -> rect(g, i(c, 1), i(c, 2), i(c, 3), i(c, 4), c.getBool(5))));
        driver.add("drawText", "int,string,int,int", "", c -> draw(c, g -> text(g, c.getString(1), i(c, 2), i(c, 3))));
        driver.add("drawText", "int,string,int,int,int,int", "", c -> draw(c, g -> {
            // The clip box has its top left at the text's top left, so with arguments 10, 20, 100,
            // 30 only text inside x 10 to 110 and y 20 to 50 is drawn.
            g.clipRect(i(c, 2), i(c, 3), i(c, 4), i(c, 5));
            text(g, c.getString(1), i(c, 2), i(c, 3));
        }));
        driver.add("drawPolyline", "int,int[],int[]", "", c -> draw(c, g -> polyline(g, ints(c, 1), ints(c, 2))));
        driver.add("drawPolylineW", "int,int[],int[],int", "", c -> draw(c, g -> {
            g.setStroke(stroke(c, 3));
            polyline(g, ints(c, 1), ints(c, 2));
        }));
        driver.add("drawPolygon", "int,int[],int[],bool", "", c -> draw(c, g -> polygon(g, ints(c, 1), ints(c, 2), c.getBool(3))));
        driver.add("drawPolygonW", "int,int[],int[],int", "", c -> draw(c, g -> {
            g.setStroke(stroke(c, 3));
            // The W variant always draws the outline with the wide stroke; it never fills.
            polygon(g, ints(c, 1), ints(c, 2), false);
        }));
        driver.add("drawGraphics", "int,int,int,int", "", c -> {
            BufferedImage source = driver.picture(c, 1).image;
            // Uses over() instead of Graphics2D, so the copied pixels keep exact values that later
            // pixel reads depend on.
            over(renderer(c).picture.image, source, i(c, 2), i(c, 3));
        });
        driver.add("drawGraphics", "int,int,int,int,int,int", "", c -> {
            BufferedImage source = driver.picture(c, 1).image;
            // Scales the whole source into the box at x, y with the given width and height.
            draw(c, g -> g.drawImage(source, i(c, 2), i(c, 3), i(c, 4), i(c, 5), null));
        });
        driver.add("drawGraphics", "int,int,int,int,int,int,int,int,int,int", "", c -> {
            BufferedImage source = driver.picture(c, 1).image;
            int x = i(c, 2), y = i(c, 3), baseX = i(c, 6), baseY = i(c, 7);
            // The destination box is x, y, width, height and the source box is baseX, baseY,
            // width, height; for example 0, 0, 64, 64 from 32, 0, 16, 16 enlarges a 16-pixel tile
            // to 64 pixels.
            draw(c, g -> g.drawImage(source, x, y, x + i(c, 4), y + i(c, 5), baseX, baseY, baseX + i(c, 8), baseY + i(c, 9), null));
        });

        driver.add("setPixel", "int,int[][],int[][],int[][],int[][]", "", c -> {
            BufferedImage image = renderer(c).picture.image;
            // All four planes are read with the lengths of the first, and only the part that
            // overlaps the image is written; larger planes are cut off.
            int[] size = c.lengths(1);
            long[][] plane = { c.getInts(1), c.getInts(2), c.getInts(3), c.getInts(4) };
            for (int x = 0; x < Math.min(size[0], image.getWidth()); x++) {
                for (int y = 0; y < Math.min(size[1], image.getHeight()); y++) {
                    // Column-major flattening: with a height of 2, pixel x 2, y 1 is entry 2 * 2 +
                    // 1 = 5.
                    int k = x * size[1] + y;
                    image.setRGB(x, y, argb(plane[0][k], plane[1][k], plane[2][k], plane[3][k]));
                }
            }
        });
        driver.add("setPixel3", "int,int[][][]", "", c -> {
            BufferedImage image = renderer(c).picture.image;
            int[] size = c.lengths(1);
            long[] rgba = c.getInts(1);
            for (int y = 0; y < Math.min(size[0], image.getHeight()); y++) {
                for (int x = 0; x < Math.min(size[1], image.getWidth()); x++) {
                    // Row-major with size[2] channels per pixel: in a 2 by 3 by 3 array, x 1, y 1
                    // starts at (1 * 3 + 1) * 3 = 12.
                    int k = (y * size[1] + x) * size[2];
                    // With fewer than four channels the pixel is made opaque.
                    image.setRGB(x, y, argb(rgba[k], rgba[k + 1], rgba[k + 2], size[2] < 4 ? 255 : rgba[k + 3]));
                }
            }
        });
        String[] channel = { "Alpha", "Red", "Green", "Blue" };
        for (int ch = 0; ch < 4; ch++) {
            // Gives shifts 24, 16, 8 and 0 for Alpha, Red, Green and Blue; shift is declared
            // inside the loop so each lambda keeps its own value.
            int shift = 24 - 8 * ch;
            driver.add("getPixel" + channel[ch], "int", "int[][]", c -> {
                BufferedImage image = renderer(c).picture.image;
                int width = image.getWidth(), height = image.getHeight();
                long[] plane = new long[width * height];
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        plane[x * height + y] = (image.getRGB(x, y) >>> shift) & 0xFF;
                    }
                }
                c.resultArray(new int[] { width, height }, plane);
            });
        }
        driver.add("getPixel3", "int", "int[][][]", c -> {
            BufferedImage image = renderer(c).picture.image;
            int width = image.getWidth(), height = image.getHeight();
            long[] rgba = new long[width * height * 4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = image.getRGB(x, y), k = (y * width + x) * 4;
                    rgba[k] = (pixel >>> 16) & 0xFF;
                    rgba[k + 1] = (pixel >>> 8) & 0xFF;
                    rgba[k + 2] = pixel & 0xFF;
                    // No mask is needed here, because the unsigned shift leaves only the top byte.
                    rgba[k + 3] = pixel >>> 24;
                }
            }
            c.resultArray(new int[] { height, width, 4 }, rgba);
        });

        driver.add("clearGraphics2D", "int,bool", "", c -> {
            Renderer r = renderer(c);
            // True also unmounts every layer, but the layers stay in the layer table and can be
            // mounted again.
            if (c.getBool(1)) {
                r.layers.clear();
            }
            draw(c, g -> {
                // Src replaces pixels, so a translucent background sets the image's alpha rather
                // than blending with the old pixels.
                g.setComposite(AlphaComposite.Src);
                g.setColor(r.background);
                g.fillRect(0, 0, r.picture.image.getWidth(), r.picture.image.getHeight());
            });
        });
        driver.add("repaintGraphics2D", "int", "", c -> {
            Renderer r = renderer(c);
            ArrayList<Layer> order = new ArrayList<Layer>(r.layers);
            // The largest z is painted first, so smaller z values end up on top; the list sort is
            // stable, so equal z keeps mount order. Repaint does not clear the image first.
            order.sort(Comparator.comparingDouble((Layer l) -> l.z).reversed());
            draw(c, g -> order.forEach(l -> paint(g, l)));
            driver.imageChanged(r.picture);
        });

        for (Kind kind : Kind.values()) {
            // Gives createOvalLayer through createTextLayer, one for each kind; a new layer is not
            // shown until addLayer mounts it.
            driver.add("create" + kind + "Layer", "", "int", c -> c.result(layer.add(new Layer(kind))));
        }
        driver.add("disposeLayer", "int", "", c -> {
            Layer l = layer.remove(c.getInt(0));
            // Unmounts the layer from every renderer, so no renderer keeps painting a layer whose
            // ID is gone.
            renderer.values().forEach(r -> r.layers.remove(l));
        });
        driver.add("addLayer", "int,int", "", c -> {
            Layer l = layer(c);
            Renderer r = renderer(c, 1);
            // A layer may be mounted on several renderers but only once on each, so a repeated
            // addLayer does not paint it twice.
            if (!r.layers.contains(l)) {
                r.layers.add(l);
            }
        });
        driver.add("removeLayer", "int,int", "", c -> renderer(c, 1).layers.remove(layer(c)));
        driver.add("setLayerZ", "int,float", "", c -> layer(c).z = c.getFloat(1));
        driver.add("setLayerLocation", "int,int,int", "", c -> {
            Layer l = layer(c);
            l.x = i(c, 1);
            l.y = i(c, 2);
        });
        driver.add("setLayerSize", "int,int,int", "", c -> {
            Layer l = layer(c);
            l.width = i(c, 1);
            l.height = i(c, 2);
        });
        driver.add("setLayerClipping", "int,int,int,int,int", "", c -> layer(c).clip = new Rectangle(i(c, 1), i(c, 2), i(c, 3), i(c, 4)));
        driver.add("setLayerColor", "int,int,int,int,int", "", c -> layer(c).color = color(c, 1));
        driver.add("setLayerFill", "int,bool", "", c -> layer(c).fill = c.getBool(1));
        driver.add("setLayerText", "int,string", "", c -> layer(c).text = c.getString(1));
        driver.add("setLayerGraphics", "int,int", "", c -> layer(c).graphics = c.getInt(1));
        driver.add("setLayerVector", "int,int[],int[]", "", c -> {
            Layer l = layer(c);
            l.vertexX = ints(c, 1);
            l.vertexY = ints(c, 2);
        });
        driver.add("setLayerFont", "int,string", "", c -> layer(c).fontName = c.getString(1));
        driver.add("setLayerFontSize", "int,int", "", c -> layer(c).fontSize = i(c, 1));
        driver.add("setLayerFontBold", "int,bool", "", c -> layer(c).bold = c.getBool(1));
        driver.add("setLayerFontItalic", "int,bool", "", c -> layer(c).italic = c.getBool(1));
    }

    private Renderer renderer(Call c) {
        return renderer(c, 0);
    }

    private Renderer renderer(Call c, int i) {
        Renderer r = renderer.get(c.getInt(i));
        if (r == null) {
            c.stop("レンダラーが存在しません。 / No renderer of ID " + c.getInt(i) + ".");
        }
        return r;
    }

    private Layer layer(Call c) {
        // Every layer native takes the layer ID as argument 0.
        Layer l = layer.get(c.getInt(0));
        if (l == null) {
            c.stop("レイヤーが存在しません。 / No layer of ID " + c.getInt(0) + ".");
        }
        return l;
    }

    /** Draws on the renderer's image with its foreground colour and font. */
    private void draw(Call c, Consumer<Graphics2D> body) {
        Renderer r = renderer(c);
        // A new Graphics2D per call, so a stroke or clip set by one native never carries over to
        // the next.
        Graphics2D g = r.picture.image.createGraphics();
        g.setColor(r.foreground);
        g.setFont(font(r.fontName, r.bold, r.italic, r.fontSize));
        body.accept(g);
        g.dispose();
    }

    private void paint(Graphics2D graphics, Layer l) {
        // Works on a copy, so this layer's translation, clip, colour and font do not leak into the
        // next layer.
        Graphics2D g = (Graphics2D) graphics.create();
        g.translate(l.x, l.y);
        if (l.clip != null) {
            // Applied after the translation, so the clip is in layer coordinates and is
            // intersected with any clip already set.
            g.clip(l.clip);
        }
        g.setColor(l.color);
        g.setFont(font(l.fontName, l.bold, l.italic, l.fontSize));
        switch (l.kind) {
        case Oval:
            oval(g, 0, 0, l.width, l.height, l.fill);
            break;
        case Rect:
            rect(g, 0, 0, l.width, l.height, l.fill);
            break;
        case Line:
        case Polyline:
            polyline(g, l.vertexX, l.vertexY);
            break;
        case Polygon:
            polygon(g, l.vertexX, l.vertexY, l.fill);
            break;
        case Graphics:
            Picture picture = driver.picture(l.graphics);
            if (picture != null) {
                BufferedImage image = picture.image;
                // A width or height of 0 or less falls back to the image's own size on that axis.
                g.drawImage(image, 0, 0, l.width > 0 ? l.width : image.getWidth(), l.height > 0 ? l.height : image.getHeight(), null);
            }
            break;
        case Text:
            // The text is clipped only when both sizes are positive; otherwise it is drawn in
            // full.
            if (l.width > 0 && l.height > 0) {
                g.clipRect(0, 0, l.width, l.height);
            }
            text(g, l.text, 0, 0);
            break;
        }
        g.dispose();
    }

    /**
     * Lays the source over the image with its top left at x, y. Done pixel by pixel, so that a
     * copy onto clear or under opaque pixels keeps the exact values (pixel reads rest on it).
     */
    private static void over(BufferedImage image, BufferedImage source, int x, int y) {
        // Starting at -x or -y skips source pixels left of or above the image, and the bounds stop
        // at both images' edges.
        for (int sy = Math.max(0, -y); sy < source.getHeight() && y + sy < image.getHeight(); sy++) {
            for (int sx = Math.max(0, -x); sx < source.getWidth() && x + sx < image.getWidth(); sx++) {
                int s = source.getRGB(sx, sy), d = image.getRGB(x + sx, y + sy);
                int sa = s >>> 24, da = d >>> 24;
                // An opaque source or a clear destination is copied exactly; a fully clear source
                // (sa 0) leaves the pixel unchanged.
                if (sa == 255 || da == 0) {
                    image.setRGB(x + sx, y + sy, s);
                } else if (sa != 0) {
                    // Source-over on unpremultiplied values: with sa 128 over da 255, a = 128 +
                    // 255 * 127 / 255 = 255, and red 255 over red 0 gives (255 * 128) / 255 = 128.
                    double a = sa + da * (255 - sa) / 255.0;
                    int pixel = (int) Math.round(a) << 24;
                    for (int shift = 0; shift <= 16; shift += 8) {
                        double value = (((s >>> shift) & 0xFF) * sa + ((d >>> shift) & 0xFF) * da * (255 - sa) / 255.0) / a;
                        pixel |= (int) Math.round(value) << shift;
                    }
                    image.setRGB(x + sx, y + sy, pixel);
                }
            }
        }
    }

    private static void oval(Graphics2D g, int x, int y, int width, int height, boolean fill) {
        if (fill) {
            g.fillOval(x, y, width, height);
        } else {
            g.drawOval(x, y, width, height);
        }
    }

    private static void rect(Graphics2D g, int x, int y, int width, int height, boolean fill) {
        if (fill) {
            g.fillRect(x, y, width, height);
        } else {
            g.drawRect(x, y, width, height);
        }
    }

    private static void polyline(Graphics2D g, int[] x, int[] y) {
        // Only as many points as the shorter array holds are used.
        g.drawPolyline(x, y, Math.min(x.length, y.length));
    }

    private static void polygon(Graphics2D g, int[] x, int[] y, boolean fill) {
        if (fill) {
            g.fillPolygon(x, y, Math.min(x.length, y.length));
        } else {
            g.drawPolygon(x, y, Math.min(x.length, y.length));
        }
    }

    /** Text with its top left at x, y; "\n" starts a new line. */
    private static void text(Graphics2D g, String text, int x, int y) {
        FontMetrics metrics = g.getFontMetrics();
        int baseline = y + metrics.getAscent();
        // The limit -1 keeps trailing empty lines, so "a\n" still moves down a line for the empty
        // second line.
        for (String line : text.split("\n", -1)) {
            // The baseline starts one ascent below y, so y is the top of the first line: with y
            // 10, ascent 12 and height 15 the baselines are 22 and 37.
            g.drawString(line, x, baseline);
            baseline += metrics.getHeight();
        }
    }

    private static Font font(String name, boolean bold, boolean italic, int size) {
        // The style bits are OR-ed, so bold and italic together give both, and neither gives 0,
        // the plain style.
        return new Font(name, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), size);
    }

    private static BasicStroke stroke(Call c, int i) {
        return new BasicStroke(i(c, i), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    private static int i(Call c, int i) {
        // Narrows the program's long to an int, keeping its low 32 bits as Java's cast does.
        return (int) c.getInt(i);
    }

    private static int[] ints(Call c, int i) {
        long[] value = c.getInts(i);
        int[] result = new int[value.length];
        for (int k = 0; k < value.length; k++) {
            result[k] = (int) value[k];
        }
        return result;
    }

    private static int channel(long value) {
        // Clamps to 0 to 255, so 300 becomes 255 and -5 becomes 0.
        return (int) Math.max(0, Math.min(255, value));
    }

    private static int argb(long red, long green, long blue, long alpha) {
        return channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    static Color color(Call c, int i) {
        // Reads red, green, blue and alpha from four arguments in a row starting at i, each
        // clamped.
        return new Color(channel(c.getInt(i)), channel(c.getInt(i + 1)), channel(c.getInt(i + 2)), channel(c.getInt(i + 3)));
    }
}
