/*
 * Runs scripts that use the System library's file functions in a temp directory, then checks both
 * the printed output and the bytes left on disk. Text, TSV, CSV and binary modes each get a test
 * that writes, appends where given, and reads back, with the expected output traced cell by cell.
 * The misuse cases check the error text and the reported line. For runs that open Swing dialogs,
 * answering starts a daemon thread that watches for new dialogs and answers each one once on the
 * event thread while the script runs on the calling thread. denying answers by closing each
 * dialog.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * System's file I/O: open in each mode, write, read, load, save, through SystemScriptProcess as
 * the start joins it.
 */
class SystemFileTest {

    /**
     * Files on disk end lines with the platform separator, while the expected console text uses
     * "\n".
     */
    private static final String EOL = System.getProperty("line.separator");

    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    void textModesWriteAppendAndReadBack() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // write joins its arguments with no separator, giving "x12.5". flush lets load read the
        // file while it is still open, and countln on the open file gives 2. In READ mode read(f)
        // returns "x12.5true", readln returns "two words" and loadln returns the two remaining
        // lines; at the end read gives "" and length(readln(f)) gives 0. After reopening and
        // skipping a line, load returns the rest including the last line end, so println shows a
        // blank line.
        String out = ScriptRunner.run(dir, "int f = open(\"a.txt\", WRITE); write(f, \"x\", 1, 2.5); writeln(f, true);"
                + "writeln(f, \"two words\"); flush(f); print(load(\"a.txt\")); println(countln(f)); close(f);"
                + "f = open(\"a.txt\", APPEND); writeln(f, \"three\"); writeln(f, \"four\"); close(f);"
                + "f = open(\"a.txt\", READ); println(countln(f)); println(read(f)); string line = readln(f); println(line);"
                + "string rest[] = loadln(f); println(length(rest), rest[1]); println(\"[\" + read(f) + \"]\", length(readln(f)));"
                + "close(f); f = open(\"a.txt\", READ); readln(f); println(load(f)); close(f); println(lf() == EOL);", null);
        assertEquals("x12.5true" + EOL + "two words" + EOL + "three" + EOL + "four" + EOL, read(dir.resolve("a.txt")));
        assertEquals("x12.5true\ntwo words\n2\n4\nx12.5true\ntwo words\n2four\n[]0\ntwo words\nthree\nfour\n\ntrue\n", out);
    }

    @Test
    void tsvCellsGoAcrossRowsAndIntoVariables() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // Cells from separate write calls are joined by tabs until writeln ends the row, and the
        // int array expands into two cells. read(f) takes one cell at a time across rows and
        // converts it to the target type: "p", 2+1=3, 1.5*2=3.0. readln into variables fills s, a
        // and b from the last row ("q", 7+8=15) and leaves c at 5 because no cell remains.
        String out = ScriptRunner.run(dir, "int f = open(\"t.tsv\", WRITE_TSV); writeln(f, \"name\", \"n\", \"v\");"
                + "write(f, \"p\"); write(f, 2, 1.5); writeln(f); int row[] = {7, 8}; writeln(f, \"q\", row); close(f);"
                + "f = open(\"t.tsv\", READ_TSV); println(countln(f)); string head[] = readln(f); println(length(head), head[2]);"
                + "string name = read(f); int n = read(f); float v = read(f); println(name, n + 1, v * 2);"
                + "string s; int a; int b; int c = 5; readln(f, s, a, b, c); println(s, a + b, c); close(f);", null);
        assertEquals("name\tn\tv" + EOL + "p\t2\t1.5" + EOL + "q\t7\t8" + EOL, read(dir.resolve("t.tsv")));
        assertEquals("3\n3v\np33.0\nq155\n", out);
    }

    @Test
    void csvQuotesCellsThatNeedIt() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // "x," ends with an empty cell, so its row reads as two cells.
        Files.write(dir.resolve("e.csv"), "x,".getBytes(StandardCharsets.UTF_8));
        // Cells with a comma, a quote or a line feed are quoted, with inner quotes doubled; the
        // empty cell is not quoted. countln gives 2 because the quoted line feed stays inside the
        // first record.
        String out = ScriptRunner.run(dir, "int f = open(\"c.csv\", WRITE_CSV); writeln(f, \"a,b\", \"say \\\"hi\\\"\", \"line\" + LF + \"end\");"
                + "writeln(f, \"\", 1); close(f); f = open(\"c.csv\", READ_CSV); println(countln(f));"
                + "string r[] = readln(f); println(length(r), \"|\", r[0], \"|\", r[1], \"|\", r[2]);"
                + "r = readln(f); println(length(r), \"|\", r[0], \"|\", r[1]); close(f);"
                + "f = open(\"e.csv\", READ_CSV); println(length(readln(f))); close(f);", null);
        assertEquals("\"a,b\",\"say \"\"hi\"\"\",\"line\nend\"" + EOL + ",1" + EOL, read(dir.resolve("c.csv")));
        assertEquals("2\n3|a,b|say \"hi\"|line\nend\n2||1\n2\n", out);
    }

    @Test
    void binaryModesWriteAndReadBytes() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // Writing an array writes the low eight bits of each int, so 256 becomes 0 and -1 becomes
        // 255. read returns one byte at a time as 0 to 255, read with variables fills each of
        // them, and after the last byte read returns -1.
        String out = ScriptRunner.run(dir, "int f = open(\"b.bin\", WRITE_BINARY); int b[] = {0, 65, 255, 256}; write(f, b, -1); close(f);"
                + "f = open(\"b.bin\", APPEND_BINARY); write(f, 10); close(f);"
                + "f = open(\"b.bin\", READ_BINARY); int x = read(f); int y; int z; read(f, y, z); println(x, \" \", y, \" \", z);"
                + "println(read(f), \" \", read(f), \" \", read(f), \" \", read(f)); close(f);", null);
        assertArrayEquals(new byte[] { 0, 65, (byte) 255, 0, (byte) 255, 10 }, Files.readAllBytes(dir.resolve("b.bin")));
        assertEquals("0 65 255\n0 255 10 -1\n", out);
    }

    @Test
    void saveAndLoadWholeFilesAndAnEncoding() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // save writes the text as given, with no line end added. The UTF-16 file decodes to
        // exactly "ab", "cd" and two line ends, so the append added no second byte order mark,
        // which Java's UTF-16 decoder would keep as a character.
        String out = ScriptRunner.run(dir, "save(\"s.txt\", \"one\" + LF + \"二\"); println(load(\"s.txt\"));"
                + "int f = open(\"sj.txt\", WRITE, \"Shift_JIS\"); write(f, \"二\"); close(f);"
                + "f = open(\"sj.txt\", READ, \"Shift_JIS\"); println(read(f)); close(f);"
                + "f = open(\"u.txt\", WRITE, \"UTF-16\"); writeln(f, \"ab\"); close(f);"
                + "f = open(\"u.txt\", APPEND, \"UTF-16\"); writeln(f, \"cd\"); close(f);"
                + "f = open(\"u.txt\", READ, \"UTF-16\"); read(f); println(read(f) == \"cd\"); close(f);", null);
        assertEquals("one\n二", read(dir.resolve("s.txt")));
        assertArrayEquals("二".getBytes(Charset.forName("Shift_JIS")), Files.readAllBytes(dir.resolve("sj.txt")));
        assertEquals("ab" + EOL + "cd" + EOL, new String(Files.readAllBytes(dir.resolve("u.txt")), StandardCharsets.UTF_16));
        assertEquals("one\n二\n二\ntrue\n", out);
    }

    @Test
    void misuseIsReportedAtTheCallingLine() {
        String[][] cases = {
                { "int f = open(\"missing.txt\", READ);", "The file is not found : " },
                { "int f = open(\"x.txt\", \"rw\");", "Unknown file mode : rw" },
                { "int f = open(\"x.txt\", WRITE, \"no-such\");", "Unknown text encoding : no-such" },
                { "int f = open(\"x.txt\", WRITE); close(f); close(f);", "No file is open with the ID : " },
                { "int f = open(\"x.txt\", WRITE); string s = read(f);", "The file is not open for reading : " },
                { "int f = open(\"x.bin\", WRITE_BINARY); writeln(f, 1);", "Not for a binary file : " } };
        for (String[] c : cases) {
            String out = ScriptRunner.run("println(\"start\");\n" + c[0] + "\nprintln(\"after\");");
            assertTrue(out.startsWith("start\n") && out.contains(c[1]) && out.contains("LINE 2") && !out.contains("after"), out);
        }
    }

    @Test
    void deniedOverwriteStopsTheProgramAndAppendDoesNotAsk() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        Files.write(dir.resolve("keep.txt"), "old".getBytes(StandardCharsets.UTF_8));
        // APPEND on the existing file adds "+" without opening a dialog, while WRITE on it asks to
        // overwrite; denying closes that dialog, which counts as a refusal.
        String out = denying(() -> ScriptRunner.run(dir, "int f = open(\"keep.txt\", APPEND); write(f, \"+\"); close(f);"
                + "println(\"appended\"); f = open(\"keep.txt\", WRITE); println(\"after\");", null));
        assertTrue(out.startsWith("appended\n") && out.contains("Not permitted") && !out.contains("after"), out);
        assertEquals("old+", read(dir.resolve("keep.txt")));
    }

    @Test
    void chooseStartsInTheDirectoryAndReturnsThePath() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        Files.createDirectory(dir.resolve("d"));
        Files.createFile(dir.resolve("d").resolve("f.txt"));
        // Only the dialog titled "Pick" selects f.txt from the chooser's current directory, which
        // must therefore be d. Any other dialog is cancelled, and choose then returns "".
        String out = answering(dialog -> {
            JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
            if (dialog.getTitle().equals("Pick")) {
                chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), "f.txt"));
                chooser.approveSelection();
            } else {
                chooser.cancelSelection();
            }
        }, () -> ScriptRunner.run(dir, "println(choose(\"Pick\", \"d\")); println(\"[\" + choose() + \"]\");", null));
        assertEquals(dir.resolve("d").resolve("f.txt").toFile().getCanonicalPath() + "\n[]\n", out);
    }

    /**
     * Searches the component tree depth first and returns the first instance of type, or null if
     * there is none.
     */
    private static Component find(Container container, Class<?> type) {
        for (Component component : container.getComponents()) {
            Component found = type.isInstance(component) ? component
                    : component instanceof Container ? find((Container) component, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs while every dialog that opens is closed, as a user who denies each request would.
     */
    static String denying(Supplier<String> run) {
        return answering(JDialog::dispose, run);
    }

    /**
     * Runs while each dialog that opens is answered, on the event thread.
     */
    private static String answering(Consumer<JDialog> answer, Supplier<String> run) {
        AtomicBoolean done = new AtomicBoolean();
        // An identity set of the windows already seen gives each dialog a single answer, even
        // though it stays showing over many polls.
        Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
        Thread user = new Thread(() -> {
            while (!done.get()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && answered.add(window)) {
                        // The answer runs on the event thread, as Swing components need; this
                        // thread only watches.
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) window));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        try {
            return run.get();
        } finally {
            // Stops the polling loop once the script returns or throws, and the daemon flag also
            // keeps the thread from holding the JVM open.
            done.set(true);
        }
    }
}
