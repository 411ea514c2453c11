package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The GRAPH3D natives of the Graph3D library.
 */
public class Graph3DDriver extends ProcessDriver {

    public Graph3DDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_GRAPH3D_");
    }
}
