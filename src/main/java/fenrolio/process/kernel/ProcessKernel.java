/*
 * Turns one statement line into a runnable kernel: the constructor sorts the line by its first
 * word and splits a control header into condition, update and body, building nested kernels for a
 * one-line body or a for initializer. A block's constructor then calls bind, which resolves block
 * tokens to kernels, links else to the kernel before it and rewrites array initializers. Then
 * ready compiles each formula once, and process runs it. Kernels of one if/else chain share state
 * through previousKernel.branchTaken, and break, return and loops signal each other through flags
 * on the parent scopes.
 */
package fenrolio.process.kernel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.decode.ProcessCodeBlockElement;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.decode.ProcessCodeVariableConstructor;
import fenrolio.process.decode.ProcessCodeVariableForm;
import fenrolio.process.scope.FunctionScope;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.unit.ArrayFreeUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ReferenceUnit;
import fenrolio.process.unit.StructUnit;

/**
 * One statement of a block: a declaration, an expression, a control statement (if, else if, else,
 * while, for) with its body, return, break or free. ready() builds the statement's circuits once;
 * process() runs it.
 */
public class ProcessKernel {

    /**
     * Codes held in kernelType; related kinds share a hundred (400s if/else, 500s loops, 600s
     * return/break/free), but the code only ever tests them for equality.
     */
    public static final int VARIABLE_TYPE = 100;
    public static final int SCOPE_CALL_TYPE = 200;
    static final int EMPTY_TYPE = 0;
    static final int EXPRESSION_TYPE = 300;
    static final int IF_TYPE = 400;
    static final int ELSE_IF_TYPE = 401;
    static final int ELSE_TYPE = 402;
    static final int WHILE_TYPE = 500;
    static final int FOR_TYPE = 501;
    static final int RETURN_TYPE = 600;
    static final int BREAK_TYPE = 601;
    static final int FREE_TYPE = 602;

    /**
     * Set once while classifying; a parse error puts it back to EMPTY_TYPE, so ready and process
     * then do nothing for this line.
     */
    protected int kernelType = EMPTY_TYPE;
    protected int kernelNumber;
    protected int scopeNumber;
    protected String kernelName;
    protected String kernelID;

    protected ProcessEngine processEngine;
    protected ProcessProgram programInstance;
    public ProcessScope parentScope;

    protected boolean errorDetection = true;
    /**
     * Guards ready so circuits are built at most once; nullResource and disposeResource leave it
     * as it is.
     */
    protected boolean ready = false;
    /**
     * Collects every reported message, one per line, even while errorDetection is off.
     */
    protected String errorMessage = "";

    /** "N@file": the line of the statement and the program it stands in. */
    public String lineAddressCode;
    public String fileName;

    /** The statement as written, and the formula handed to the main circuit. */
    protected String programLine;
    protected String processFormula;

    /**
     * The first circuit compile builds successfully; disposeResource releases it.
     */
    protected ProcessCircuit mainCircuit;
    protected ProcessUnit rootUnit;
    /**
     * Root unit of each successful compile, in build order; counter mirrors its length.
     */
    protected ProcessUnit[] processUnit = new ProcessUnit[0];
    protected int counter = 0;
    /**
     * Variables seen by every circuit of this kernel; join points them at this kernel before each
     * run.
     */
    private final ArrayList<ProcessUnit> usedVariable = new ArrayList<ProcessUnit>();

    private ProcessCodeVariableForm variableForm;
    private ProcessUnit variableUnit;
    private boolean fieldDefine = false;
    private ProcessUnit[] lengthUnit;

    /**
     * For a for statement, conditionFormula first holds the whole header and is then cut to its
     * middle part.
     */
    private String conditionFormula;
    private String updateFormula;
    private ProcessUnit conditionUnit;
    private ProcessUnit updateUnit;
    private ProcessKernel initKernel;

    /**
     * A body written as a block reference; bind swaps it for the buffered kernel of that block.
     */
    private String scopeToken;
    /**
     * Index of the body's text in programLine, used to count the newlines before the body.
     */
    private int scopeTokenIndex;
    private ProcessKernel bodyKernel;
    private ProcessKernel previousKernel;
    /**
     * Whether this if or else-if ran its body, or an earlier link of the chain did, on the last
     * run.
     */
    private boolean branchTaken = false;

    public ProcessKernel() {
    }

