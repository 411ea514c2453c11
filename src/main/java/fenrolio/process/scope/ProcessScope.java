package fenrolio.process.scope;

import java.util.ArrayList;
import java.util.List;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ReferenceUnit;

/**
 * A block of statements: one kernel per statement, run in order. Blocks nest through parentScope;
 * a name is looked up in this block first, then in the enclosing ones.
 */
public class ProcessScope {

    protected String scopeInfo = "スコープ";

    protected int scopeNumber;
    protected ProcessEngine processEngine;
    protected ProcessProgram programInstance;

    /** The statements of the block, split at ';' outside quotes and brackets. */
    protected String[] programLines = new String[0];

    /** The block's text as given, and where each of programLines starts in it. */
    private String programLine = "";
    private int[] programLineOffset = new int[0];

    public ProcessKernel[] processKernel = new ProcessKernel[0];
    private int[] kernelLineNumber = new int[0];
    protected int kernelCounter = 0;

    protected ProcessUnit[] variableUnit = new ProcessUnit[0];
    protected int counter = 0;
    protected ProcessUnit[] globalUnit;
    private final ArrayList<ProcessUnit> freeableUnit = new ArrayList<ProcessUnit>();

    public ProcessUnit returnUnit;
    protected String argumentLine = "";

    protected String scopeErrorMessage = "";
    protected String kernelErrorMessage = "";

    public boolean scopeBreak = false;
    public boolean isProcessing = false;
    protected boolean errorDetection = true;
    public ProcessScope parentScope;

    /** Set on the body of a loop: a break stops at this block and marks loopBreak. */
    public boolean loopScope = false;
    public boolean loopBreak = false;

    public ProcessScope() {
    }

    public ProcessScope(String programLine, int scopeNumber, ProcessEngine processEngine, ProcessProgram programInstance, ProcessCodeScopeConstructor scopeConstructor) {
        this.scopeNumber = scopeNumber;
        this.processEngine = processEngine;
        this.programInstance = programInstance;
        this.programLines = getProgramLines(programLine);
        init(scopeConstructor);
    }

    public String getProgramLine() {
        return programLine;
    }

