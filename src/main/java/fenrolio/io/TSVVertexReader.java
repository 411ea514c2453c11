package fenrolio.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 text file whole. load() joins its lines with the platform line separator, so a
 * caller may split the text on that separator whatever line ends the file had.
 */
public class TSVVertexReader {

    private BufferedReader reader;

    public TSVVertexReader(File file) {
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("can not read " + file, e);
        }
    }

    public String load() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder text = new StringBuilder();
        try {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    text.append(lineSeparator);
                }
                text.append(line);
                first = false;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
        }
    }
}