    /**
     * Classifying may build further kernels for a one-line body and for a for initializer, all
     * with the same numbers, engine and program.
     */
    public ProcessKernel(String programLine, int kernelNumber, int scopeNumber, ProcessEngine processEngine, ProcessProgram programInstance) {
        this.programLine = programLine.trim();
        this.kernelNumber = kernelNumber;
        this.scopeNumber = scopeNumber;
        this.processEngine = processEngine;
        this.programInstance = programInstance;
        if (programInstance != null) {
            this.fileName = programInstance.getName();
        }
        classify(this.programLine);
    }

    /**
     * Tells the kind of statement from its first word; anything else that declares a variable is a
     * declaration, and the rest is an expression.
     */
    private void classify(String line) {
        // A blank line becomes an empty kernel that neither readies nor runs anything.
        if (line.length() == 0) {
            kernelType = EMPTY_TYPE;
            return;
        }
        // The keyword must stand alone: in "iffy(x)" the first word is "iffy", so the line is not
        // an if.
        String word = firstWord(line);
        String rest = line.substring(word.length()).trim();
        if (word.equals("if") && rest.startsWith("(")) {
            kernelType = IF_TYPE;
            splitHeader(line, word.length());
        } else if (word.equals("else")) {
            // Skips the two letters of "if"; for "else if (a) b" the search for "if" from index 4
            // finds index 5, so the header is read from index 7.
            if (firstWord(rest).equals("if") && rest.substring(2).trim().startsWith("(")) {
                kernelType = ELSE_IF_TYPE;
                splitHeader(line, line.indexOf("if", 4) + 2);
            } else {
                kernelType = ELSE_TYPE;
                // The body of a plain else is whatever follows the word.
                setBody(line, word.length());
            }
        } else if (word.equals("while") && rest.startsWith("(")) {
            kernelType = WHILE_TYPE;
            splitHeader(line, word.length());
        } else if (word.equals("for") && rest.startsWith("(")) {
            kernelType = FOR_TYPE;
            splitHeader(line, word.length());
            // A bad header reports an error and leaves the kernel empty, so none of the three
            // parts is used.
            String[] parts = splitFor(conditionFormula);
            if (parts == null) {
                error("for文の記述に誤りがあります。 / Invalid for statement: " + line);
                kernelType = EMPTY_TYPE;
                return;
            }
            // The initializer is a whole statement, so it may declare the loop counter; an empty
            // one builds no kernel.
            if (parts[0].length() != 0) {
                initKernel = new ProcessKernel(parts[0], kernelNumber, scopeNumber, processEngine, programInstance);
            }
            conditionFormula = parts[1];
            updateFormula = parts[2];
        } else if (word.equals("return")) {
            kernelType = RETURN_TYPE;
            // A bare "return" leaves processFormula empty, which ready checks before compiling.
            processFormula = rest;
        } else if (word.equals("break") && rest.length() == 0) {
            kernelType = BREAK_TYPE;
        } else if (word.equals("free") && rest.length() != 0) {
            kernelType = FREE_TYPE;
            processFormula = rest;
        } else if (!declare(line)) {
            kernelType = EXPRESSION_TYPE;
            processFormula = line;
        }
    }

