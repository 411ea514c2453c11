/*
 * Each test fills a new temporary directory with scripts, settings files, classes or jars. It then
 * runs a main class in a child JVM through start, with that directory as the working directory.
 * Results come back mostly as the child's exit code, since the scripts call exit with a computed
 * number. Some tests also read out.txt, or files the child wrote, afterwards.
 */
package Runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;
import fenrolio.process.ScriptProcessor;

/**
 * The start's jobs as a user starts them: a JVM of its own in a working directory, observed through
 * its exit code (exit(code) in a script ends the JVM with that code in normal mode only).
 */
class RuntimeCoreTest {

    /** Runs the start in its own JVM and returns its exit code (-1 when it did not end). */
    static int start(Path directory, String mainClass, String... args) throws Exception {
        // The same java binary and class path as the test are used, so the child finds test
        // classes such as Runtime.RuntimeCore and Runtime.ConsoleProbe.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        // Errors are merged into the output, and both go to out.txt in the working directory,
        // which later assertions read.
        Process process = new ProcessBuilder(command).directory(directory.toFile()).redirectErrorStream(true)
                .redirectOutput(directory.resolve("out.txt").toFile()).start();
        // A child that has not ended within 60 seconds, for example one held by an open window, is
        // killed, and -1 is returned. No assertion expects -1.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            return -1;
        }
        return process.exitValue();
    }

    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void iniProgramRunsAndCommandLineWins() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        write(dir.resolve("a.vcssl"), "exit(3);");
        write(dir.resolve("b.vcssl"), "void main(string args[]){ exit(length(args)[0] + 10); }");
        write(dir.resolve("bin/VCSSL.ini"), "PROGRAM=a.vcssl\n");
        // With no argument, the program comes from PROGRAM in bin/VCSSL.ini, and a.vcssl exits
        // with 3. Next, the command line names b.vcssl with x and y, so 2 arguments plus 10 gives
        // 12.
        assertEquals(3, start(dir, "Runtime.RuntimeCore"));
        assertEquals(12, start(dir, "Runtime.RuntimeCore", "b.vcssl", "x", "y"));
        // A VCSSL.ini in the working directory is chosen before bin/VCSSL.ini. It names b.vcssl,
        // which runs with no arguments, so 0 plus 10 gives 10.
        write(dir.resolve("VCSSL.ini"), "FONT_SIZE=12\nPROGRAM=b.vcssl\n");
        assertEquals(10, start(dir, "Runtime.RuntimeCore"));
    }

    @Test
    void normalEndClosesTheFilesLeftOpen() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // The script exits without closing the file. "abc" in o.txt shows that ending the process
        // released it.
        write(dir.resolve("a.vcssl"), "int f = open(\"o.txt\", WRITE); write(f, \"abc\"); exit(4);");
        assertEquals(4, start(dir, "Runtime.RuntimeCore", "a.vcssl"));
        assertEquals("abc", new String(Files.readAllBytes(dir.resolve("o.txt")), StandardCharsets.UTF_8));
    }

    @Test
    void operatorModeDisposesWithoutEndingTheJvmByItsCode() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        write(dir.resolve("a.vcssl"), "exit(3);");
        write(dir.resolve("VCSSL.ini"), "PROGRAM=a.vcssl\n");
        // In operator mode, the script's exit(3) does not become the JVM's code, both for a
        // program from the settings and for one from the command line.
        assertEquals(0, start(dir, "Runtime.RuntimeCore", "-OPERATOR"));
        assertEquals(0, start(dir, "Runtime.RuntimeCore", "-OPERATOR", "a.vcssl", "x"));
    }

    @Test
    void settingModeShowsTheBannerInTheConsoleOfTheSettings() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // FONT_SIZE and the two colours must come back as the text area's font size, foreground
        // and background. Color's text form leaves out the alpha of 255.
        write(dir.resolve("VCSSL.ini"), "FONT_SIZE=31\nFONT_COLOR=1;2;3;255\nPROGRAM=a.vcssl\nBACKGROUND_COLOR=4;5;6;255\n");
        assertEquals(0, start(dir, "Runtime.ConsoleProbe"));
        String out = new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8);
        String banner = "\n VCSSL " + ScriptProcessor.SCRIPT_VERSION + " REV " + ScriptProcessor.SCRIPT_REVISION + "\n\n - SETTING MODE -\n\n";
        assertTrue(out.contains("TEXT[" + banner + "]"), out);
        assertTrue(out.contains("FONT 31 java.awt.Color[r=1,g=2,b=3] java.awt.Color[r=4,g=5,b=6]"), out);
        assertTrue(out.contains("WINDOW Setting"), out);
        // Pressing OK in the settings window saves the file. The saved file must start with
        // LIBRARY= and keep the values it read.
        String saved = new String(Files.readAllBytes(dir.resolve("VCSSL.ini")), StandardCharsets.UTF_8);
        assertTrue(saved.startsWith("LIBRARY=") && saved.contains("FONT_SIZE=31") && saved.contains("PROGRAM=a.vcssl"), saved);
    }

    @Test
    void libraryPathOfTheSettingsIsWhereImportLooks() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        write(dir.resolve("lib/Seven.vcssl"), "int seven(){ return 7; }");
        write(dir.resolve("app/a.vcssl"), "import Seven;\nexit(seven());");
        // The first library entry does not exist, and import still finds Seven in the second
        // entry. seven() returns 7, which becomes the exit code.
        write(dir.resolve("VCSSL.ini"), "LIBRARY=" + dir.resolve("nowhere") + ";" + dir.resolve("lib") + "\n");
        assertEquals(7, start(dir, "Runtime.RuntimeCore", "app/a.vcssl"));
    }

    @Test
    void classAndJarProgramsGetTheirArguments() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        write(dir.resolve("src/app/Hello.java"), "package app; public class Hello { public static void main(String[] a)"
                + "{ System.exit(a.length == 0 ? 0 : 40 + a.length); } }");
        // Hello is compiled into classes/app. Running it by its class file makes the loader climb
        // one directory for package app. Two arguments give 40 plus 2, which is 42.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.resolve("classes").toString(),
                dir.resolve("src/app/Hello.java").toString()));
        assertEquals(42, start(dir, "Runtime.RuntimeCore", "classes/app/Hello.class", "a", "b"));

        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "app.Hello");
        // The jar's manifest names app.Hello as Main-Class, and three arguments give 43.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("hello.jar")), manifest)) {
            jar.putNextEntry(new JarEntry("app/Hello.class"));
            jar.write(Files.readAllBytes(dir.resolve("classes/app/Hello.class")));
        }
        assertEquals(43, start(dir, "Runtime.RuntimeCore", "hello.jar", "a", "b", "c"));
    }

    @Test
    void jarWithoutMainClassRunsNothing() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // The manifest has no Main-Class. Operator mode keeps the exit code 0, so only the printed
        // message shows the failure.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("empty.jar")), new Manifest())) {
            jar.putNextEntry(new JarEntry("x.txt"));
        }
        assertEquals(0, start(dir, "Runtime.RuntimeCore", "-OPERATOR", "empty.jar"));
        assertTrue(new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8).contains("no Main-Class"));
    }

    @Test
    void libraryGeneratorWritesALibraryClass() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // After Java unescaping, the script holds a backslash, escaped quotes and a tab escape
        // inside a script string. The generated class must reproduce all of them exactly.
        String script = "int twice(int x){\n\treturn x * 2;\n}\nstring s = \"q \\\\ \\\"hi\\\" \\t\";";
        write(dir.resolve("Sample.vcssl"), script);
        assertEquals(0, start(dir, "fenrolio.process.library.ProcessLibraryGenerator", "Sample.vcssl"));
        Path source = dir.resolve("gen/fenrolio/process/library/SampleProcessLibrary.java");
        // The generator writes SampleProcessLibrary.JAVA in the working directory. It is copied to
        // a .java file under its package path so that javac can compile it.
        write(source, new String(Files.readAllBytes(dir.resolve("SampleProcessLibrary.JAVA")), StandardCharsets.UTF_8));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
                "-d", dir.resolve("gen").toString(), source.toString()));
        try (java.net.URLClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] { dir.resolve("gen").toUri().toURL() },
                getClass().getClassLoader())) {
            fenrolio.process.library.ProcessLibrary library = (fenrolio.process.library.ProcessLibrary) loader
                    .loadClass("fenrolio.process.library.SampleProcessLibrary").getDeclaredConstructor().newInstance();
            assertEquals("Sample", library.name);
            // The stored text is the script with each newline turned into the platform line
            // separator, plus one trailing separator.
            assertEquals(script.replace("\n", System.getProperty("line.separator")) + System.getProperty("line.separator"), library.library);
        }
    }

    @Test
    void iniReaderGivesNullForAMissingName() throws Exception {
        Path dir = ScriptRunner.tempDirectory();
        // The name is split at its first '=' only, so PROGRAM keeps "a=b.vcssl". EMPTY, with an
        // empty value, reads as null, like the missing LIBRARY.
        write(dir.resolve("VCSSL.ini"), "PROGRAM=a=b.vcssl\nEMPTY=\n");
        fenrolio.io.ESVNamedParameterReader reader = new fenrolio.io.ESVNamedParameterReader(new File(dir.toFile(), "VCSSL.ini"));
        assertEquals("a=b.vcssl", reader.readString("PROGRAM"));
        assertEquals(null, reader.readString("LIBRARY"));
        assertEquals(null, reader.readString("EMPTY"));
    }
}
