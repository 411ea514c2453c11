package fenrolio.process.system.driver;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenrolio.process.ProcessEngine;
import plotter.PlotApplication;

/**
 * The natives that the Graph2D and Graph3D drivers share, on instances of the plotting application
 * (a stand-in, plotter.PlotApplication in stubs/). Data text, read from strings and files and
 * written by the data export, has one point a line with its coordinates separated by spaces, tabs
 * or commas, and '#' comment lines; a blank line ends a series in 2D, and in 3D one blank line ends
 * a grid row and two end a series.
 */
abstract class GraphDriver extends ProcessDriver {

    private static final String[] AXIS = { "X", "Y", "Z" };

    /** The number of coordinates of a point: 2 or 3. */
    private final int dimension;
    private final Table<PlotApplication> graph = new Table<PlotApplication>();
    private long defaultID = 0;

    /**
     * Lists the shared natives; name is "Graph2D" or "Graph3D" as the native names hold it.
     */
    GraphDriver(ProcessEngine engine, String prefix, String name, int dimension) {
        super(engine, prefix);
        this.dimension = dimension;
        add("new" + name, "", "int", c -> c.result(newGraph()));
        add("get" + name + "SystemDefaultInstance", "", "int", c -> c.result(defaultGraph()));
        add("delete" + name, "int", "", c -> {
            graph(c, c.getInt(0)).dispose();
            graph.remove(c.getInt(0));
        });
        add("clear" + name, "int", "", c -> graph(c, c.getInt(0)).setData(new ArrayList<double[][][]>()));
        add("new" + name + "Graphics", "int", "int",
                c -> c.result(engine.getDriver(GraphicsDriver.class).addImage(graph(c, c.getInt(0)).newImage())));
        add("set" + name + "WindowTitle", "int,string", "", c -> graph(c, c.getInt(0)).setWindowTitle(c.getString(1)));
        add("set" + name + "Location", "int,int,int", "",
                c -> graph(c, c.getInt(0)).setWindowLocation((int) c.getInt(1), (int) c.getInt(2)));
        add("set" + name + "Size", "int,int,int", "", c -> {
            PlotApplication g = graph(c, c.getInt(0));
            if (c.getInt(1) <= 0 || c.getInt(2) <= 0) {
                c.stop("グラフの大きさは正の値で指定してください。 / The size of a graph must be positive: " + c.getInt(1) + ", "
                        + c.getInt(2));
            }
            g.setWindowSize((int) c.getInt(1), (int) c.getInt(2));
        });
        add("hide" + name, "int", "", c -> graph(c, c.getInt(0)).setVisible(false));
        add("show" + name, "int", "", c -> graph(c, c.getInt(0)).setVisible(true));

        add("set" + name + "File", "int,string", "", c -> graph(c, c.getInt(0)).setData(readData(c, c.getString(1))));
        add("set" + name + "Files", "string[]", "", c -> {
            String[] packed = c.getStrings(0);
            PlotApplication g = graph(c, id(c, packed[0]));
            ArrayList<double[][][]> series = new ArrayList<double[][][]>();
            for (int i = 1; i < packed.length; i++) {
                series.addAll(readData(c, packed[i]));
            }
            g.setData(series);
        });
        add("set" + name + "DataString", "int,string", "", c -> graph(c, c.getInt(0)).setData(parse(c, c.getString(1), "string")));
        for (int rank = 1; rank <= dimension; rank++) {
            String types = "int" + (",float" + "[]".repeat(rank)).repeat(dimension);
            add("set" + name + "Data", types, "", c -> graph(c, c.getInt(0)).setData(arrayData(c)));
            add("add" + name + "Data", types, "", c -> graph(c, c.getInt(0)).addData(arrayData(c)));
        }
        add("set" + name + "ConfigurationFile", "int,string", "", c -> graph(c, c.getInt(0)).setConfiguration(readText(c, c.getString(1))));

        add("set" + name + "BackgroundColor", "int,int,int,int,int", "", c -> graph(c, c.getInt(0)).setBackgroundColor(color(c)));
        add("set" + name + "ScaleColor", "int,int,int,int,int", "", c -> graph(c, c.getInt(0)).setScaleColor(color(c)));
        add("set" + name + "Range", "int" + ",float,float".repeat(dimension), "", c -> {
            PlotApplication g = graph(c, c.getInt(0));
            for (int axis = 0; axis < dimension; axis++) {
                g.setRange(axis, c.getFloat(1 + 2 * axis), c.getFloat(2 + 2 * axis));
            }
        });
        for (int axis = 0; axis < dimension; axis++) {
            int a = axis;
            add("set" + name + "Range" + AXIS[a], "int,float,float", "",
                    c -> graph(c, c.getInt(0)).setRange(a, c.getFloat(1), c.getFloat(2)));
        }
        add("set" + name + "AutoRange", "int" + ",bool".repeat(dimension), "", c -> {
            PlotApplication g = graph(c, c.getInt(0));
            for (int axis = 0; axis < dimension; axis++) {
                g.setAutoRange(axis, c.getBool(1 + axis));
            }
        });
        add("set" + name + "Option", "int,string,bool", "", c -> graph(c, c.getInt(0)).setOption(c.getString(1), c.getBool(2)));
        add("set" + name + "Menu", "int,string,string", "", c -> graph(c, c.getInt(0)).setMenu(c.getString(1), c.getString(2)));
        add("set" + name + "Animation", "int,string,bool", "",
                c -> graph(c, c.getInt(0)).setAnimation(c.getString(1), c.getBool(2)));
        add("export" + name + "Data", "int,string,string", "", this::exportData);
    }

