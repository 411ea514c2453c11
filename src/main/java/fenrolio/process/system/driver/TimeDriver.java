package fenrolio.process.system.driver;

import java.time.LocalDateTime;
import java.util.Date;

import fenrolio.process.ProcessEngine;

/**
 * The TIME natives of the Time library: the fields of the present date and time.
 */
public class TimeDriver extends ProcessDriver {

    public TimeDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_TIME_");
        add("getCurrentYear", "", "int", c -> c.result(LocalDateTime.now().getYear()));
        add("getCurrentMonth", "", "int", c -> c.result(LocalDateTime.now().getMonthValue()));
        add("getCurrentDay", "", "int", c -> c.result(LocalDateTime.now().getDayOfMonth()));
        add("getCurrentHour", "", "int", c -> c.result(LocalDateTime.now().getHour()));
        add("getCurrentMinute", "", "int", c -> c.result(LocalDateTime.now().getMinute()));
        add("getCurrentSecond", "", "int", c -> c.result(LocalDateTime.now().getSecond()));
        // The form of java.util.Date, as the shell's date prints it: "Tue Mar 05 14:07:09 UTC 2024".
        add("getCurrentDate", "", "string", c -> c.result(new Date().toString()));
    }
}
