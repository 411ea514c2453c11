package fenrolio.process.system.driver;

import java.awt.image.BufferedImage;

import fenrolio.process.ProcessEngine;

/**
 * The GRAPHICS natives of the Graphics, Graphics2D and GUI libraries: images, 2D renderers, layers
 * and components.
 */
public class GraphicsDriver extends ProcessDriver {

    private final Table<BufferedImage> image = new Table<BufferedImage>();

    public GraphicsDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_GRAPHICS_");
    }

    /** Lists an image and returns its graphics ID. */
    public long addImage(BufferedImage value) {
        return image.add(value);
    }

    /** The image of a graphics ID, or null. */
    public BufferedImage getImage(long id) {
        return image.get(id);
    }
}
