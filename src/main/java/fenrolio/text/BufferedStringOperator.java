package fenrolio.text;

/**
 * A text buffer that the scope detector reads and the scope constructor rewrites in place.
 */
public class BufferedStringOperator {

    private final StringBuilder buffer;

    public BufferedStringOperator(String text) {
        buffer = new StringBuilder(text);
    }

    public int length() {
        return buffer.length();
    }

    public char charAt(int index) {
        return buffer.charAt(index);
    }

    public String substring(int start, int end) {
        return buffer.substring(start, end);
    }

    /**
     * Same as String.lastIndexOf: a negative fromIndex gives -1.
     */
    public int lastIndexOf(String text, int fromIndex) {
        return buffer.lastIndexOf(text, fromIndex);
    }

    public int indexOf(String text, int fromIndex) {
        return buffer.indexOf(text, fromIndex);
    }

    public void replace(int start, int end, String text) {
        buffer.replace(start, end, text);
    }

    public String toString() {
        return buffer.toString();
    }
}
