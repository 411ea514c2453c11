package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The NATIVE natives of the Process library: programs of the operating system.
 */
public class NativeDriver extends ProcessDriver {

    public NativeDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_NATIVE_");
    }
}
