/*
 * Opens the file through a UTF-8 writer in the constructor, takes any number of write calls, and
 * releases the file on close. A file that cannot be opened raises IllegalArgumentException, a
 * failed write raises IllegalStateException, and a failed close is ignored.
 */
package fenrolio.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes text to a file in UTF-8, replacing what the file held.
 */
public class TSVVertexWriter {

    private Writer writer;

    public TSVVertexWriter(File file) {
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("can not write " + file, e);
        }
    }

    public void write(String text) {
        try {
            // No flush happens here, so encoded bytes may stay in the writer's buffer until close
            // is called.
            writer.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            writer.close();
        } catch (IOException e) {
        }
    }
}
