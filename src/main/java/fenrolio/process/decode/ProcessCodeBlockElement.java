/*
 * Parses the comma-separated text of an array initializer into a tree in which each node holds
 * either leaf strings in value or nested nodes in child. Elements beginning with
 * SYSTEM_PROCESS_SCOPECALL stand for nested brace groups. The constructor resolves them through
 * the ProcessCodeScopeConstructor buffer and parses them recursively. Structural errors are
 * recorded on the node where they occur, and hasError and getErrorMessage search the whole subtree
 * for them. toString and toBracketString rebuild the text from the tree, either without or with
 * braces around each group.
 */
package fenrolio.process.decode;

import java.util.StringTokenizer;

import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.text.StringSplitter;

/**
 * 
 * <p>fenrolio.process.decode.ProcessCodeBlockElement</p>
 *
 */
public class ProcessCodeBlockElement {
    /**
     * Leaf strings of this node; the constructor leaves this null when the node has children.
     */
    public String[] value = null;
    /**
     * Nested initializer nodes; non-null marks a branch node, which is all that hasChildren tests.
     */
    public ProcessCodeBlockElement[] child = null;
    String errorMessage = "";
    boolean error = false;

    public ProcessCodeBlockElement(String src, ProcessCodeScopeConstructor constructor) {
        StringSplitter splitter = new StringSplitter();
        String[] inputValue = splitter.escapedSplit(src, ',', '"', '(', ')');
        // nodeLength is taken before semicolons are stripped, which is sound because
        // removeSemicolon changes element text but never the element count.
        int nodeLength = inputValue.length;
        // strip trailing semicolons
        inputValue = removeSemicolon(inputValue);

        // A lone scope-call element is the whole initializer wrapped in one extra brace group, so
        // it is unwrapped. The kernel is fetched with getBufferedProcessKernel and cast to
        // ScopeCallKernel, and its scope's program line is split again. The new length then
        // replaces nodeLength.
        if (nodeLength == 1) {
            if (inputValue[0].startsWith("SYSTEM_PROCESS_SCOPECALL")) {
                ScopeCallKernel callkernel = (ScopeCallKernel) constructor.getBufferedProcessKernel(inputValue[0]);
                inputValue = splitter.escapedSplit(callkernel.getProcessScope().getProgramLine(), ',', '"', '(', ')');
                nodeLength = inputValue.length;
            }
            // The unwrapped elements come from a fresh split, so they need their own semicolon
            // pass.
            inputValue = removeSemicolon(inputValue);
        }
        // drop a trailing blank element
        String lastval = inputValue[inputValue.length - 1];
        StringTokenizer tokenizer = new StringTokenizer(lastval);
        if (!tokenizer.hasMoreTokens()) {
            nodeLength = inputValue.length - 1;
            String[] newinputValue = new String[nodeLength];
            for (int i = 0; i < newinputValue.length; i++) {
                newinputValue[i] = inputValue[i];
            }
            inputValue = new String[nodeLength];
            for (int i = 0; i < inputValue.length; i++) {
                inputValue[i] = newinputValue[i];
            }
        }

        // The first element decides the node kind: a scope call makes this a branch, and every
        // element is then expected to be a scope call as well.
        if (inputValue[0].startsWith("SYSTEM_PROCESS_SCOPECALL")) {
            child = new ProcessCodeBlockElement[nodeLength];
            this.value = null;

            for (int i = 0; i < nodeLength; i++) {
                if (inputValue[i].startsWith("SYSTEM_PROCESS_SCOPECALL")) {
                    // nested initializer as expected
                } else {
                    // A plain value mixed into a list of nested groups records the
                    // invalid-hierarchy message, yet that element is still parsed as a child
                    // below.
                    error("配列初期化子の階層構造が不正です");
                }
                child[i] = new ProcessCodeBlockElement(inputValue[i], constructor);
            }
        } else {
            this.value = new String[nodeLength];
            for (int i = 0; i < nodeLength; i++) {
                // A nested group inside a leaf list cannot be stored as a value, so it is blanked
                // to "" and flagged.
                if (inputValue[i].startsWith("SYSTEM_PROCESS_SCOPECALL")) {
                    inputValue[i] = "";
                    error("配列初期化子の階層構造が不正です");
                }
                this.value[i] = inputValue[i];
            }
        }
    }