    /**
     * A ProcessSyntaxException means the line is a bad declaration: it is reported and the kernel
     * stays empty. Any other runtime exception, or a name that is empty or does not start like a
     * Java identifier, means the line is not a declaration.
     */
    private boolean declare(String line) {
        ProcessCodeVariableForm form;
        try {
            form = new ProcessCodeVariableConstructor().construct(line, programInstance);
        } catch (ProcessSyntaxException e) {
            error(e.getMessage() + " : " + line);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
        if (form == null || form.unit == null || form.unit.getName() == null || form.unit.getName().length() == 0
                || !Character.isJavaIdentifierStart(form.unit.getName().charAt(0))) {
            return false;
        }
        variableForm = form;
        variableUnit = form.unit;
        variableUnit.setProcessEngine(processEngine);
        kernelType = VARIABLE_TYPE;
        return true;
    }

    /**
     * Reads identifier characters from the start: "while(i<3)" gives "while", and a line starting
     * with a symbol gives "".
     */
    private static String firstWord(String line) {
        int end = 0;
        while (end < line.length() && Character.isJavaIdentifierPart(line.charAt(end))) {
            end++;
        }
        return line.substring(0, end);
    }

    /**
     * Reads "(condition) body" that follows the keyword.
     */
    private void splitHeader(String line, int from) {
        // With "if (f(a)) x=1" the bracket opens at 3 and closes at 8, so the condition is "f(a)"
        // and the body starts at 9; no "(" or no match gives -1 and an empty kernel.
        int open = line.indexOf('(', from);
        int close = matchingBracket(line, open);
        if (close < 0) {
            error("括弧の対応が取れていません。 / Unbalanced brackets: " + line);
            kernelType = EMPTY_TYPE;
            return;
        }
        conditionFormula = line.substring(open + 1, close);
        setBody(line, close + 1);
    }

    private void setBody(String line, int from) {
        String body = line.substring(from).trim();
        // Searched from the end of the header, so the body text is not matched inside the
        // condition.
        scopeTokenIndex = line.indexOf(body, from);
        // A single token that begins with the block marker names a block to resolve in bind; any
        // other text is a one-line statement with a kernel of its own.
        if (body.startsWith("SYSTEM_PROCESS_SCOPECALL") && body.indexOf(' ') < 0) {
            scopeToken = body;
        } else if (body.length() != 0) {
            bodyKernel = new ProcessKernel(body, kernelNumber, scopeNumber, processEngine, programInstance);
        }
    }

    /**
     * Returns the index where the depth falls back to zero, or -1. Brackets inside double quotes
     * are not counted, and a backslash skips the next character whether it is quoted or not, so in
     * (s==")") the quoted bracket is passed over.
     */
    static int matchingBracket(String text, int open) {
        if (open < 0) {
            return -1;
        }
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted) {
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                    if (depth == 0) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Splits at semicolons outside quotes, () and []; exactly two are needed: "int i=0; i<n; i++"
     * gives "int i=0", "i<n", "i++", and ";;" gives three empty parts. A third semicolon, or fewer
     * than two, gives null.
     */
    private static String[] splitFor(String header) {
        String[] parts = new String[3];
        int part = 0;
        int start = 0;
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted) {
                if (c == '(' || c == '[') {
                    depth++;
                } else if (c == ')' || c == ']') {
                    depth--;
                } else if (c == ';' && depth == 0) {
                    if (part == 2) {
                        return null;
                    }
                    parts[part++] = header.substring(start, i).trim();
                    start = i + 1;
                }
            }
        }
        if (part != 2) {
            return null;
        }
        parts[2] = header.substring(start).trim();
        return parts;
    }

    /**
     * Joins the kernel to its block: the body of a control statement is the kernel of the block
     * its token names, an else follows the kernel before it, and an array initializer token in a
     * formula becomes a call of SYSTEM_PROCESS_ARRAY_INITIALIZER(dimension, lengths..., items...).
     */
    public void bind(ProcessKernel previousKernel, ProcessCodeScopeConstructor scopeConstructor) {
        // The error is reported but the link is still kept, so an else after a non-if still runs
        // against that kernel's branchTaken.
        if (kernelType == ELSE_TYPE || kernelType == ELSE_IF_TYPE) {
            if (previousKernel == null || (previousKernel.kernelType != IF_TYPE && previousKernel.kernelType != ELSE_IF_TYPE)) {
                error("else に対応する if がありません。 / else without if.");
            }
            this.previousKernel = previousKernel;
        }
        if (scopeToken != null) {
            bodyKernel = scopeConstructor.getBufferedProcessKernel(scopeToken);
        }
        // A block kernel, or a body that is this kernel itself, is not bound from here.
        if (bodyKernel != null && bodyKernel != this && !(bodyKernel instanceof ScopeCallKernel)) {
            bodyKernel.bind(null, scopeConstructor);
        }
        if (initKernel != null) {
            initKernel.bind(null, scopeConstructor);
        }
        // A declaration's initializer may hold an array literal too, so it is rewritten like any
        // formula.
        if (kernelType == VARIABLE_TYPE && variableForm.initFormula != null) {
            variableForm.initFormula = expandInitializer(variableForm.initFormula, scopeConstructor);
        }
        if (processFormula != null) {
            processFormula = expandInitializer(processFormula, scopeConstructor);
        }
    }

