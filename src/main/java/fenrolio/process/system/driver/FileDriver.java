package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The FILE natives of the File and System libraries.
 */
public class FileDriver extends ProcessDriver {

    public FileDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_FILE_");
    }
}