    /**
     * Returns the child count for a branch and the leaf count otherwise.
     */
    public int length() {
        if (hasChildren()) {
            return child.length;
        } else {
            return value.length;
        }
    }

    /**
     * Works in place and returns the same array. An element is cut at its last ';' only when its
     * first whitespace-separated word ends in ';'. So "x; " becomes "x", while "a b;" is left as
     * is because its first word is "a".
     */
    public String[] removeSemicolon(String[] inputValue) {
        int nodeLength = inputValue.length;
        for (int i = 0; i < nodeLength; i++) {
            StringTokenizer tokenizer = new StringTokenizer(inputValue[i]);
            if (tokenizer.hasMoreTokens()) {
                String firstWord = tokenizer.nextToken();
                if (firstWord.endsWith(";")) {
                    inputValue[i] = inputValue[i].substring(0, inputValue[i].lastIndexOf(";"));
                }
            }
            tokenizer = null;
        }
        return inputValue;
    }

    /**
     * Only the latest message is kept; a second call overwrites the first.
     */
    public void error(String str) {
        this.error = true;
        this.errorMessage = str;
    }

    /**
     * Checks this node first, then each child's subtree in order.
     */
    public boolean hasError() {
        if (error) {
            return true;
        }
        if (hasChildren()) {
            for (int i = 0; i < child.length; i++) {
                if (child[i].hasError()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns this node's message if it has one, otherwise the message of the first child whose
     * subtree reports an error, searching depth-first; returns null when hasError would be false.
     */
    public String getErrorMessage() {
        if (error) {
            return this.errorMessage;
        }
        if (hasChildren()) { // hierarchy check
            for (int i = 0; i < child.length; i++) {
                if (child[i].hasError()) {
                    return child[i].getErrorMessage();
                }
            }
        }
        return null;
    }

    public boolean hasChildren() {
        return child != null;
    }

    public ProcessCodeBlockElement[] getChildren() {
        return this.child;
    }

    /**
     * Flattens the tree with toString and splits the result again with the constructor's
     * separators, so the nesting is lost.
     */
    public String[] getNodes() {
        StringSplitter splitter = new StringSplitter(this.toString());
        return splitter.escapedSplit(',', '"', '(', ')');
    }

    /**
     * Wraps each child in braces and joins them with commas, so children holding 1,2 and 3 give
     * "{1,2},{3}"; a leaf joins its values with commas and no braces.
     */
    public String toBracketString() {
        String result = "";
        if (hasChildren()) {
            int lenght = child.length;
            for (int i = 0; i < lenght - 1; i++) {
                result = result + "{" + child[i].toBracketString() + "}";
                result = result + ",";
            }
            result = result + "{" + child[lenght - 1].toBracketString() + "}";
        } else {
            int lenght = value.length;
            for (int i = 0; i < lenght - 1; i++) {
                result = result + value[i];
                result = result + ",";
            }
            result = result + value[lenght - 1];
        }
        return result;
    }

    /**
     * Same join as toBracketString but without braces, so the example there gives "1,2,3".
     */
    public String toString() {
        String result = "";
        if (hasChildren()) {
            int lenght = child.length;
            for (int i = 0; i < lenght - 1; i++) {
                result = result + child[i].toString();
                result = result + ",";
            }
            result = result + child[lenght - 1].toString();
        } else {
            int lenght = value.length;
            for (int i = 0; i < lenght - 1; i++) {
                result = result + value[i];
                result = result + ",";
            }
            result = result + value[lenght - 1];
        }
        return result;
    }
}