    /**
     * Replaces each block marker and the digits after it with an initializer call. Lengths are
     * read down the first child of each level, and items are read from the leaves depth-first; if
     * the outer element has length 2 and its first child has length 3 with leaves a to f, the call
     * is SYSTEM_PROCESS_ARRAY_INITIALIZER(2,2,3,(a),(b),(c),(d),(e),(f)).
     */
    private String expandInitializer(String formula, ProcessCodeScopeConstructor scopeConstructor) {
        int start = formula.indexOf("SYSTEM_PROCESS_SCOPECALL");
        while (0 <= start) {
            int end = start + "SYSTEM_PROCESS_SCOPECALL".length();
            while (end < formula.length() && Character.isDigit(formula.charAt(end))) {
                end++;
            }
            // A malformed block is reported, but the rewrite goes on with what was read.
            ProcessCodeBlockElement element = new ProcessCodeBlockElement(formula.substring(start, end), scopeConstructor);
            if (element.hasError()) {
                error(element.getErrorMessage());
            }
            ArrayList<Integer> lengths = new ArrayList<Integer>();
            ArrayList<String> items = new ArrayList<String>();
            ProcessCodeBlockElement level = element;
            while (level.hasChildren()) {
                lengths.add(level.length());
                level = level.getChildren()[0];
            }
            lengths.add(level.length());
            collectItems(element, items);
            StringBuilder call = new StringBuilder("SYSTEM_PROCESS_ARRAY_INITIALIZER(");
            call.append(lengths.size());
            for (int length : lengths) {
                call.append(',').append(length);
            }
            for (String item : items) {
                call.append(",(").append(item).append(')');
            }
            call.append(')');
            formula = formula.substring(0, start) + call + formula.substring(end);
            // The search resumes after the inserted call, so its own text is never scanned again.
            start = formula.indexOf("SYSTEM_PROCESS_SCOPECALL", start + call.length());
        }
        return formula;
    }

    /**
     * Values are gathered only at leaves, in child order, so each item keeps its position in the
     * flattened array.
     */
    private static void collectItems(ProcessCodeBlockElement element, ArrayList<String> items) {
        if (element.hasChildren()) {
            for (ProcessCodeBlockElement child : element.getChildren()) {
                collectItems(child, items);
            }
        } else {
            for (String value : element.value) {
                items.add(value);
            }
        }
    }

    public int getKernelType() {
        return kernelType;
    }

    public void setScopeNumber(int scopeNumber) {
        this.scopeNumber = scopeNumber;
    }

    public void setKernelName(String kernelName) {
        this.kernelName = kernelName;
    }

    public void setKernelID(String kernelID) {
        this.kernelID = kernelID;
    }

    /**
     * Sets the engine field of this class, which a native's own engine field hides.
     */
    public void setProcessEngine(ProcessEngine processEngine) {
        this.processEngine = processEngine;
    }

    public void setProgram(ProcessProgram programInstance) {
        this.programInstance = programInstance;
    }

    public ProcessProgram getProgram() {
        return programInstance;
    }

    public void setParentScope(ProcessScope parentScope) {
        this.parentScope = parentScope;
    }

    public ProcessScope getParentScope() {
        return parentScope;
    }

    public void setErrorDetection(boolean enable) {
        this.errorDetection = enable;
    }

    public ProcessUnit getVariableProcessUnit() {
        return variableUnit;
    }

    public void setVariableProcessUnit(ProcessUnit unit) {
        this.variableUnit = unit;
    }

    public void setFieldDefine(boolean fieldDefine) {
        this.fieldDefine = fieldDefine;
    }

    /**
     * Falls back to the part after "@" in the address code: "12@main" gives "main"; with neither,
     * "???".
     */
    public String getFileName() {
        if (fileName != null) {
            return fileName;
        }
        if (lineAddressCode != null && 0 <= lineAddressCode.indexOf('@')) {
            return lineAddressCode.substring(lineAddressCode.indexOf('@') + 1);
        }
        return "???";
    }

    /**
     * "12@main" gives "12"; a code with no "@" is returned whole.
     */
    public String getLineIndex() {
        if (lineAddressCode == null) {
            return "???";
        }
        int at = lineAddressCode.indexOf('@');
        return at < 0 ? lineAddressCode : lineAddressCode.substring(0, at);
    }

    /**
     * The line number at the head of an address code, or -1 when it does not start with one.
     */
    public static int parseLineNumber(String addressCode) {
        // "12@main" gives 12 and "@main" gives -1; a digit run too long for an int makes
        // Integer.parseInt throw NumberFormatException.
        int end = 0;
        while (end < addressCode.length() && Character.isDigit(addressCode.charAt(end))) {
            end++;
        }
        return end == 0 ? -1 : Integer.parseInt(addressCode.substring(0, end));
    }

