package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The STRING natives of the Text library.
 */
public class StringDriver extends ProcessDriver {

    public StringDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_STRING_");
    }
}
