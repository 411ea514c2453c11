package plotter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the plotting application that the Graph2D and Graph3D libraries drive, a host
 * program these machines lack. One instance is one plot: it keeps everything it is told, shows a
 * plain window with the title, location and size it was given, and gives a plain picture of its
 * size and background colour. It draws no plot.
 */
public class PlotApplication {

    private String windowTitle = "";
    private int x = 0;
    private int y = 0;
    private int width = 640;
    private int height = 480;
    private boolean visible = false;
    private boolean disposed = false;
    private JFrame frame;

    /** Series of points: [series][grid row][point][coordinate]; a series of one row is a line of points. */
    private final ArrayList<double[][][]> data = new ArrayList<double[][][]>();
    private String configuration = "";
    private Color background = Color.WHITE;
    private Color scale = Color.BLACK;
    private final double[][] range = { { 0.0, 1.0 }, { 0.0, 1.0 }, { 0.0, 1.0 } };
    private final boolean[] autoRange = { true, true, true };
    private final HashMap<String, Boolean> option = new HashMap<String, Boolean>();
    private final HashMap<String, String> menu = new HashMap<String, String>();
    private final HashMap<String, Boolean> animation = new HashMap<String, Boolean>();
    private String title = "";
    private final String[] label = { "", "", "" };
    private String[] legend = new String[0];

    public synchronized void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
        updateWindow();
    }

    public synchronized void setWindowLocation(int x, int y) {
        this.x = x;
        this.y = y;
        updateWindow();
    }

    public synchronized void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateWindow();
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        updateWindow();
    }

    /** Closes the window for good. */
    public synchronized void dispose() {
        disposed = true;
        visible = false;
        updateWindow();
    }

    /** Brings the window in line with what the instance holds, on the event thread. */
    private void updateWindow() {
        String t = windowTitle;
        int wx = x, wy = y, w = width, h = height;
        boolean show = visible, end = disposed;
        SwingUtilities.invokeLater(() -> {
            if (show && frame == null) {
                frame = new JFrame();
            }
            if (frame == null) {
                return;
            }
            frame.setTitle(t);
            frame.setBounds(wx, wy, w, h);
            frame.setVisible(show);
            if (end) {
                frame.dispose();
            }
        });
    }

    public synchronized void setData(List<double[][][]> series) {
        data.clear();
        data.addAll(series);
    }

    public synchronized void addData(List<double[][][]> series) {
        data.addAll(series);
    }

    public synchronized List<double[][][]> getData() {
        return new ArrayList<double[][][]>(data);
    }

    public synchronized void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public synchronized void setBackgroundColor(Color background) {
        this.background = background;
    }

    public synchronized void setScaleColor(Color scale) {
        this.scale = scale;
    }

    public synchronized void setRange(int axis, double min, double max) {
        range[axis][0] = min;
        range[axis][1] = max;
    }

    public synchronized void setAutoRange(int axis, boolean auto) {
        autoRange[axis] = auto;
    }

    public synchronized void setOption(String key, boolean value) {
        option.put(key, value);
    }

    public synchronized void setMenu(String key, String value) {
        menu.put(key, value);
    }

    public synchronized void setAnimation(String key, boolean value) {
        animation.put(key, value);
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public synchronized void setLabel(int axis, String label) {
        this.label[axis] = label;
    }

    public synchronized void setLegend(String[] legend) {
        this.legend = legend.clone();
    }

    public synchronized String[] getLegend() {
        return legend.clone();
    }

    /** A picture of the plot's current size, filled with its background colour. */
    public synchronized BufferedImage newImage() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }
}