    /**
     * Reports the message with the statement's place. While error detection is off, the message is
     * only kept.
     */
    public void error(String message) {
        // Kept first, so the message is recorded even when reporting is off.
        errorMessage = errorMessage + message + System.getProperty("line.separator");
        if (!errorDetection) {
            return;
        }
        String text = message + System.getProperty("line.separator") + "  ( " + getFileName() + " : LINE " + getLineIndex() + " )";
        if (processEngine != null) {
            processEngine.error(text);
        } else {
            System.err.println(text);
        }
    }

    /**
     * Builds a circuit for the formula with the given units visible first; null when it fails.
     */
    protected ProcessUnit compile(String formula, ProcessUnit... locals) {
        // The local units are added before the circuit is built, so a for counter or the declared
        // variable resolves to that unit by name.
        ProcessCircuit circuit = new ProcessCircuit(formula, 1024, kernelNumber, scopeNumber, processEngine);
        circuit.setProcessKernel(this);
        circuit.setProgram(programInstance);
        for (ProcessUnit local : locals) {
            if (local != null) {
                circuit.addVariable(local);
            }
        }
        circuit.createCircuit(formula);
        // A failed build returns null and leaves mainCircuit, processUnit and usedVariable
        // untouched.
        if (circuit.error) {
            return null;
        }
        if (mainCircuit == null) {
            mainCircuit = circuit;
        }
        usedVariable.addAll(circuit.getUsedVariables());
        ProcessUnit root = circuit.getRootProcessUnit();
        // Grows processUnit by one per successful compile: a for with both a condition and an
        // update ends with two roots.
        ProcessUnit[] units = new ProcessUnit[processUnit.length + 1];
        System.arraycopy(processUnit, 0, units, 0, processUnit.length);
        units[processUnit.length] = root;
        processUnit = units;
        counter = processUnit.length;
        return root;
    }

    public void ready() {
        if (ready) {
            return;
        }
        // Marked before building, so a reentrant call returns at once and a failed compile is not
        // retried.
        ready = true;
        switch (kernelType) {
        case VARIABLE_TYPE:
            readyDeclaration();
            break;
        case EXPRESSION_TYPE:
            rootUnit = compile(processFormula);
            break;
        case IF_TYPE:
        case ELSE_IF_TYPE:
        case WHILE_TYPE:
            conditionUnit = compile(conditionFormula);
            readyBody(null);
            break;
        case ELSE_TYPE:
            readyBody(null);
            break;
        case FOR_TYPE:
            // The initializer is readied first so that its declared unit can be handed to the
            // condition, the update and the body.
            ProcessUnit counterUnit = null;
            if (initKernel != null) {
                initKernel.lineAddressCode = lineAddressCode;
                initKernel.setParentScope(parentScope);
                initKernel.ready();
                counterUnit = initKernel.getVariableProcessUnit();
            }
            // An empty condition leaves conditionUnit null, which condition treats as true for a
            // for loop.
            if (conditionFormula.length() != 0) {
                conditionUnit = compile(conditionFormula, counterUnit);
            }
            if (updateFormula.length() != 0) {
                updateUnit = compile(updateFormula, counterUnit);
            }
            readyBody(counterUnit);
            break;
        case RETURN_TYPE:
            if (processFormula.length() != 0) {
                // When the parent scope has a variable named "return", "return a+1" is compiled as
                // "return=(a+1)"; otherwise the expression is only evaluated.
                ProcessUnit returnUnit = parentScope == null ? null : parentScope.getVariable("return");
                rootUnit = returnUnit == null ? compile(processFormula) : compile("return=(" + processFormula + ")");
            }
            break;
        case FREE_TYPE:
            // The operand's root is wrapped in an ArrayFreeUnit; a failed compile leaves rootUnit
            // null and running the line does nothing.
            ProcessUnit target = compile(processFormula);
            if (target != null) {
                rootUnit = new ArrayFreeUnit(processEngine, new ProcessUnit[] { target });
            }
            break;
        default:
            break;
        }
    }

