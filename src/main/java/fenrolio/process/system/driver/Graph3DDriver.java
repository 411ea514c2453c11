package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The GRAPH3D natives of the Graph3D library: the shared graph natives with a Z axis, and data as
 * points, a grid or several grids.
 */
public class Graph3DDriver extends GraphDriver {

    public Graph3DDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_GRAPH3D_", "Graph3D", 3);
    }
}
