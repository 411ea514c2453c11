/*
 * Runs scripts that use the Thread library and checks what they print. New threads get IDs
 * counting up from 1, and getThreadLimit matches the JVM's processor count. Using a deleted ID,
 * giving an invalid time or starting a thread twice ends the script with a message.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Thread library through the program: Java threads held by ID.
 */
class ThreadLibraryTest {

    @Test
    void createStartJoinAndDelete() {
        String out = ScriptRunner.run("""
                import Thread;
                int a = newThread(); int b = newThread(); println(a, " ", b, " ", getThreadLimit());
                startThread(a); joinThread(a); startThread(b); waitForThread(b, 100); joinThread(b, 10, 500); waitForThread(b);
                deleteThread(a); println("joined"); joinThread(a); println("not reached");
                """);
        assertTrue(out.startsWith("1 2 " + Runtime.getRuntime().availableProcessors() + "\njoined\n"), out);
        assertTrue(out.contains("No thread of the ID : 1") && !out.contains("not reached"), out);
    }

    @Test
    void joinAndSleepLimits() {
        // sleepThread and joinThread take milliseconds and then nanoseconds. 150 ms plus 50 ms and
        // 999999 ns makes at least 200 ms, so the elapsed check prints true.
        String out = ScriptRunner.run("""
                import Thread; import Time;
                int a = newThread(); int t = time(); sleepThread(a, 150); sleepThread(a, 50, 999999); println(time() - t >= 200);
                joinThread(a, 0, 999999); joinThread(a, 1, 1000000); println("not reached");
                """);
        // Nanoseconds up to 999999 are accepted, but 1000000 is out of range and stops the script
        // before "not reached".
        assertTrue(out.startsWith("true\n") && out.contains("Invalid time : 1 ms, 1000000 ns") && !out.contains("not reached"), out);
        // A negative millisecond count is rejected as well, and when only milliseconds are given
        // the message shows the nanoseconds as 0.
        out = ScriptRunner.run("import Thread; int a = newThread(); waitForThread(a, -1); println(\"not reached\");");
        assertTrue(out.contains("Invalid time : -1 ms, 0 ns") && !out.contains("not reached"), out);
        out = ScriptRunner.run("import Thread; int a = newThread(); startThread(a); startThread(a); println(\"not reached\");");
        assertTrue(out.contains("already been started") && !out.contains("not reached"), out);
    }
}
