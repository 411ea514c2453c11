package fenrolio.io;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a settings file of NAME=VALUE lines (VCSSL.ini) in the encoding the settings window writes
 * it with. The whole file is read in the constructor; a file that cannot be read holds no names.
 */
public class ESVNamedParameterReader {

    /** The encoding of the settings file, as SystemScriptProcessSettingWindow writes it. */
    public static final String SETTING_FILE_ENCODING = "Shift_JIS";

    private final HashMap<String, String> parameter = new HashMap<String, String>();

    public ESVNamedParameterReader(File file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), Charset.forName(SETTING_FILE_ENCODING));
        } catch (Exception e) {
            return;
        }
        for (String line : lines) {
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            int separator = line.indexOf('=');
            // A later line with the same name wins, as in the settings window.
            if (0 < separator) {
                parameter.put(line.substring(0, separator).trim(), line.substring(separator + 1));
            }
        }
    }

    /**
     * Returns the value written after the first '=' of the named line, or null when the file has
     * no such name or its value is empty.
     */
    public String readString(String name) {
        String value = parameter.get(name);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return value;
    }
}
