package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The THREAD natives of the Thread library.
 */
public class ThreadDriver extends ProcessDriver {

    public ThreadDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_THREAD_");
    }
}
