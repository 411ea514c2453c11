package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The GRAPH2D natives of the Graph2D library.
 */
public class Graph2DDriver extends ProcessDriver {

    public Graph2DDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_GRAPH2D_");
    }
}
