/*
 * Turns source text into constructed programs. prepare recursively strips comments, blanks import
 * statements, and loads each imported library or script first, so every program is appended to an
 * order list after its imports. loadProgram then runs defineClass and construct of one
 * ProcessCodeConstructor on each listed program in that order, stopping at the first engine error.
 * The two ';'-delimited name lists keep a name from being loaded twice.
 */
package fenrolio.process.decode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.library.ProcessLibrary;

/**
 * Reads a program, strips its comments, follows its "import Name;" statements and constructs every
 * program it needs, imports before the programs that import them. The System library comes first
 * without being imported. "import Name;" takes the built-in library of that name, else the script
 * Name.vcssl beside the importing program or in one of the engine's library directories (a dotted
 * name is a path: a.b is a/b.vcssl).
 */
public class ProcessCodeImporter {

    private ProcessEngine engine;

    /** Names imported before this importer, then by it: ";System;Math;". */
    private String importedList = ";";
    /**
     * Holds the names this importer itself has imported, in the same ';'-delimited form;
     * getImportedList returns only these.
     */
    private String addedList = ";";

    public ProcessCodeImporter(ProcessEngine engine) {
        this.engine = engine;
    }

    public void setImportedList(String list) {
        importedList = ";" + list + ";";
    }

    public String getImportedList() {
        return addedList;
    }

    public void disposeResource() {
        engine = null;
    }

