package fenrolio.process.system.driver;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import fenrolio.process.ProcessEngine;

/**
 * The GRAPHICS natives of the Graphics, Graphics2D and GUI libraries: images, 2D renderers, layers
 * and components. Images, renderers, layers (also called sprites) and components (windows
 * included) each have a table of their own. The renderers and layers are in GraphicsRenderer, the
 * components in GraphicsComponents.
 */
public class GraphicsDriver extends ProcessDriver {

    /** An image by reference: a renderer may replace its pixels by a resized copy. */
    static final class Picture {
        BufferedImage image;

        Picture(BufferedImage image) {
            this.image = image;
        }
    }

    private final Table<Picture> image = new Table<Picture>();
    private final GraphicsComponents components;

    public GraphicsDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_GRAPHICS_");
        // A new image is 1x1 and transparent until a renderer sizes it.
        add("createGraphics", "", "int", c -> c.result(addImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB))));
        add("loadGraphics", "string", "int", c -> c.result(addImage(load(c, c.file(c.getString(0))))));
        add("getGraphicsWidth", "int", "int", c -> c.result(picture(c, 0).image.getWidth()));
        add("getGraphicsHeight", "int", "int", c -> c.result(picture(c, 0).image.getHeight()));
        add("exportGraphics", "int,string,string,float", "", c -> export(c, picture(c, 0).image, c.file(c.getString(1)),
                c.getString(2).toLowerCase(Locale.ROOT), (float) c.getFloat(3)));
        add("disposeGraphics", "int", "", c -> image.remove(c.getInt(0)));
        new GraphicsRenderer(this);
        components = new GraphicsComponents(this);
    }

    /** Lists an image and returns its graphics ID. */
    public long addImage(BufferedImage value) {
        return image.add(new Picture(value));
    }

    /** The image of a graphics ID, or null. */
    public BufferedImage getImage(long id) {
        Picture picture = image.get(id);
        return picture == null ? null : picture.image;
    }

    Picture picture(long id) {
        return image.get(id);
    }

    /** The image whose ID is argument i; an unknown ID stops the program. */
    Picture picture(Call c, int i) {
        Picture picture = image.get(c.getInt(i));
        if (picture == null) {
            c.stop("グラフィックスが存在しません。 / No graphics of ID " + c.getInt(i) + ".");
        }
        return picture;
    }

    /** Gives the image the size, keeping its pixels at the top left; new pixels are transparent. */
    static void resize(Picture picture, int width, int height) {
        BufferedImage old = picture.image;
        if (old.getWidth() == width && old.getHeight() == height) {
            return;
        }
        BufferedImage resized = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = resized.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(old, 0, 0, null);
        g.dispose();
        picture.image = resized;
    }

    /** Shows the image's new pixels in the components that show it. */
    void imageChanged(Picture picture) {
        components.refresh(picture);
    }

    private static BufferedImage load(Call c, File file) {
        c.permitRead(file);
        BufferedImage read = null;
        try {
            read = ImageIO.read(file);
        } catch (IOException e) {
            // reported below
        }
        if (read == null) {
            c.stop("画像を読み込めません。 / The image can not be read: " + file.getPath());
        }
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = argb.createGraphics();
        g.drawImage(read, 0, 0, null);
        g.dispose();
        return argb;
    }

    /**
     * Writes the image as png, jpg (jpeg), bmp or gif; quality 0 to 100 is the JPEG quality. JPEG and
     * BMP have no alpha, so there the image is laid over white.
     */
    static void export(Call c, BufferedImage source, File file, String format, float quality) {
        c.permitWrite(file);
        BufferedImage out = source;
        if (!format.equals("png") && !format.equals("gif")) {
            out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(source, 0, 0, Color.WHITE, null);
            g.dispose();
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
        if (!writers.hasNext()) {
            c.stop("この画像形式には対応していません。 / Unknown image format: " + format);
        }
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (format.equals("jpg") || format.equals("jpeg")) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0f, Math.min(1f, quality / 100f)));
        }
        // The stream writes over a file without shortening it, so an old file goes first.
        file.delete();
        boolean written = false;
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(file)) {
            if (stream != null) {
                writer.setOutput(stream);
                writer.write(null, new IIOImage(out, null, null), param);
                written = true;
            }
        } catch (IOException e) {
            // reported below
        } finally {
            writer.dispose();
        }
        if (!written) {
            c.stop("画像を書き込めません。 / The image can not be written: " + file.getPath());
        }
    }

    @Override
    public void dispose() {
        components.dispose();
        image.clear();
    }
}
