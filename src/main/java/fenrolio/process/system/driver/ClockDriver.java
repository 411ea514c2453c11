package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The CLOCK natives of the Time library (SYSTEM_PROCESS_CLOCK_*).
 */
public class ClockDriver extends ProcessDriver {

    public ClockDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_CLOCK_");
        // Milliseconds since 1970-01-01 00:00 UTC.
        add("millisecond", "", "int", c -> c.result(System.currentTimeMillis()));
    }
}