    private void readyDeclaration() {
        // One length formula per dimension; a blank one stays null and later reads as 0.
        if (variableForm.array && !variableForm.reference) {
            lengthUnit = new ProcessUnit[variableForm.lengthFormula.length];
            for (int i = 0; i < lengthUnit.length; i++) {
                if (variableForm.lengthFormula[i].trim().length() != 0) {
                    lengthUnit[i] = compile(variableForm.lengthFormula[i]);
                }
            }
        }
        if (variableForm.initFormula.length() != 0) {
            // Takes the text after the first "="; with no "=" the index is -1, so the whole string
            // is used. "= 3*n" on variable v compiles as "v=(3*n)".
            String initFormula = variableForm.initFormula.substring(variableForm.initFormula.indexOf('=') + 1);
            rootUnit = compile(variableUnit.getName() + "=(" + initFormula + ")", variableUnit);
        }
    }

    /**
     * Readies the body with the enclosing block as its parent, on the line of its opening brace.
     */
    private void readyBody(ProcessUnit counterUnit) {
        // With no body, as in "if (x)" alone, the statement only evaluates its condition.
        if (bodyKernel == null) {
            return;
        }
        // The body's line is the statement's line plus the newlines before the body: "10@main"
        // with one newline gives "11@main". An address without a leading number is passed on
        // unchanged.
        int line = lineAddressCode == null ? -1 : parseLineNumber(lineAddressCode);
        if (0 <= line) {
            for (int i = 0; i < scopeTokenIndex && i < programLine.length(); i++) {
                if (programLine.charAt(i) == '\n') {
                    line++;
                }
            }
            bodyKernel.lineAddressCode = line + "@" + getFileName();
        } else {
            bodyKernel.lineAddressCode = lineAddressCode;
        }
        if (bodyKernel instanceof ScopeCallKernel) {
            ProcessScope bodyScope = ((ScopeCallKernel) bodyKernel).processScope;
            // Marks a loop body so that break stops at it; the counter is added to the body's
            // scope so body statements can find it.
            bodyScope.loopScope = (kernelType == WHILE_TYPE || kernelType == FOR_TYPE);
            if (counterUnit != null) {
                bodyScope.addVariable(counterUnit);
            }
        }
        // Error detection and the parent are set before the body readies, so its circuits see
        // both.
        bodyKernel.setErrorDetection(errorDetection);
        bodyKernel.setParentScope(parentScope);
        bodyKernel.ready();
    }

    private boolean isStopped() {
        // Also true once a break or exit has broken the enclosing block.
        return processEngine.isStopped() || (parentScope != null && parentScope.scopeBreak);
    }

    /**
     * Hands this statement to the declared variables it uses, so that their errors name its line.
     */
    private void join() {
        // Body statements point shared variables at their own kernels, so each run points them
        // back at this one.
        for (ProcessUnit unit : usedVariable) {
            unit.setProcessKernel(this);
        }
    }

    private boolean condition() {
        join();
        // Without a condition unit only a for loop goes on, until break or stop; an if or while
        // whose condition failed to compile counts as false.
        if (conditionUnit == null) {
            return !processEngine.isStopped() && kernelType == FOR_TYPE;
        }
        return conditionUnit.getBooleanValue() && !processEngine.isStopped();
    }

    public void process() {
        join();
        switch (kernelType) {
        case VARIABLE_TYPE:
            processDeclaration();
            break;
        case EXPRESSION_TYPE:
        case FREE_TYPE:
            if (rootUnit != null) {
                rootUnit.process();
            }
            break;
        case IF_TYPE:
            // Stored so that a following else or else-if can tell whether this branch ran.
            branchTaken = condition();
            if (branchTaken) {
                processBody();
            }
            break;
        case ELSE_IF_TYPE:
            // Once an earlier link ran, this one passes true on without testing: with if false,
            // else-if true, else, the else-if runs and the else is skipped.
            if (previousKernel != null && previousKernel.branchTaken) {
                branchTaken = true;
            } else {
                branchTaken = condition();
                if (branchTaken) {
                    processBody();
                }
            }
            break;
        case ELSE_TYPE:
            // An else with no linked kernel runs its body every time.
            if (previousKernel == null || !previousKernel.branchTaken) {
                processBody();
            }
            break;
        case WHILE_TYPE:
        case FOR_TYPE:
            processLoop();
            break;
        case RETURN_TYPE:
            if (rootUnit != null) {
                rootUnit.process();
            }
            // Leaves the blocks after the value has been stored.
            exit();
            break;
        case BREAK_TYPE:
            processBreak();
            break;
        default:
            break;
        }
    }

