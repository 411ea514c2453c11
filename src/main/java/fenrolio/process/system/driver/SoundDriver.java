package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The SOUND natives of the Sound library.
 */
public class SoundDriver extends ProcessDriver {

    public SoundDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_SOUND_");
    }
}
