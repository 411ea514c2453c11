/*
 * Runs scripts against the System library's console, dialogs, commands, file paths, complex parts
 * and override, and checks the printed text. runAnswering plays the user: a daemon thread polls
 * the open windows every 50 ms. For each new dialog that holds a JOptionPane, it calls the test's
 * answer function on the event thread and sets the returned option as the pane's value, which
 * closes the dialog and lets the script go on. The thread is interrupted once the script ends.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessSecurity;
import fenrolio.system.kernel.process.SystemScriptConsole;

/**
 * The System library's console, dialogs (answered from another thread; needs a display: Xvfb),
 * commands, paths, complex parts and override, through the program.
 */
class SystemLibraryTest {

    /**
     * Runs the script while another thread answers each dialog it opens: answer gets the dialog's
     * title and pane, may set the pane's input value, and returns the option to close it with.
     */
    private static String runAnswering(String script, BiFunction<String, JOptionPane, Integer> answer) {
        // Panes, not windows, are tracked by identity, so each pane is answered once even if its
        // dialog stays showing across polls.
        Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread answering = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    // Only a dialog whose first content component is a JOptionPane gets answered;
                    // other dialogs are left open.
                    if (window instanceof JDialog dialog && dialog.isShowing() && dialog.getContentPane().getComponentCount() > 0
                            && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane && answered.add(pane)) {
                        String title = dialog.getTitle();
                        // The title is read on this thread, but the answer and setValue run on the
                        // event thread because they touch Swing state.
                        SwingUtilities.invokeLater(() -> pane.setValue(answer.apply(title, pane)));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answering.setDaemon(true);
        answering.start();
        try {
            return ScriptRunner.run(script);
        } finally {
            // The interrupt ends the loop both through the isInterrupted check and by waking the
            // sleep.
            answering.interrupt();
        }
    }

    @Test
    void consoleIsClearedReadReplacedAndSaved() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // clear drops "one", load() copies the console text "two\n", and output replaces the
        // console with "x1". Printing text back gives "x1two\n", which save writes with the
        // platform line separator.
        String out = ScriptRunner.run(dir, """
                println("one");
                clear();
                println("two");
                string text = load();
                output("x", 1);
                print(text);
                save("console.txt");
                """, null);
        assertEquals("x1two\n", out);
        assertEquals("x1two" + System.lineSeparator(), Files.readString(dir.resolve("console.txt"), StandardCharsets.UTF_8));
    }

    @Test
    void dialogsReturnWhatTheUserAnswers() {
        // The input answered with cancel returns an empty string. confirm's dialog falls to the
        // default case and gets YES, which prints true.
        String out = runAnswering("""
                string name = input("Name?");
                string none = input("Again?");
                string item = select("red", "green", "blue");
                println(name, "|", none, "|", item, "|", confirm("Sure?"));
                """, (title, pane) -> {
                    // The titles tell the dialogs apart: INPUT for both inputs, SELECT for select,
                    // and anything else for confirm.
                    switch (title) {
                    case "INPUT":
                        if (pane.getMessage().toString().startsWith("Again?")) {
                            return JOptionPane.CANCEL_OPTION;
                        }
                        pane.setInputValue("Ann");
                        return JOptionPane.OK_OPTION;
                    case "SELECT":
                        pane.setInputValue("green");
                        return JOptionPane.OK_OPTION;
                    default:
                        return JOptionPane.YES_OPTION;
                    }
                });
        assertEquals("Ann||green|true\n", out);
    }

    @Test
    void alertWaitsForTheUserAndHideShowTheConsole() {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        String out = runAnswering("""
                hide();
                alert("hidden");
                show();
                alert("shown", "two lines");
                println("done");
                """, (title, pane) -> {
                    // The console's visibility is read while the alert is open, which shows that
                    // hide and show take effect before the alert returns.
                    boolean consoleShowing = false;
                    for (Window window : Window.getWindows()) {
                        consoleShowing |= window instanceof SystemScriptConsole && window.isShowing();
                    }
                    seen.add(title + ":" + pane.getMessage().toString().replace(System.lineSeparator(), "/") + ":" + consoleShowing);
                    return JOptionPane.OK_OPTION;
                });
        assertEquals("done\n", out);
        // Each alert message ends with a line separator, shown as "/", and the two-argument alert
        // puts each part on its own line.
        assertEquals(List.of("ALERT:hidden/:false", "ALERT:shown/two lines/:true"), seen);
    }

