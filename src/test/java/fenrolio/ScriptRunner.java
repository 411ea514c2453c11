package fenrolio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import fenrolio.process.ProcessEngine;
import fenrolio.system.kernel.process.SystemProcessManager;
import fenrolio.system.kernel.process.SystemScriptProcess;

/**
 * Runs a script as the start does (a SystemScriptProcess registered with a manager), in operator
 * mode so that its end does not end the JVM, and returns what it wrote to its console.
 */
public final class ScriptRunner {

    private ScriptRunner() {
    }

    public static String run(String script, String... args) {
        return run(tempDirectory(), script, null, args);
    }

    public static String run(String script, Consumer<ProcessEngine> setup, String... args) {
        return run(tempDirectory(), script, setup, args);
    }

    /**
     * Writes the script as program.vcssl into the directory and runs it; setup sees the engine
     * before the program runs (to grant permissions, as the user would).
     */
    public static String run(Path directory, String script, Consumer<ProcessEngine> setup, String... args) {
        try {
            Path file = directory.resolve("program.vcssl");
            Files.write(file, script.getBytes(StandardCharsets.UTF_8));
            SystemScriptProcess process = new SystemScriptProcess();
            SystemProcessManager manager = new SystemProcessManager();
            manager.createScriptProcess(process);
            manager.setProcessEndOperation(SystemProcessManager.DISPOSE_ON_END);
            if (setup != null) {
                setup.accept(process.getEngine());
            }
            process.execute(file.toString(), args);
            String text = process.getConsole().getText();
            process.dispose();
            return text.replace(System.getProperty("line.separator"), "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Path tempDirectory() {
        try {
            return Files.createTempDirectory("vcssl-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
