package fenrolio.process.system.driver;

import java.util.Arrays;

import fenrolio.process.ProcessEngine;
import plotter.PlotApplication;

/**
 * The GRAPH2D natives of the Graph2D library: the shared graph natives, and the title, axis labels
 * and legend of a 2D plot.
 */
public class Graph2DDriver extends GraphDriver {

    public Graph2DDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_GRAPH2D_", "Graph2D", 2);
        add("setGraph2DTitle", "int,string", "", c -> graph(c, c.getInt(0)).setTitle(c.getString(1)));
        add("setGraph2DLabel", "int,string,string", "", c -> {
            PlotApplication g = graph(c, c.getInt(0));
            g.setLabel(0, c.getString(1));
            g.setLabel(1, c.getString(2));
        });
        // packed: slot 0 the graph ID, then the legend of each series
        add("setGraph2DLegend", "string[]", "", c -> {
            String[] packed = c.getStrings(0);
            graph(c, id(c, packed[0])).setLegend(Arrays.copyOfRange(packed, 1, packed.length));
        });
    }
}
