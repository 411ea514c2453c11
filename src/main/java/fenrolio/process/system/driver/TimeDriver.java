package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The TIME natives of the Time library: the fields of the present date and time.
 */
public class TimeDriver extends ProcessDriver {

    public TimeDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_TIME_");
    }
}
