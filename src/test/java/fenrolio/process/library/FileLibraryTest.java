/*
 * Runs File library scripts in a fresh temporary directory, then checks both the printed output
 * and the files left on disk. ScriptRunner.run takes the directory, the script and a hook given
 * the engine, which the copy test uses to grant file permissions. A failing operation is expected
 * to end the script, which shows as a later println never appearing.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The File library and System's listdir, through SystemScriptProcess as the start joins it.
 */
class FileLibraryTest {

    @Test
    void listingSortsByNameWithOrWithoutCase() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        Files.createDirectory(dir.resolve("d"));
        for (String name : new String[] { "b.txt", "C.txt", "a.txt" }) {
            Files.createFile(dir.resolve("d").resolve(name));
        }
        // The false call puts C.txt first, since uppercase sorts before lowercase by character
        // code; the true call ignores case and puts C.txt last. println joins its arguments with
        // no separator, so two counts of 3 print as 33.
        String out = ScriptRunner.run(dir, "import File; println(listDirectory(\"d\", false, LEXICAL));"
                + "println(listDirectory(\"d\", true, LEXICAL)); println(length(listDirectory(\"d\", true, UNORDERED)));"
                + "println(length(listdir(\"d\")), length(getFileList(\"d\")));", null);
        assertEquals("C.txta.txtb.txt\na.txtb.txtC.txt\n3\n33\n", out);
    }

    @Test
    void makeCopyRenameAndRemoveFiles() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        Files.write(dir.resolve("src.txt"), "data".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("old.txt"), "old".getBytes(StandardCharsets.UTF_8));
        // copyFile onto old.txt replaces a file that already exists. The listing also shows
        // program.vcssl, which the run itself places in the directory. Renaming into sub, a
        // directory that does not exist, must fail and end the script before after is printed.
        String out = ScriptRunner.run(dir, "import File; makeFile(\"empty.txt\"); copyFile(\"src.txt\", \"copy.txt\");"
                + "copyFile(\"src.txt\", \"old.txt\"); renameFile(\"copy.txt\", \"moved.txt\"); removeFile(\"src.txt\");"
                + "println(listDirectory(\".\", false, LEXICAL)); renameFile(\"moved.txt\", \"sub/x.txt\"); println(\"after\");",
                engine -> {
                    engine.security.PERMISSION_OVERWRITE_FILE = true;
                    engine.security.PERMISSION_CHANGE_FILE = true;
                    engine.security.PERMISSION_DELETE_FILE = true;
                });
        assertTrue(out.startsWith("empty.txtmoved.txtold.txtprogram.vcssl\n") && out.contains("The file operation failed")
                && !out.contains("after"), out);
        assertEquals(0, Files.size(dir.resolve("empty.txt")));
        assertEquals("data", new String(Files.readAllBytes(dir.resolve("moved.txt")), StandardCharsets.UTF_8));
        assertEquals("data", new String(Files.readAllBytes(dir.resolve("old.txt")), StandardCharsets.UTF_8));
    }

    @Test
    void pathsOfEachKind() throws Exception {
        // toRealPath resolves links in the temporary path, so the expected absolute paths built
        // from dir are in resolved form.
        Path dir = ScriptRunner.tempDirectory().toRealPath();
        String out = ScriptRunner.run(dir, "import File; println(getFilePath(\"d/../e/f.txt\"));"
                + "println(getFilePath(\"e/f.txt\", RELATIVE)); println(getFilePath(\"e/f.txt\", PARENT));"
                + "println(getFilePath(\"f.txt\", \"e\")); println(getFileRelativePath(getFilePath(\"e/f.txt\"), \"g\"));"
                + "println(getParentDirectory(\"e/f.txt\")); println(getFileName(\"/x/y/z.txt\"));"
                + "println(getCurrentDirectory()); println(getMainDirectory()); println(getFilePath(HOME)); println(length(getRootDirectory()) > 0);", null);
        // getFilePath drops the d/.. step. The path from dir/g back to dir/e/f.txt is ../e/f.txt.
        // getCurrentDirectory is the process working directory, while getMainDirectory is the run
        // directory.
        String e = dir.resolve("e").toString();
        String expected = e + File.separator + "f.txt\n" + "e" + File.separator + "f.txt\n" + e + "\n"
                + e + File.separator + "f.txt\n" + ".." + File.separator + "e" + File.separator + "f.txt\n" + e + "\nz.txt\n"
                + new File("").getAbsolutePath() + "\n" + dir + "\n" + System.getProperty("user.home") + "\ntrue\n";
        assertEquals(expected, out);
    }

    @Test
    void deniedRemovalStopsTheProgram() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        Files.createFile(dir.resolve("x.txt"));
        // The removal is attempted inside SystemFileTest.denying. The output must report that it
        // was not permitted, no later line may run, and x.txt must still exist.
        String out = SystemFileTest.denying(
                () -> ScriptRunner.run(dir, "import File; removeFile(\"x.txt\"); println(\"after\");", null));
        assertTrue(out.contains("Not permitted") && !out.contains("after"), out);
        assertTrue(Files.exists(dir.resolve("x.txt")));
    }
}
