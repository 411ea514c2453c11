package fenrolio.process.system.driver;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import fenrolio.process.ProcessEngine;

/**
 * The STRING natives of the Text library. Plain forms take the searched text literally, pattern
 * forms take a java.util.regex pattern. Indexes count UTF-16 chars; a "from" index starts the
 * search there (lastIndexOf forms search backward from it); what is not found gives -1 or "".
 */
public class StringDriver extends ProcessDriver {

    public StringDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_STRING_");
        add("split", "string,string", "string[]", c -> c.resultArray(c.getString(0).split(Pattern.quote(c.getString(1)))));
        add("patternSplit", "string,string", "string[]",
                c -> c.resultArray(pattern(c, 1).split(c.getString(0))));
        add("replace", "string,string,string", "string", c -> c.result(c.getString(0).replace(c.getString(1), c.getString(2))));
        add("patternReplace", "string,string,string", "string",
                c -> c.result(pattern(c, 1).matcher(c.getString(0)).replaceAll(c.getString(2))));
        // Every line break (CR LF, CR or LF) becomes the platform's line separator (the EOL constant).
        add("replaceLineFeed", "string", "string",
                c -> c.result(c.getString(0).replaceAll("\r\n|\r|\n", Matcher.quoteReplacement(System.getProperty("line.separator")))));
        add("replaceFirst", "string,string,string,int", "string", c -> {
            String text = c.getString(0);
            String target = c.getString(1);
            int at = text.indexOf(target, index(c, 3));
            c.result(at < 0 ? text : text.substring(0, at) + c.getString(2) + text.substring(at + target.length()));
        });
        add("patternReplaceFirst", "string,string,string,int", "string",
                c -> c.result(replaceFirst(c, pattern(c, 1).matcher(c.getString(0)), c.getInt(3))));
        add("startsWith", "string,string", "bool", c -> c.result(c.getString(0).startsWith(c.getString(1))));
        add("endsWith", "string,string", "bool", c -> c.result(c.getString(0).endsWith(c.getString(1))));

        add("getMatch", "string,string", "string[]", c -> match(c, 0));
        add("getMatch", "string,string,int", "string[]", c -> match(c, c.getInt(2)));
        // The whole text when the pattern matches all of it, else "".
        add("totalMatch", "string,string", "string",
                c -> c.result(pattern(c, 1).matcher(c.getString(0)).matches() ? c.getString(0) : ""));
        add("firstMatch", "string,string", "string", c -> firstMatch(c, 0, false));
        add("firstMatch", "string,string,int", "string", c -> firstMatch(c, c.getInt(2), false));
        add("lastMatch", "string,string", "string", c -> lastMatch(c, Integer.MAX_VALUE, false));
        add("lastMatch", "string,string,int", "string", c -> lastMatch(c, c.getInt(2), false));
        add("patternIndexOf", "string,string", "int", c -> firstMatch(c, 0, true));
        add("patternIndexOf", "string,string,int", "int", c -> firstMatch(c, c.getInt(2), true));
        add("patternLastIndexOf", "string,string", "int", c -> lastMatch(c, Integer.MAX_VALUE, true));
        add("patternLastIndexOf", "string,string,int", "int", c -> lastMatch(c, c.getInt(2), true));

        add("indexOf", "string,string", "int", c -> c.result(c.getString(0).indexOf(c.getString(1))));
        add("indexOf", "string,string,int", "int",
                c -> c.result(c.getString(0).indexOf(c.getString(1), index(c, 2))));
        add("lastIndexOf", "string,string", "int", c -> c.result(c.getString(0).lastIndexOf(c.getString(1))));
        add("lastIndexOf", "string,string,int", "int",
                c -> c.result(c.getString(0).lastIndexOf(c.getString(1), index(c, 2))));
        add("lengthOf", "string", "int", c -> c.result(c.getString(0).length()));
        add("charAt", "string,int", "string", c -> {
            String text = c.getString(0);
            long index = c.getInt(1);
            if (index < 0 || text.length() <= index) {
                c.stop(OUT_OF_RANGE + index);
            }
            c.result(String.valueOf(text.charAt((int) index)));
        });
        add("substring", "string,int,int", "string", c -> {
            String text = c.getString(0);
            long start = c.getInt(1);
            long end = c.getInt(2);
            if (start < 0 || end < start || text.length() < end) {
                c.stop(OUT_OF_RANGE + start + ", " + end);
            }
            c.result(text.substring((int) start, (int) end));
        });
        // Tokens are the runs between blanks (space, tab, line breaks, form feed).
        add("tokenize", "string", "string[]", c -> {
            ArrayList<String> token = new ArrayList<String>();
            StringTokenizer tokenizer = new StringTokenizer(c.getString(0));
            while (tokenizer.hasMoreTokens()) {
                token.add(tokenizer.nextToken());
            }
            c.resultArray(token.toArray(new String[0]));
        });
    }

    private static final String OUT_OF_RANGE = "インデックスが文字列の範囲外です。 / The index is out of the text : ";

    /** The pattern of argument i; a malformed one stops the program. */
    private static Pattern pattern(Call c, int i) {
        try {
            return Pattern.compile(c.getString(i));
        } catch (PatternSyntaxException e) {
            c.stop("正規表現が不正です。 / Invalid pattern : " + e.getDescription() + " : " + c.getString(i));
            return null;
        }
    }

    /** A "from" argument as a Java index (out-of-range values keep their side). */
    private static int index(Call c, int i) {
        return (int) Math.max(-1, Math.min(Integer.MAX_VALUE, c.getInt(i)));
    }

    /** The text with its first match at or after from replaced ($1 names a group). */
    private static String replaceFirst(Call c, Matcher m, long from) {
        String text = c.getString(0);
        if (text.length() < from || !m.find((int) Math.max(0, from))) {
            return text;
        }
        StringBuffer result = new StringBuffer();
        m.appendReplacement(result, c.getString(2));
        m.appendTail(result);
        return result.toString();
    }

    /** All matches at or after from, in order. */
    private static void match(Call c, long from) {
        String text = c.getString(0);
        Matcher m = pattern(c, 1).matcher(text);
        ArrayList<String> found = new ArrayList<String>();
        if (from <= text.length() && m.find((int) Math.max(0, from))) {
            do {
                found.add(m.group());
            } while (m.find());
        }
        c.resultArray(found.toArray(new String[0]));
    }

    /** The first match at or after from: its index (-1 if none), or its text ("" if none). */
    private static void firstMatch(Call c, long from, boolean index) {
        String text = c.getString(0);
        Matcher m = pattern(c, 1).matcher(text);
        boolean found = from <= text.length() && m.find((int) Math.max(0, from));
        if (index) {
            c.result(found ? m.start() : -1L);
        } else {
            c.result(found ? m.group() : "");
        }
    }

    /**
     * The last of the matches (found from the start, as match finds them) that starts at or before
     * from: its index (-1 if none), or its text ("" if none).
     */
    private static void lastMatch(Call c, long from, boolean index) {
        Matcher m = pattern(c, 1).matcher(c.getString(0));
        int start = -1;
        String group = "";
        while (m.find() && m.start() <= from) {
            start = m.start();
            group = m.group();
        }
        if (index) {
            c.result(start);
        } else {
            c.result(group);
        }
    }
}
