/*
 * Splits program text into one form per top-level braced definition, plus the main text at index
 * 0, using ProcessCodeScopeDetector to find each block, its argument brackets and its header. The
 * header words set access, constancy and type, and the main text is rebuilt from the gaps between
 * definitions.
 */
package fenrolio.process.decode;

import java.util.ArrayList;

import fenrolio.process.unit.ProcessUnit;
import fenrolio.text.BufferedStringOperator;

/**
 * Cuts a program's text into its top-level definitions. Form 0 is the main text, with each
 * definition replaced by its line breaks so that the remaining statements keep their lines.
 */
public class ProcessCodeFunctionModeler {

    public ProcessCodeFunctionModeler() {
    }

    public ProcessCodeScopeForm[] getForm(String code) {
        ProcessCodeScopeDetector detector = new ProcessCodeScopeDetector();
        BufferedStringOperator source = new BufferedStringOperator(code);
        ArrayList<ProcessCodeScopeForm> forms = new ArrayList<ProcessCodeScopeForm>();
        StringBuilder mainCode = new StringBuilder();
        int done = 0;
        // Each pass searches from just after the previous closing brace, so definitions are taken
        // left to right and none is seen twice.
        int[] scope = detector.getFunctionScopeIndex(source, 0);
        while (scope != null) {
            int open = scope[0];
            // close is used as the closing brace's index: the body ends before it and the main
            // text resumes after it.
            int close = scope[1] - 1;
            int[] argument = detector.getScopeArgumentIndex(source, open);
            int headerEnd = argument != null ? argument[0] : open;
            int headerStart = detector.getScopeNameIndex(source, headerEnd)[0];
            String header = source.substring(headerStart, headerEnd);

            ProcessCodeScopeForm form = new ProcessCodeScopeForm();
            form.name = detector.getScopeName(header);
            form.dimension = detector.getScopeArrayDimension(header);
            // Each header word is classified; any word that is not an access keyword or const
            // becomes the type, so with several such words the last one wins.
            String[] words = detector.getScopeType(header).split(" ");
            for (String word : words) {
                if (word.equals("public")) {
                    form.accessPermission = ProcessUnit.PUBLIC;
                } else if (word.equals("private")) {
                    form.accessPermission = ProcessUnit.PRIVATE;
                } else if (word.equals("protected")) {
                    form.accessPermission = ProcessUnit.PROTECTED;
                } else if (word.equals("const")) {
                    form.constant = true;
                } else {
                    form.type = word;
                }
            }
            if (argument != null) {
                form.argument = source.substring(argument[0] + 1, argument[1] - 1);
            }
            form.code = source.substring(open + 1, close);
            // This is the count of newlines before the opening brace plus one, so a brace on the
            // third line gives 3.
            form.lineNumber = countLines(code, 0, open) + 1;
            forms.add(form);

            // Copies the text between definitions and replaces the whole definition, from header
            // through closing brace, by its newlines only, so later main-text statements keep
            // their original line numbers.
            mainCode.append(code, done, headerStart);
            mainCode.append(lineBreaks(code, headerStart, close + 1));
            done = close + 1;
            scope = detector.getFunctionScopeIndex(source, close + 1);
        }
        mainCode.append(code.substring(done));

        ProcessCodeScopeForm main = new ProcessCodeScopeForm();
        main.code = mainCode.toString();
        forms.add(0, main);
        return forms.toArray(new ProcessCodeScopeForm[0]);
    }

    static int countLines(String text, int start, int end) {
        int lines = 0;
        for (int i = start; i < end; i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }

    /**
     * Only '\n' is kept, so a "\r\n" break becomes "\n"; countLines likewise counts '\n' alone.
     */
    static String lineBreaks(String text, int start, int end) {
        StringBuilder breaks = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (text.charAt(i) == '\n') {
                breaks.append('\n');
            }
        }
        return breaks.toString();
    }
}