    public void load(URL url) throws Exception {
        String code;
        try (InputStream in = url.openStream()) {
            code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String fileName = new File(url.getPath()).getName();
        // Drops the extension, so "demo.vcssl" gives "demo"; a name whose only dot is its first
        // character, such as ".x", is kept whole.
        String name = 0 < fileName.lastIndexOf('.') ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        // Imports beside the program are only found for file URLs; any other URL resolves them
        // against the working directory.
        File directory = "file".equals(url.getProtocol()) ? new File(url.toURI()).getParentFile() : new File(".");
        load(code, directory, name);
    }

    public void load(String code, File currentDir, String programName) {
        ProcessProgram main = loadProgram(code, currentDir, programName);
        if (main != null) {
            engine.setMainProgram(main);
        }
    }

    public void loadInternalLibrary(String code, File currentDir) {
        loadProgram(code, currentDir, "INTERNAL_LIBRARY");
    }

    private ProcessProgram loadProgram(String code, File currentDir, String programName) {
        ArrayList<ProcessProgram> order = new ArrayList<ProcessProgram>();
        // System is prepared first unless an earlier load already imported it; its place text is
        // empty because no import statement names it.
        if (!isImported("System")) {
            importProgram("System", "", currentDir, order);
        }
        ProcessProgram main = prepare(code, currentDir, programName, order);
        if (main == null) {
            return null;
        }
        ProcessCodeConstructor constructor = new ProcessCodeConstructor(engine);
        // Programs are defined and constructed in dependency order, so each one comes after what
        // it imports; an engine error ends the load with null.
        for (ProcessProgram program : order) {
            constructor.defineClass(program);
            if (engine.error) {
                return null;
            }
            constructor.construct(program);
            if (engine.error) {
                return null;
            }
        }
        constructor.disposeResource();
        return main;
    }

    private boolean isImported(String name) {
        return importedList.contains(";" + name + ";") || addedList.contains(";" + name + ";");
    }

    /**
     * Strips the comments and the import statements of one program, prepares what it imports, and
     * then lists the program itself.
     */
    private ProcessProgram prepare(String code, File currentDir, String programName, ArrayList<ProcessProgram> order) {
        if (code.startsWith("\uFEFF")) {
            code = code.substring(1);
        }
        StringBuilder text = new StringBuilder(stripComment(code));
        ArrayList<String> imports = new ArrayList<String>();
        ArrayList<String> places = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash skips the next character whether or not it is in quotes, so an escaped
            // quote does not toggle quoted.
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted) {
                if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                } else if (depth == 0 && text.length() >= i + 6 && text.substring(i, i + 6).equals("import") && (i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)))
                        && i + 6 < text.length() && Character.isWhitespace(text.charAt(i + 6))) {
                    // An import counts only at brace depth 0, outside quotes, as a whole word
                    // followed by whitespace; its name runs to the next semicolon, so "import a.b
                    // ;" gives "a.b".
                    int end = text.indexOf(";", i);
                    if (end < 0) {
                        engine.error("import 文が ; で終わっていません。 / import without ; in " + programName);
                        return null;
                    }
                    imports.add(text.substring(i + 6, end).trim());
                    // The line is counted in the comment-stripped text, which keeps every line
                    // break, so it matches the line in the source file.
                    places.add(System.getProperty("line.separator") + "  ( " + programName + " : LINE "
                            + (ProcessCodeFunctionModeler.countLines(text.toString(), 0, i) + 1) + " )");
                    // Blanks the statement through its semicolon but keeps line breaks, so the
                    // constructor neither sees the import nor finds later lines shifted.
                    for (int j = i; j <= end; j++) {
                        if (text.charAt(j) != '\n' && text.charAt(j) != '\r') {
                            text.setCharAt(j, ' ');
                        }
                    }
                }
            }
        }
        // Imports are loaded after the scan, so every program they pull in lands in order before
        // this program is appended.
        for (int i = 0; i < imports.size(); i++) {
            String name = imports.get(i);
            if (!isImported(name) && !importProgram(name, places.get(i), currentDir, order)) {
                return null;
            }
        }
        ProcessProgram program = new ProcessProgram(programName, text.toString(), engine);
        engine.addProgram(program);
        order.add(program);
        return program;
    }

    /**
     * Prepares the library or script of that name; place is where the import stands, for the
     * message when it is not found.
     */
    private boolean importProgram(String name, String place, File currentDir, ArrayList<ProcessProgram> order) {
        // The name is recorded before the library is prepared, so an import cycle such as A to B
        // to A stops when B reaches A.
        addedList += name + ";";
        ProcessLibrary library = ProcessLibrary.getLibrary(name);
        if (library != null) {
            return prepare(library.library, currentDir, library.name, order) != null;
        }
        String path = name.replace('.', File.separatorChar) + ".vcssl";
        ArrayList<File> candidate = new ArrayList<File>();
        // Candidates are tried in order: the importing program's directory, then each library
        // directory as the engine lists them; the first existing file is used.
        candidate.add(new File(currentDir, path));
        for (File directory : engine.getLibraryDirectories()) {
            candidate.add(new File(directory, path));
        }
        for (File file : candidate) {
            if (file.isFile()) {
                try {
                    String code = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    // Imports inside that script resolve against the script's own directory.
                    return prepare(code, file.getAbsoluteFile().getParentFile(), name, order) != null;
                } catch (java.io.IOException e) {
                    // A file that exists but cannot be read ends the search and is reported as not
                    // found.
                    break;
                }
            }
        }
        engine.error("ライブラリ「" + name + "」が見つかりません。 / The library " + name + " is not found." + place);
        return false;
    }

    /**
     * Replaces // and /* *&#47; comments by spaces, keeping their line breaks; quotes are honoured.
     */
    static String stripComment(String code) {
        StringBuilder text = new StringBuilder(code.length());
        boolean quoted = false;
        int i = 0;
        while (i < code.length()) {
            char c = code.charAt(i);
            // Inside quotes every character is copied; a backslash copies the next character too,
            // so \" does not end the string and "a//b" is kept.
            if (quoted) {
                text.append(c);
                if (c == '\\' && i + 1 < code.length()) {
                    text.append(code.charAt(i + 1));
                    i++;
                } else if (c == '"') {
                    quoted = false;
                }
                i++;
            } else if (code.startsWith("//", i)) {
                // A line comment is dropped up to, but not including, its line break, so the break
                // is still copied.
                while (i < code.length() && code.charAt(i) != '\n' && code.charAt(i) != '\r') {
                    i++;
                }
            } else if (code.startsWith("/*", i)) {
                int end = code.indexOf("*/", i + 2);
                end = end < 0 ? code.length() : end + 2;
                for (int j = i; j < end; j++) {
                    text.append(code.charAt(j) == '\n' || code.charAt(j) == '\r' ? code.charAt(j) : ' ');
                }
                i = end;
            } else {
                if (c == '"') {
                    quoted = true;
                }
                text.append(c);
                i++;
            }
        }
        return text.toString();
    }
}
