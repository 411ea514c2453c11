/*
 * Starts operating-system programs and keeps each one in a Table under an integer ID, with two
 * daemon threads per program copying its standard output and error into buffers as the text
 * arrives. createProcess builds the command words, asks permission for the command line and starts
 * the program in the main program's directory. The other natives look the ID up in argument 0,
 * then read the buffers, write input, wait, read the exit value, or end or forget the program. The
 * buffers are never cleared, so each read returns everything written so far. dispose destroys
 * every program still held and empties the table.
 */
package fenrolio.process.system.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import fenrolio.process.ProcessEngine;

/**
 * The NATIVE natives of the Process library: programs of the operating system, started in the
 * running program's directory, their output and error text collected as they come.
 */
public class NativeDriver extends ProcessDriver {

    /** A started program with what it wrote so far. */
    private static class Running {
        final Process process;
        /**
         * StringBuffer because a reader thread appends while the calling thread reads with
         * toString; its methods are synchronized.
         */
        final StringBuffer output = new StringBuffer();
        final StringBuffer error = new StringBuffer();
        final Thread outputReader;
        final Thread errorReader;
        final Writer input;

        Running(Process process) {
            this.process = process;
            // Both streams are drained from the start on their own threads, since a program whose
            // output pipe fills up can block and never reach its end.
            outputReader = collect(process.getInputStream(), output);
            errorReader = collect(process.getErrorStream(), error);
            // The writer buffers text, so setProcessInput flushes after each write and
            // waitForProcess closes it.
            input = new OutputStreamWriter(process.getOutputStream());
        }

        private static Thread collect(InputStream stream, StringBuffer text) {
            Thread thread = new Thread(() -> {
                char[] buffer = new char[4096];
                try (Reader reader = new InputStreamReader(stream)) {
                    // read gives -1 at the end of the stream; the thread then ends, which is what
                    // the joins in waitForProcess wait for.
                    for (int n; 0 <= (n = reader.read(buffer));) {
                        text.append(buffer, 0, n);
                    }
                } catch (IOException e) {
                }
            });
            // A daemon thread still blocked on a running program does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            return thread;
        }
    }

    /**
     * IDs start at 1 and the table's counter only grows, so a disposed ID is not given out again.
     */
    private final Table<Running> processes = new Table<Running>();

    public NativeDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_NATIVE_");
        // A command line is split at blanks, as Runtime.exec does; an array gives the words as
        // they are.
        add("createProcess", "string", "int", c -> {
            ArrayList<String> command = new ArrayList<String>();
            // Quotes are not honoured: "echo 'a b'" gives the three words echo, 'a and b'. A blank
            // line gives no words, and ProcessBuilder.start rejects the empty list with
            // IndexOutOfBoundsException, caught in start.
            StringTokenizer tokenizer = new StringTokenizer(c.getString(0));
            while (tokenizer.hasMoreTokens()) {
                command.add(tokenizer.nextToken());
            }
            start(c, command, c.getString(0));
        });
        add("createProcess", "string[]", "int", c -> {
            String[] command = c.getStrings(0);
            // The joined line is used only for the permission request and messages; the words
            // reach ProcessBuilder unchanged.
            start(c, Arrays.asList(command), String.join(" ", command));
        });
        add("getProcessOutput", "int", "string", c -> c.result(running(c).output.toString()));
        add("getProcessError", "int", "string", c -> c.result(running(c).error.toString()));
        add("setProcessInput", "int,string", "", c -> {
            Running running = running(c);
            try {
                running.input.write(c.getString(1));
                running.input.flush();
            } catch (IOException e) {
                c.stop("プロセスに入力できません。 / Cannot write to the process : " + c.getInt(0) + " : " + e.getMessage());
            }
        });
        // The program's input ends first (nothing more can come while the program waits), then
        // this waits for its end and the last of its output.
        add("waitForProcess", "int", "", c -> {
            Running running = running(c);
            try {
                running.input.close();
            } catch (IOException e) {
            }
            try {
                running.process.waitFor();
                // An interrupt ends the wait early without an error, and the buffers may then lack
                // the last output.
                running.outputReader.join();
                running.errorReader.join();
            } catch (InterruptedException e) {
            }
        });
        add("getProcessExitValue", "int", "int", c -> {
            Running running = running(c);
            // exitValue can only be read once the program has ended, so a running one is refused
            // here.
            if (running.process.isAlive()) {
                c.stop("プロセスはまだ終了していません。 / The process has not ended yet : " + c.getInt(0));
            }
            c.result(running.process.exitValue());
        });
        // destroy does not wait for the end; the entry stays in the table until disposeProcess.
        add("destroyProcess", "int", "", c -> running(c).process.destroy());
        add("disposeProcess", "int", "", c -> {
            // Called only for its check, so an unknown ID stops the program; the program itself is
            // not destroyed here.
            running(c);
            processes.remove(c.getInt(0));
        });
    }

    private void start(Call c, List<String> command, String commandLine) {
        // Permission is asked with the command line as text before anything is started.
        c.permitCommand(commandLine);
        try {
            Process process = new ProcessBuilder(command).directory(engine.getMainProgramDirectory()).start();
            // add returns the new ID, which becomes the native's result.
            c.result(processes.add(new Running(process)));
        } catch (IOException | IndexOutOfBoundsException e) {
            c.stop("プロセスを開始できません。 / Cannot start the process : " + commandLine + " : " + e.getMessage());
        }
    }

    /** The process of the ID in argument 0; an unknown ID stops the program. */
    private Running running(Call c) {
        // get gives null for an ID never given out or already disposed.
        Running running = processes.get(c.getInt(0));
        if (running == null) {
            c.stop("指定されたIDのプロセスはありません。 / No process of the ID : " + c.getInt(0));
        }
        return running;
    }

    public void dispose() {
        // values() returns a copy, so the loop does not depend on the table staying unchanged.
        for (Running running : processes.values()) {
            running.process.destroy();
        }
        processes.clear();
    }
}