    @Test
    void commandsRunInTheProgramsDirectoryWhenPermitted() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // system runs the string through a shell in the program's directory, where ls lists only
        // program.vcssl, and returns the exit value 3. The loop then polls for made.txt up to 200
        // times, 10 ms apart, in case exec returns before the file exists.
        String out = ScriptRunner.run(dir, """
                int code = system("ls; echo hi; exit 3");
                println("code ", code);
                exec("touch made.txt");
                for( int i=0; i<200 && !exists("made.txt"); i++ ){ sleep(10); }
                println(exists("made.txt"));
                """, engine -> engine.security.PERMISSION_SYSTEM_COMMAND = true);
        assertEquals("program.vcssl\nhi\ncode 3\ntrue\n", out);
    }

    @Test
    void aDeniedCommandEndsTheProgram() {
        // Only the command request is denied, and the message shows the arguments joined by a
        // space.
        Consumer<ProcessEngine> deny = engine -> engine.security = new ProcessSecurity() {
            public boolean request_SYSTEM_COMMAND(String command) {
                return false;
            }
        };
        String system = ScriptRunner.run("system(\"echo\", \"hi\");\nprintln(\"after\");", deny);
        String exec = ScriptRunner.run("exec(\"touch\", \"x\");\nprintln(\"after\");", deny);
        assertTrue(system.contains("Not permitted, the program ends: echo hi"), system);
        assertTrue(exec.contains("Not permitted, the program ends: touch x"), exec);
        assertTrue(!system.contains("after") && !exec.contains("after"));
    }

    @Test
    void pathsAreTestedAndDirectoriesMade() {
        // mkdir creates "a" and "a/b" in one call, and a second mkdir on an existing directory
        // returns without error.
        String out = ScriptRunner.run("""
                println(exists("program.vcssl"), isdir("program.vcssl"), exists("a"));
                mkdir("a/b");
                println(exists("a/b"), isdir("a/b"));
                mkdir("a/b");
                println("again");
                """);
        assertEquals("truefalsefalse\ntruetrue\nagain\n", out);
        // The denied write request ends the program at mkdir, so println never prints false.
        String denied = ScriptRunner.run("mkdir(\"c\");\nprintln(exists(\"c\"));", engine -> engine.security = new ProcessSecurity() {
            public boolean request_WRITE_FILE(String fileName) {
                return false;
            }
        });
        assertTrue(denied.contains("Not permitted") && !denied.contains("false"), denied);
    }

    @Test
    void complexPartsAreReadAndReplaced() {
        // re and im with two arguments return a new complex with that part replaced and leave z
        // unchanged, so z prints (1.0,2.0).
        String out = ScriptRunner.run("""
                complex z = 1+2*I;
                println(re(z), " ", im(z), " ", re(z, 5.0), " ", im(z, 7.0), " ", z);
                varcomplex v = (varcomplex)(3+4*I);
                println(re(v) + 0.5vf, " ", im(v) + 0.5vf, " ", re(re(v, 5.5vf)), " ", im(im(v, 7.5vf)));
                """);
        assertEquals("1.0 2.0 (5.0,2.0) (1.0,7.0) (1.0,2.0)\n3.5 4.5 5.5 7.5\n", out);
    }

    @Test
    void overrideRedefinesTheFunctionOfThoseParameterTypes() {
        // override replaces only f(int), so f(2.0) still adds 1.0, while twice now gets 20 from f
        // and returns 40. The empty type array selects the parameterless g. No f(string) exists,
        // so the third override ends the program.
        String out = ScriptRunner.run("""
                int f(int a){ return a + 1; }
                float f(float a){ return a + 1.0; }
                int g(){ return 5; }
                int twice(int a){ return f(a) * 2; }
                println(f(1), " ", f(1.0), " ", twice(1));
                string types[] = {"int"};
                override("f", types, "return a * 10;");
                string none[];
                override("g", none, "return 6;");
                println(f(2), " ", f(2.0), " ", twice(2), " ", g());
                string wrong[] = {"string"};
                override("f", wrong, "return 0;");
                println("not here");
                """);
        assertTrue(out.startsWith("2 2.0 4\n20 3.0 40 6\n"), out);
        assertTrue(out.contains("The function is not found : f(string)") && !out.contains("not here"), out);
    }
}