    /**
     * Splits the text into statements at each ';' that stands outside quotes, parentheses and
     * brackets, so "for(i=0;i<n;i++) X" stays whole. The text and the start of each statement are
     * kept for getProgramLine and for line numbers.
     */
    public String[] getProgramLines(String text) {
        this.programLine = text;
        ArrayList<String> lines = new ArrayList<String>();
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted) {
                if (c == '(' || c == '[') {
                    depth++;
                } else if (c == ')' || c == ']') {
                    depth--;
                } else if (c == ';' && depth <= 0) {
                    lines.add(text.substring(start, i));
                    offsets.add(start);
                    start = i + 1;
                }
            }
        }
        lines.add(text.substring(start));
        offsets.add(start);
        programLineOffset = new int[offsets.size()];
        for (int i = 0; i < programLineOffset.length; i++) {
            programLineOffset[i] = offsets.get(i);
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Builds one kernel per non-blank statement. A block that the constructor replaced by its
     * SYSTEM_PROCESS_SCOPECALL token is that block's kernel; the variables a statement declares
     * join this block's variables.
     */
    public void init(ProcessCodeScopeConstructor scopeConstructor) {
        ArrayList<ProcessKernel> kernels = new ArrayList<ProcessKernel>();
        ArrayList<Integer> lineNumbers = new ArrayList<Integer>();
        ProcessKernel previous = null;
        for (int i = 0; i < programLines.length; i++) {
            String line = programLines[i].trim();
            if (line.length() == 0) {
                continue;
            }
            ProcessKernel kernel;
            if (line.startsWith("SYSTEM_PROCESS_SCOPECALL") && line.indexOf(' ') < 0) {
                kernel = scopeConstructor.getBufferedProcessKernel(line);
            } else {
                kernel = new ProcessKernel(programLines[i], countKernel(), scopeNumber, processEngine, programInstance);
                kernel.bind(previous, scopeConstructor);
            }
            if (kernel == null) {
                continue;
            }
            if (kernel.getKernelType() == ProcessKernel.VARIABLE_TYPE) {
                addVariable(kernel.getVariableProcessUnit());
            }
            kernels.add(kernel);
            lineNumbers.add(i);
            previous = kernel;
        }
        processKernel = kernels.toArray(new ProcessKernel[0]);
        kernelLineNumber = new int[lineNumbers.size()];
        for (int i = 0; i < kernelLineNumber.length; i++) {
            kernelLineNumber[i] = lineNumbers.get(i);
        }
    }

    public int countKernel() {
        return kernelCounter++;
    }

    public void addVariable(ProcessUnit unit) {
        ProcessUnit[] units = new ProcessUnit[variableUnit.length + 1];
        System.arraycopy(variableUnit, 0, units, 0, variableUnit.length);
        units[variableUnit.length] = unit;
        variableUnit = units;
        counter = variableUnit.length;
    }

    /**
     * The variable of that name in this block or the nearest enclosing one; within a block the
     * first declared wins.
     */
    public ProcessUnit getVariable(String name) {
        for (int i = 0; i < variableUnit.length; i++) {
            if (variableUnit[i] != null && name.equals(variableUnit[i].getName())) {
                return variableUnit[i];
            }
        }
        if (parentScope != null) {
            return parentScope.getVariable(name);
        }
        return null;
    }

    /**
     * Adds every variable this block and the enclosing ones can see, innermost first.
     */
    public void collectVariables(List<ProcessUnit> variables) {
        for (int i = 0; i < variableUnit.length; i++) {
            if (variableUnit[i] != null && variableUnit[i].getName() != null) {
                variables.add(variableUnit[i]);
            }
        }
        if (parentScope != null) {
            parentScope.collectVariables(variables);
        }
    }

    /**
     * A by-value array or struct, which exitScope frees.
     */
    public boolean isFreeable(ProcessUnit unit) {
        return unit != null && !(unit instanceof ReferenceUnit) && (unit.isArrayType() || unit.getValueType() == ProcessUnit.STRUCT_TYPE);
    }

    public void addFreeable(ProcessUnit unit) {
        freeableUnit.add(unit);
    }

    /**
     * Gives each kernel the line of its statement: the base line plus the line breaks before the
     * statement's first character.
     */
    public void setLineAddressCode(String baseAddressCode) {
        if (baseAddressCode == null) {
            return;
        }
        int at = baseAddressCode.indexOf('@');
        String file = at < 0 ? "???" : baseAddressCode.substring(at + 1);
        int baseLine = ProcessKernel.parseLineNumber(baseAddressCode);
        for (int i = 0; i < processKernel.length; i++) {
            if (baseLine < 0) {
                processKernel[i].lineAddressCode = baseAddressCode;
                continue;
            }
            int start = programLineOffset[kernelLineNumber[i]];
            while (start < programLine.length() && Character.isWhitespace(programLine.charAt(start))) {
                start++;
            }
            int line = baseLine;
            for (int c = 0; c < start; c++) {
                if (programLine.charAt(c) == '\n') {
                    line++;
                }
            }
            processKernel[i].lineAddressCode = line + "@" + file;
        }
    }

    public void setErrorDetection(boolean enable) {
        this.errorDetection = enable;
        for (int i = 0; i < processKernel.length; i++) {
            processKernel[i].setErrorDetection(enable);
        }
    }

    public void setParentScope(ProcessScope parentScope) {
        this.parentScope = parentScope;
    }

    public void ready() {
        scopeReady();
    }

    /**
     * Readies each kernel, which builds its circuits; the variables of this block are all known
     * by then.
     */
    public void scopeReady() {
        for (int i = 0; i < processKernel.length; i++) {
            processKernel[i].setParentScope(this);
            processKernel[i].ready();
        }
    }

    public void process() {
        scopeBreak = false;
        isProcessing = true;
        scopeProcess();
        isProcessing = false;
    }

    /**
     * Runs the kernels in order until the block is broken or the program stops.
     */
    public void scopeProcess() {
        for (int i = 0; i < processKernel.length; i++) {
            if (scopeBreak || processEngine.isStopped()) {
                break;
            }
            processKernel[i].process();
        }
    }

    public void breakScope() {
        scopeBreak = true;
    }

    /**
     * Leaves this block and every enclosing one up to the function (whose scope stops the climb)
     * or the program's root.
     */
    public void exit() {
        breakScope();
        if (parentScope != null) {
            parentScope.exit();
        }
    }

    public void exitScope() {
        for (ProcessUnit unit : freeableUnit) {
            unit.free();
        }
    }

    public void breakRootScope() {
        ProcessScope scope = this;
        while (scope.parentScope != null) {
            scope = scope.parentScope;
        }
        scope.breakScope();
    }

    public void nullResource() {
        programInstance = null;
        processEngine = null;
        processKernel = new ProcessKernel[0];
        variableUnit = new ProcessUnit[0];
        freeableUnit.clear();
    }

    public void disposeResource() {
        for (int i = 0; i < processKernel.length; i++) {
            if (processKernel[i] != null) {
                processKernel[i].disposeResource();
            }
        }
        nullResource();
    }
}
