/*
 * Checks the Time library against java.time by taking clock readings just before and just after
 * one script run. Each value the script prints must fall inside that window.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Time library through the program: the clock and the fields of now, against java.time.
 */
class TimeLibraryTest {

    @Test
    void timeFieldsAgainstJavaTime() {
        long before = System.currentTimeMillis();
        LocalDateTime first = LocalDateTime.now();
        String out = ScriptRunner.run("import Time; println(time()); println(year(), \" \", month(), \" \", day(), \" \", hour(), \" \", "
                + "minute(), \" \", second()); println(date()); println(second(90500), \" \", minute(90500), \" \", hour(7200000), \" \", day(172800000));");
        LocalDateTime last = LocalDateTime.now();
        long after = System.currentTimeMillis();
        String[] line = out.split("\n");
        long time = Long.parseLong(line[0]);
        assertTrue(before <= time && time <= after, out);
        String[] field = line[1].split(" ");
        LocalDateTime now = LocalDateTime.of(Integer.parseInt(field[0]), Integer.parseInt(field[1]), Integer.parseInt(field[2]),
                Integer.parseInt(field[3]), Integer.parseInt(field[4]), Integer.parseInt(field[5]));
        // The script's fields carry no fraction of a second, so the earlier reading is cut to
        // whole seconds before the comparison.
        assertTrue(!now.isBefore(first.withNano(0)) && !now.isAfter(last), out);
        // date() is expected in the layout EEE MMM dd HH:mm:ss zzz yyyy with English day and month
        // names, hence the US locale.
        ZonedDateTime date = ZonedDateTime.parse(line[2], DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US));
        assertTrue(!date.toLocalDateTime().isBefore(first.withNano(0)) && !date.toLocalDateTime().isAfter(last), out);
        // Given a millisecond count, each field function takes it as a duration: 90500 ms is 90
        // whole seconds or 1 minute, 7200000 ms is 2 hours and 172800000 ms is 2 days.
        assertEquals("90 1 2 2", line[3]);
    }
}
