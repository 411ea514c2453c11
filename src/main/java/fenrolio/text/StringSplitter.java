package fenrolio.text;

import java.util.ArrayList;

/**
 * Splits text at a separator that stands outside quotes and outside open/close nesting, so
 * "f(a,b),c" split at ',' gives "f(a,b)" and "c". A backslash hides the character after it. Each
 * part is trimmed, empty parts are kept (a trailing separator gives a last empty part), and the
 * result always has at least one part.
 */
public class StringSplitter {

    private String source;

    public StringSplitter() {
    }

    public StringSplitter(String source) {
        this.source = source;
    }

    public String[] escapedSplit(char separator, char quote, char open, char close) {
        return escapedSplit(source, separator, quote, open, close);
    }

    public String[] escapedSplit(String src, char separator, char quote, char open, char close) {
        ArrayList<String> parts = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == quote) {
                quoted = !quoted;
            } else if (!quoted) {
                if (c == open) {
                    depth++;
                } else if (c == close) {
                    depth--;
                } else if (c == separator && depth == 0) {
                    parts.add(src.substring(start, i).trim());
                    start = i + 1;
                }
            }
        }
        parts.add(src.substring(start).trim());
        return parts.toArray(new String[0]);
    }
}