    /** A new instance of the application, with its window open. */
    private long newGraph() {
        PlotApplication g = new PlotApplication();
        g.setVisible(true);
        return graph.add(g);
    }

    /** The instance shared by the program, made at its first request (again after it was deleted). */
    private synchronized long defaultGraph() {
        if (graph.get(defaultID) == null) {
            defaultID = newGraph();
        }
        return defaultID;
    }

    /** The instance of the ID; an unknown ID stops the program. */
    PlotApplication graph(Call c, long id) {
        PlotApplication g = graph.get(id);
        if (g == null) {
            c.stop("指定されたIDのグラフはありません。 / There is no graph of ID " + id + ".");
        }
        return g;
    }

    /** The ID in slot 0 of a packed string array. */
    long id(Call c, String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            c.stop("グラフのIDが正しくありません。 / Not a graph ID: " + text);
            return 0;
        }
    }

    /** The colour of arguments 1 to 4 (red, green, blue, alpha; 0 to 255). */
    private static Color color(Call c) {
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) {
            long value = c.getInt(1 + i);
            if (value < 0 || 255 < value) {
                c.stop("色の成分は0から255で指定してください。 / A colour component must be from 0 to 255: " + value);
            }
            v[i] = (int) value;
        }
        return new Color(v[0], v[1], v[2], v[3]);
    }

    /**
     * Series from the coordinate arrays in arguments 1 to dimension, which have the same lengths:
     * the last index runs along a line of points, in 3D the one before it along the grid rows, and
     * a further index over series.
     */
    private List<double[][][]> arrayData(Call c) {
        int[] length = c.lengths(1);
        double[][] value = new double[dimension][];
        for (int axis = 0; axis < dimension; axis++) {
            if (!Arrays.equals(length, c.lengths(1 + axis))) {
                c.stop("座標の配列の長さが揃っていません。 / The coordinate arrays differ in length.");
            }
            value[axis] = c.getFloats(1 + axis);
        }
        int rank = length.length;
        int inner = dimension == 3 && 2 <= rank ? 2 : 1;
        int points = length[rank - 1];
        int rows = inner == 2 ? length[rank - 2] : 1;
        int count = inner < rank ? length[0] : 1;
        ArrayList<double[][][]> series = new ArrayList<double[][][]>();
        int k = 0;
        for (int s = 0; s < count; s++) {
            double[][][] grid = new double[rows][points][dimension];
            for (int r = 0; r < rows; r++) {
                for (int p = 0; p < points; p++, k++) {
                    for (int axis = 0; axis < dimension; axis++) {
                        grid[r][p][axis] = value[axis][k];
                    }
                }
            }
            series.add(grid);
        }
        return series;
    }

    /** The text of a file the program names, after asking to read it; a missing file stops the program. */
    private static String readText(Call c, String path) {
        File file = c.file(path);
        c.permitRead(file);
        if (!file.isFile()) {
            c.stop("ファイルが見つかりません。 / The file is not found: " + path);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            c.stop("ファイルを読み込めませんでした。 / The file could not be read: " + path);
            return null;
        }
    }

    private List<double[][][]> readData(Call c, String path) {
        return parse(c, readText(c, path), path);
    }

    /** Series from data text (see the class comment); source names it in errors. */
    private List<double[][][]> parse(Call c, String text, String source) {
        ArrayList<double[][][]> series = new ArrayList<double[][][]>();
        ArrayList<double[][]> rows = new ArrayList<double[][]>();
        ArrayList<double[]> points = new ArrayList<double[]>();
        String[] line = text.split("\\R", -1);
        int blank = 0;
        for (int i = 0; i < line.length; i++) {
            String l = line[i].trim();
            if (l.startsWith("#")) {
                continue;
            }
            if (l.isEmpty()) {
                blank++;
                continue;
            }
            if (0 < blank && !points.isEmpty()) {
                rows.add(points.toArray(new double[0][]));
                points.clear();
                if (dimension == 2 || 2 <= blank) {
                    series.add(rows.toArray(new double[0][][]));
                    rows.clear();
                }
            }
            blank = 0;
            String[] cell = l.split("[\\s,]+");
            double[] point = new double[dimension];
            try {
                if (cell.length != dimension) {
                    throw new NumberFormatException();
                }
                for (int axis = 0; axis < dimension; axis++) {
                    point[axis] = Double.parseDouble(cell[axis]);
                }
            } catch (NumberFormatException e) {
                c.stop("データの形式が正しくありません。 / Not " + dimension + " numbers at line " + (i + 1) + " of the data "
                        + source + ": " + l);
            }
            points.add(point);
        }
        if (!points.isEmpty()) {
            rows.add(points.toArray(new double[0][]));
        }
        if (!rows.isEmpty()) {
            series.add(rows.toArray(new double[0][][]));
        }
        return series;
    }

    /** exportGraph*Data(id, file, format): the data as text, "CSV" comma separated, "TSV" or "TXT" tab separated. */
    private void exportData(Call c) {
        PlotApplication g = graph(c, c.getInt(0));
        String format = c.getString(2).trim().toUpperCase();
        String separator;
        if (format.equals("CSV")) {
            separator = ",";
        } else if (format.equals("TSV") || format.equals("TXT")) {
            separator = "\t";
        } else {
            c.stop("対応していないデータ形式です。 / Not a data format (CSV, TSV or TXT): " + c.getString(2));
            return;
        }
        File file = c.file(c.getString(1));
        c.permitWrite(file);
        String eol = System.lineSeparator();
        StringBuilder text = new StringBuilder();
        List<double[][][]> data = g.getData();
        String[] legend = g.getLegend();
        for (int s = 0; s < data.size(); s++) {
            if (0 < s) {
                text.append(dimension == 2 ? eol : eol + eol);
            }
            if (s < legend.length) {
                text.append("# ").append(legend[s]).append(eol);
            }
            double[][][] grid = data.get(s);
            for (int r = 0; r < grid.length; r++) {
                if (0 < r) {
                    text.append(eol);
                }
                for (double[] point : grid[r]) {
                    for (int axis = 0; axis < point.length; axis++) {
                        text.append(axis == 0 ? "" : separator).append(point[axis]);
                    }
                    text.append(eol);
                }
            }
        }
        try {
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            c.stop("ファイルに書き込めませんでした。 / The file could not be written: " + c.getString(1));
        }
    }

    /** Closes the windows of the program's graphs. */
    public synchronized void dispose() {
        for (PlotApplication g : graph.values()) {
            g.dispose();
        }
        graph.clear();
        defaultID = 0;
    }
}
