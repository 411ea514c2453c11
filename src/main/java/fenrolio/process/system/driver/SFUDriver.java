package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The SFU natives: the parts of complex and varcomplex values (SYSTEM_PROCESS_SFU_*).
 */
public class SFUDriver extends ProcessDriver {

    public SFUDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_SFU_");
    }
}
