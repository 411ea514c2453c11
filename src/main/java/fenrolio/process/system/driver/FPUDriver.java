package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The FPU natives: the number functions of the Math and System libraries (SYSTEM_PROCESS_FPU_*).
 */
public class FPUDriver extends ProcessDriver {

    public FPUDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_FPU_");
    }
}
