/*
 * Runs scripts that import Process, which start operating system commands, and checks the text
 * they print. The run helper adds the import and grants the command permission. The other tests
 * set up the engine themselves to choose the directory or to deny the command. Exit values, timing
 * loops and error messages are all read back from the console output.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessSecurity;

/**
 * The Process library through the program: programs of the operating system, with the command
 * permission granted as the user would.
 */
class ProcessLibraryTest {

    /**
     * Sets the engine's permission flag so that newProcess runs without asking.
     */
    private static final Consumer<ProcessEngine> PERMIT = engine -> engine.security.PERMISSION_SYSTEM_COMMAND = true;

    private static String run(String body) {
        return ScriptRunner.run("import Process;\n" + body, PERMIT);
    }

    @Test
    void outputErrorAndExitValue() {
        // The single string is split into words, so the extra spaces vanish from echo's output.
        // The array form passes "sh", "-c" and the script unsplit, which gives the stderr text and
        // exit value 3.
        String out = run("""
                int e = newProcess("echo hello   world"); waitForProcess(e);
                print("[", getProcessOutput(e), "][", getProcessError(e), "]", getProcessExitValue(e), EOL);
                string command[] = {"sh", "-c", "echo 'went wrong' >&2; exit 3"}; int f = newProcess(command); waitForProcess(f);
                print("[", getProcessOutput(f), "][", getProcessError(f), "]", getProcessExitValue(f), EOL);
                """);
        assertEquals("[hello world\n][]0\n[][went wrong\n]3\n", out);
    }

    @Test
    void inputAndOutputAsTheyCome() {
        // The loop polls the output every 10 ms, up to 500 times, so the first read sees "one"
        // once cat echoes it. The output accumulates, so the last read holds both lines. "two" has
        // no line end, and cat still ends with exit value 0 after the wait.
        String out = run("""
                int c = newProcess("cat"); setProcessInput(c, "one" + EOL);
                int t = 0; while(getProcessOutput(c) == "" && t < 500){ sleep(10); t++; }
                print("[", getProcessOutput(c), "]");
                setProcessInput(c, "two"); waitForProcess(c); print("[", getProcessOutput(c), "]", getProcessExitValue(c), EOL);
                """);
        assertEquals("[one\n][one\ntwo]0\n", out);
    }

    @Test
    void runsInTheProgramsDirectory() throws Exception {
        Path directory = ScriptRunner.tempDirectory();
        String out = ScriptRunner.run(directory, "import Process; int p = newProcess(\"pwd\"); waitForProcess(p); print(getProcessOutput(p));",
                PERMIT);
        // toRealPath resolves links in the temp path so that it matches the path pwd prints.
        assertEquals(directory.toRealPath() + "\n", out);
    }

    @Test
    void destroyAndDelete() {
        String out = run("""
                int s = newProcess("sleep 30"); destroyProcess(s); waitForProcess(s);
                println(getProcessExitValue(s)); deleteProcess(s); getProcessOutput(s); println("not reached");
                """);
        // 143 is 128 plus signal 15, the exit value of a process ended by SIGTERM; the first
        // process of a run gets ID 1.
        assertTrue(out.startsWith("143\n") && out.contains("No process of the ID : 1") && !out.contains("not reached"), out);
        // Reading the exit value of a process that is still running ends the program with an
        // error.
        out = run("int s = newProcess(\"sleep 30\"); println(getProcessExitValue(s)); println(\"not reached\");");
        assertTrue(out.contains("has not ended yet") && !out.contains("not reached"), out);
    }

    @Test
    void deniedCommandStopsTheProgram() throws Exception {
        Path directory = ScriptRunner.tempDirectory();
        String out = ScriptRunner.run(directory, "import Process; int p = newProcess(\"touch made\"); println(\"not reached\");",
                engine -> engine.security = new ProcessSecurity() {
                    public boolean request_SYSTEM_COMMAND(String command) {
                        return false;
                    }
                });
        assertTrue(out.contains("Not permitted, the program ends: touch made") && !out.contains("not reached"), out);
        // The pause gives a command that started anyway time to create the file before the check.
        Thread.sleep(200);
        assertFalse(Files.exists(directory.resolve("made")));
    }
}
