package fenrolio.process.system.driver;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;

/**
 * The FILE natives of the File and System libraries, and the files a program opened with open().
 */
public class FileDriver extends ProcessDriver {

    /** File.txt's sort options of getFileList. */
    static final int UNORDERED = 20;
    static final int LEXICAL = 21;

    public static final String NOT_FOUND = "ファイルが見つかりません。 / The file is not found : ";
    public static final String FAILED = "ファイルの操作に失敗しました。 / The file operation failed : ";

    private final Table<OpenFile> files = new Table<OpenFile>();

    public FileDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_FILE_");
        add("getFileList", "string", "string[]", c -> list(c, false, UNORDERED));
        add("getFileList", "string,bool,int", "string[]", c -> list(c, c.getBool(1), c.getInt(2)));
        add("makeFile", "string", "", c -> {
            File file = c.file(c.getString(0));
            c.permitWrite(file);
            try {
                Files.write(file.toPath(), new byte[0]);
            } catch (IOException e) {
                c.fail(FAILED + file.getPath());
            }
        });
        add("getFileName", "string", "string", c -> c.result(new File(c.getString(0)).getName()));
        add("removeFile", "string", "", c -> {
            File file = c.file(c.getString(0));
            if (!file.exists()) {
                c.fail(NOT_FOUND + file.getPath());
                return;
            }
            c.permitDelete(file);
            if (!file.delete()) {
                c.fail(FAILED + file.getPath());
            }
        });
        add("renameFile", "string,string", "", c -> {
            File file = c.file(c.getString(0));
            String name = c.getString(1);
            File renamed = new File(file.getParentFile(), name);
            if (!file.exists()) {
                c.fail(NOT_FOUND + file.getPath());
                return;
            }
            if (!name.equals(renamed.getName()) || renamed.exists()) {
                c.fail(FAILED + file.getPath() + " -> " + name);
                return;
            }
            c.permitChange(file);
            if (!file.renameTo(renamed)) {
                c.fail(FAILED + file.getPath() + " -> " + name);
            }
        });
        add("copyFile", "string,string", "", c -> {
            File from = c.file(c.getString(0));
            File to = c.file(c.getString(1));
            if (!from.isFile()) {
                c.fail(NOT_FOUND + from.getPath());
                return;
            }
            c.permitRead(from);
            c.permitWrite(to);
            try {
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                c.fail(FAILED + to.getPath());
            }
        });
        add("getFileAbsolutePath", "string", "string", c -> c.result(absolute(c.file(c.getString(0))).toString()));
        add("getFileAbsolutePath", "string,string", "string", c -> c.result(inDirectory(c).toString()));
        add("getFileRelativePath", "string", "string",
                c -> c.result(relative(absolute(engine.getMainProgramDirectory()), absolute(c.file(c.getString(0))))));
        add("getFileRelativePath", "string,string", "string",
                c -> c.result(relative(absolute(c.file(c.getString(1))), inDirectory(c))));
        add("getParentDirectory", "string", "string", c -> {
            Path parent = absolute(c.file(c.getString(0))).getParent();
            c.result(parent == null ? "" : parent.toString());
        });
        add("getCurrentDirectory", "", "string", c -> c.result(absolute(new File("")).toString()));
        add("getMainDirectory", "", "string", c -> c.result(absolute(engine.getMainProgramDirectory()).toString()));
        add("getHomeDirectory", "", "string", c -> c.result(System.getProperty("user.home")));
        add("getRootDirectory", "", "string[]", c -> {
            File[] root = File.listRoots();
            String[] path = new String[root.length];
            for (int i = 0; i < root.length; i++) {
                path[i] = root[i].getPath();
            }
            c.resultArray(path);
        });
    }

    /** The names in the directory: as the system lists them, or sorted by name. */
    private void list(Call c, boolean ignoreCase, long sortOption) {
        File directory = c.file(c.getString(0));
        if (sortOption != UNORDERED && sortOption != LEXICAL) {
            c.fail("不明な並び順の指定です。 / Unknown sort option : " + sortOption);
            return;
        }
        c.permitRead(directory);
        String[] name = directory.list();
        if (name == null) {
            c.fail("ディレクトリが見つかりません。 / The directory is not found : " + directory.getPath());
            return;
        }
        if (sortOption == LEXICAL) {
            Arrays.sort(name, ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
        }
        c.resultArray(name);
    }

    private static Path absolute(File file) {
        return file.toPath().toAbsolutePath().normalize();
    }

    /** The path of the first argument, taken from the directory of the second when relative. */
    private static Path inDirectory(Call c) {
        File file = new File(c.getString(0));
        return absolute(file.isAbsolute() ? file : new File(c.file(c.getString(1)), c.getString(0)));
    }

    /** The path from the base directory to the target; the absolute path when none leads there. */
    private static String relative(Path base, Path target) {
        try {
            return base.relativize(target).toString();
        } catch (IllegalArgumentException e) {
            return target.toString();
        }
    }

    ////////////////////////////////////////////////////////////
    // open files
    ////////////////////////////////////////////////////////////

    /**
     * The message that ends the program when reading the file is denied, or null when it is
     * permitted.
     */
    public String denyRead(File file) {
        return engine.security.request_READ_FILE(file.getPath()) ? null : DENIED + file.getPath();
    }

    /**
     * The message that ends the program when writing the file, or replacing it where it exists,
     * is denied; null when it is permitted.
     */
    public String denyWrite(File file, boolean replace) {
        if (!engine.security.request_WRITE_FILE(file.getPath())
                || (replace && file.exists() && !engine.security.request_OVERWRITE_FILE(file.getPath()))) {
            return DENIED + file.getPath();
        }
        return null;
    }

    /** Lists an open file; returns its ID. */
    public long addFile(OpenFile file) {
        return files.add(file);
    }

    /**
     * The open file of that ID, fit for reading (read true), writing (false) or either (null),
     * and a text (not binary) file where text is set; null, with the reason reported at the
     * caller's statement, when there is none or its mode does not allow that.
     */
    public OpenFile getFile(long id, Boolean read, boolean text, ExternalFunctionCallKernel caller) {
        OpenFile file = files.get(id);
        if (file == null) {
            caller.error("開かれていないファイルIDです。 / No file is open with the ID : " + id);
        } else if (read != null && read && !file.reading) {
            caller.error("読み込み用に開かれたファイルではありません。 / The file is not open for reading : " + id);
        } else if (read != null && !read && file.reading) {
            caller.error("書き込み用に開かれたファイルではありません。 / The file is not open for writing : " + id);
        } else if (text && file.binary) {
            caller.error("バイナリファイルには使えません。 / Not for a binary file : " + id);
        } else {
            return file;
        }
        return null;
    }

    /** Closes the file of that ID. */
    public void closeFile(long id) throws IOException {
        files.remove(id).close();
    }

    public void dispose() {
        for (OpenFile file : files.values()) {
            try {
                file.close();
            } catch (IOException e) {
            }
        }
        files.clear();
    }

    /**
     * A file a program opened in one of System's twelve modes: r, w, a (text, a line is an item),
     * rtsv, wtsv, atsv (tab-separated cells), rcsv, wcsv, acsv (comma-separated cells, quoted
     * where a cell holds a comma, a quote or a line end) and rb, wb, ab (bytes). A file opened for
     * reading is read whole at the start.
     */
    public static class OpenFile {

        public static final String[] MODES = { "r", "w", "a", "rtsv", "wtsv", "atsv", "rcsv", "wcsv", "acsv", "rb", "wb", "ab" };

        public final boolean reading;
        public final boolean binary;
        private final File file;
        private final char separator;
        private final Charset charset;
        private Cursor cursor;
        private byte[] data;
        private int position;
        private Writer writer;
        private OutputStream output;
        private boolean rowStarted;

        /**
         * Opens the file; mode is one of MODES.
         */
        public OpenFile(File file, String mode, Charset charset) throws IOException {
            this.file = file;
            this.charset = charset;
            reading = mode.startsWith("r");
            binary = mode.endsWith("b");
            separator = mode.endsWith("tsv") ? '\t' : mode.endsWith("csv") ? ',' : 0;
            boolean append = mode.startsWith("a");
            if (reading && binary) {
                data = Files.readAllBytes(file.toPath());
            } else if (reading) {
                cursor = new Cursor(new String(Files.readAllBytes(file.toPath()), charset), separator);
            } else if (binary) {
                output = new BufferedOutputStream(new FileOutputStream(file, append));
            } else {
                Charset encoding = charset;
                if (append && charset.name().equals("UTF-16") && 0 < file.length()) {
                    // The file starts with its byte-order mark: go on in that order without a second mark.
                    try (InputStream in = Files.newInputStream(file.toPath())) {
                        encoding = in.read() == 0xFF ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_16BE;
                    }
                }
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), encoding));
            }
        }

        /** Writes one value: its text (a cell in tsv/csv), or its low byte in a binary file. */
        public void write(ProcessUnit value) throws IOException {
            if (binary) {
                output.write((int) value.getIntegerValue());
            } else if (separator == 0) {
                writer.write(value.getStringValue());
            } else {
                if (rowStarted) {
                    writer.write(separator);
                }
                writer.write(separator == ',' ? quote(value.getStringValue()) : value.getStringValue());
                rowStarted = true;
            }
        }

        /** Ends the line (the row) with the platform line end. */
        public void writeLineEnd() throws IOException {
            writer.write(System.getProperty("line.separator"));
            rowStarted = false;
        }

        private static String quote(String cell) {
            if (cell.indexOf(',') < 0 && cell.indexOf('"') < 0 && cell.indexOf('\n') < 0 && cell.indexOf('\r') < 0) {
                return cell;
            }
            return "\"" + cell.replace("\"", "\"\"") + "\"";
        }

        /** The next item (a line, a cell, or a byte from 0 to 255), or null at the end. */
        public String read() {
            if (binary) {
                return position < data.length ? Integer.toString(data[position++] & 0xFF) : null;
            }
            return cursor.atEnd() ? null : cursor.item();
        }

        /** The items left in the current line (row); none at the end. */
        public String[] readln() {
            return cursor.row();
        }

        /** The text from the position to the end. */
        public String load() {
            return cursor.rest();
        }

        /** The lines from the position to the end. */
        public String[] loadln() {
            Cursor lines = new Cursor(cursor.rest(), (char) 0);
            ArrayList<String> line = new ArrayList<String>();
            while (!lines.atEnd()) {
                line.add(lines.item());
            }
            return line.toArray(new String[0]);
        }

        /**
         * The number of lines (rows in tsv/csv) the file holds; a file open for writing counts
         * what it holds after a flush.
         */
        public int countln() throws IOException {
            Cursor counter;
            if (reading) {
                counter = new Cursor(cursor.text, separator);
            } else {
                writer.flush();
                counter = new Cursor(new String(Files.readAllBytes(file.toPath()), charset), separator);
            }
            int count = 0;
            while (!counter.atEnd()) {
                counter.row();
                count++;
            }
            return count;
        }

        public void flush() throws IOException {
            if (writer != null) {
                writer.flush();
            }
            if (output != null) {
                output.flush();
            }
        }

        public void close() throws IOException {
            if (writer != null) {
                writer.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * A reading position in a text: items end at the separator (none in plain text) or at a line
     * end (\n, \r\n or \r); a csv cell may be quoted, with "" for a quote.
     */
    private static class Cursor {
        final String text;
        final char separator;
        int position;
        boolean rowEnded = true;

        Cursor(String text, char separator) {
            this.text = text;
            this.separator = separator;
        }

        /** At the end of the text, unless a separator there leaves an empty last cell to read. */
        boolean atEnd() {
            return text.length() <= position && rowEnded;
        }

        /** The item at the position; moves past it and what ended it. */
        String item() {
            StringBuilder item = new StringBuilder();
            int length = text.length();
            if (separator == ',' && position < length && text.charAt(position) == '"') {
                position++;
                while (position < length) {
                    char c = text.charAt(position++);
                    if (c != '"') {
                        item.append(c);
                    } else if (position < length && text.charAt(position) == '"') {
                        item.append('"');
                        position++;
                    } else {
                        break;
                    }
                }
            }
            rowEnded = true;
            while (position < length) {
                char c = text.charAt(position++);
                if (c == '\n' || c == '\r') {
                    if (c == '\r' && position < length && text.charAt(position) == '\n') {
                        position++;
                    }
                    break;
                }
                if (separator != 0 && c == separator) {
                    rowEnded = false;
                    break;
                }
                item.append(c);
            }
            return item.toString();
        }

        /** The items left in the current row. */
        String[] row() {
            ArrayList<String> row = new ArrayList<String>();
            while (!atEnd()) {
                row.add(item());
                if (rowEnded) {
                    break;
                }
            }
            return row.toArray(new String[0]);
        }

        String rest() {
            String rest = text.substring(position);
            position = text.length();
            rowEnded = true;
            return rest;
        }
    }
}