    private void processBody() {
        if (bodyKernel != null) {
            bodyKernel.process();
        }
    }

    /**
     * Runs the initializer once per run of the loop. For "int i=0; i<3; i++" the condition is
     * tested 4 times and the body and the update run 3 times each.
     */
    private void processLoop() {
        if (initKernel != null) {
            initKernel.process();
        }
        ProcessScope bodyScope = bodyKernel instanceof ScopeCallKernel ? ((ScopeCallKernel) bodyKernel).processScope : null;
        while (!isStopped() && condition()) {
            processBody();
            // The flag is cleared here so the next run of this loop is not cut short by an old
            // break.
            if (bodyScope != null && bodyScope.loopBreak) {
                bodyScope.loopBreak = false;
                break;
            }
            if (isStopped()) {
                break;
            }
            // The update runs only after a body that neither broke nor stopped the engine.
            if (updateUnit != null) {
                join();
                updateUnit.process();
            }
        }
    }

    /**
     * Breaks each block up to the body of the nearest loop, and marks that body.
     */
    private void processBreak() {
        // Breaks each block from this one outward, stopping at the first loop body; it never
        // passes a FunctionScope, and with no loop found it breaks every block up to the function.
        ProcessScope scope = parentScope;
        while (scope != null && !(scope instanceof FunctionScope)) {
            scope.breakScope();
            if (scope.loopScope) {
                scope.loopBreak = true;
                return;
            }
            scope = scope.parentScope;
        }
    }

    private void processDeclaration() {
        if (lengthUnit != null) {
            // Lengths are evaluated on every run, and set before the initializer so it sees the
            // array at its new size; a long length is cast to int.
            int[] length = new int[lengthUnit.length];
            for (int i = 0; i < length.length; i++) {
                length[i] = lengthUnit[i] == null ? 0 : (int) lengthUnit[i].getIntegerValue();
            }
            variableUnit.setLength(length);
        }
        if (rootUnit != null) {
            rootUnit.process();
        } else if (!fieldDefine && !variableForm.array && !(variableUnit instanceof ReferenceUnit)) {
            resetValue(variableUnit);
        }
    }

    /**
     * A declaration without an initial value starts from zero, "" or false each time it runs.
     */
    private static void resetValue(ProcessUnit unit) {
        // A struct is allocated anew with an empty length list; other value types fall through
        // unchanged.
        switch (unit.getValueType()) {
        case ProcessUnit.INTEGER_TYPE:
            unit.setIntegerValue(0L);
            break;
        case ProcessUnit.DECIMAL_TYPE:
            unit.setDecimalValue(0.0);
            break;
        case ProcessUnit.BIGINTEGER_TYPE:
            unit.setBigIntegerValue(BigInteger.ZERO);
            break;
        case ProcessUnit.BIGDECIMAL_TYPE:
            unit.setBigDecimalValue(new BigDecimal("0.0"));
            break;
        case ProcessUnit.COMPLEX_TYPE:
            unit.setComplexValue(0.0);
            break;
        case ProcessUnit.BIGCOMPLEX_TYPE:
            unit.setBigComplexValue(new BigDecimal("0.0"));
            break;
        case ProcessUnit.STRING_TYPE:
            unit.setStringValue("");
            break;
        case ProcessUnit.BOOLEAN_TYPE:
            unit.setBooleanValue(false);
            break;
        case ProcessUnit.STRUCT_TYPE:
            if (unit instanceof StructUnit) {
                unit.alloc(new int[0]);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Leaves the enclosing blocks up to the function or the program's root.
     */
    public void exit() {
        // A kernel with no parent scope leaves nothing.
        if (parentScope != null) {
            parentScope.exit();
        }
    }

    /**
     * Drops the built units and the parent scope but leaves ready as it is, so a later ready does
     * not build them again.
     */
    public void nullResource() {
        mainCircuit = null;
        rootUnit = null;
        processUnit = new ProcessUnit[0];
        counter = 0;
        parentScope = null;
    }

    /**
     * The main circuit is released before its reference is dropped.
     */
    public void disposeResource() {
        if (mainCircuit != null) {
            mainCircuit.disposeResource();
        }
        nullResource();
        programLine = null;
        processFormula = null;
    }
}
