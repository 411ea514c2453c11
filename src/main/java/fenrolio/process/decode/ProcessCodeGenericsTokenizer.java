/*
 * Static helpers that read generic type text such as "Map<K, List<V>>" by tracking angle-bracket
 * depth: '<' adds one, '>' subtracts one, and only characters at depth zero count as top level.
 * getGenericsSectionEndIndex finds the '>' that closes the first '<'. The section, declaration and
 * filled variants cut the string at that index and return null when there is no balanced pair.
 * isGenericsDeclaration tells a type use from an expression, getArrayStartIndex finds array
 * brackets outside the generics, and getTopLevelParameters splits the section's contents at
 * depth-zero commas.
 */
package fenrolio.process.decode;

/**
 * <p>Process Generics Tokenizer</p>
 * <p>fenrolio.process.decode.ProcessCodeGenericsTokenizer</p>
 *
 */
public class ProcessCodeGenericsTokenizer {
    /**
     * Returns true as soon as the depth falls back to zero after a '<', so "List<Map<K,V>> x"
     * passes at its second '>'. Any operator, quote or parenthesis met first makes it false, so
     * "a<b && c>d" fails at '&'. A string lacking either '<' or '>' is rejected at once.
     */
    public static boolean isGenericsDeclaration(String table) {
        if (table.indexOf('<') >= 0 && table.indexOf('>') >= 0) {
            int length = table.length();
            int weightedGenerics = 0;
            boolean genericsDefined = false;
            for (int i = 0; i < length; i++) {
                if (table.charAt(i) == '<') {
                    genericsDefined = true;
                    weightedGenerics++;
                } else if (table.charAt(i) == '>') {
                    weightedGenerics--;
                }
                if (weightedGenerics == 0 && genericsDefined) {
                    return true;
                }
                if (table.charAt(i) == '=' //
                        || table.charAt(i) == '+' //
                        || table.charAt(i) == '-' //
                        || table.charAt(i) == '*' //
                        || table.charAt(i) == '/' //
                        || table.charAt(i) == '%' //
                        || table.charAt(i) == '|' //
                        || table.charAt(i) == '&' //
                        || table.charAt(i) == '^' //
                        || table.charAt(i) == '"' //
                        || table.charAt(i) == '\'' //
                        || table.charAt(i) == '('//
                        || table.charAt(i) == ')' //
                ) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first '[' at depth zero, or -1 if there is none. For "List<int[]>[]" the '[' at
     * index 8 lies inside the generics, so 11 is returned.
     */
    public static int getArrayStartIndex(String table) {
        int length = table.length();
        int weightedGenerics = 0;
        for (int i = 0; i < length; i++) {
            if (table.charAt(i) == '<') {
                weightedGenerics++;
            } else if (table.charAt(i) == '>') {
                weightedGenerics--;
            }
            if (weightedGenerics == 0 && table.charAt(i) == '[') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no balanced section. The outer brackets are dropped, depth-zero
     * commas are counted to size the array, and a second scan cuts at those same commas. For
     * example, "Map<String, List<A,B>>" gives "String" and "List<A,B>".
     */
    public static String[] getTopLevelParameters(String table) {
        String genericsSection = getGenericsSection(table);
        if (genericsSection == null || genericsSection.length() < 2) {
            return null;
        }
        genericsSection = genericsSection.substring(1, genericsSection.length() - 1);
        int length = genericsSection.length();
        int elements = 0;
        int weightedGenerics = 0;
        for (int i = 0; i < length; i++) {
            if (genericsSection.charAt(i) == '<') {
                weightedGenerics++;
            } else if (genericsSection.charAt(i) == '>') {
                weightedGenerics--;
            }
            if (weightedGenerics == 0 && genericsSection.charAt(i) == ',') {
                elements++;
            }
        }
        String[] parameters = new String[elements + 1];
        weightedGenerics = 0;
        int before = 0;
        int el = 0;
        for (int i = 0; i < length; i++) {
            if (genericsSection.charAt(i) == '<') {
                weightedGenerics++;
            } else if (genericsSection.charAt(i) == '>') {
                weightedGenerics--;
            }
            if (weightedGenerics == 0 && genericsSection.charAt(i) == ',') {
                parameters[el] = genericsSection.substring(before, i);
                before = i + 1;
                el++;
            }
        }
        parameters[el] = genericsSection.substring(before, genericsSection.length());
        // Spaces, tabs, carriage returns and line feeds are removed from each parameter, including
        // any inside its nested brackets.
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = parameters[i].replaceAll(" ", "");
            parameters[i] = parameters[i].replaceAll("\\t", "");
            parameters[i] = parameters[i].replaceAll("\\r", "");
            parameters[i] = parameters[i].replaceAll("\\n", "");
        }
        return parameters;
    }

    /**
     * Scanning starts at depth 1 just after the first '<', so "Map<K,List<V>> m" returns 13, the
     * final '>'. It returns -1 when either bracket is absent or the first '<' is never closed.
     */
    public static int getGenericsSectionEndIndex(String table) {
        if (!(table.indexOf('<') >= 0 && table.indexOf('>') >= 0)) {
            return -1;
        }
        int length = table.length();
        int weightedGenerics = 1;
        for (int i = table.indexOf('<') + 1; i < length; i++) {
            if (table.charAt(i) == '<') {
                weightedGenerics++;
            } else if (table.charAt(i) == '>') {
                weightedGenerics--;
            }
            if (weightedGenerics == 0) {
                return i;
            }
        }
        return -1;
    }

    public static String getGenericsSection(String table) {
        int index = getGenericsSectionEndIndex(table);
        if (index < 0) {
            return null;
        }
        // The section runs from the first '<' through its closing '>' inclusive, so the example
        // above gives "<K,List<V>>".
        int startindex = table.indexOf('<');
        return table.substring(startindex, index + 1);
    }

    public static String getGenericsDeclaration(String table) {
        int index = getGenericsSectionEndIndex(table);
        if (index < 0) {
            return null;
        }
        // Keeps the text before the section as well, so "Map<K,List<V>> m" gives "Map<K,List<V>>".
        return table.substring(0, index + 1);
    }

    public static String getGenericsSectionFilled(String table) {
        int index = getGenericsSectionEndIndex(table);
        if (index < 0) {
            return null;
        }
        int startindex = table.indexOf('<');
        String section = table.substring(startindex, index + 1);
        // Whitespace is removed from the section only, so "< K , V >" becomes "<K,V>".
        section = section.replaceAll(" ", "");
        section = section.replaceAll("\t", "");
        section = section.replaceAll("\\r", "");
        section = section.replaceAll("\\n", "");
        return section;
    }

    public static String getGenericsDeclarationFilled(String table) {
        int startIndex = table.indexOf('<');
        if (startIndex < 0) {
            return null;
        }
        String section = getGenericsSectionFilled(table);
        if (section == null) {
            return null;
        }
        // The text before '<' keeps its spacing while the section is compacted, so "Map < K , V >
        // m" gives "Map <K,V>".
        String bfr = table.substring(0, startIndex);
        bfr = bfr + section;
        return bfr;
    }
}
