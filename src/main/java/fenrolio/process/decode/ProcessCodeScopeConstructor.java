/*
 * Turns a form's code into kernels. replaceScope repeatedly takes the innermost braced block,
 * wraps it in its own ProcessScope and ScopeCallKernel, stores that kernel under a numbered token,
 * and substitutes the token into the text. Every scope built here is given this constructor, whose
 * getBufferedProcessKernel maps a token back to its block's kernel. constructFunction additionally
 * sets the function's name, return type and arguments.
 */
package fenrolio.process.decode;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.scope.FunctionScope;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.text.BufferedStringOperator;

/**
 * Builds the kernels of a program's main text and functions. Braced blocks are replaced innermost
 * first by a token " SYSTEM_PROCESS_SCOPECALLn;" followed by the block's line breaks; each token
 * names the kernel of its block, so a statement such as "if(a) SYSTEM_PROCESS_SCOPECALL3" finds its
 * body.
 */
public class ProcessCodeScopeConstructor {

    /**
     * Shared by every constructor, so scope numbers and the tokens built from them differ across
     * all programs decoded in the JVM.
     */
    private static final AtomicInteger scopeCounter = new AtomicInteger();

    private ProcessEngine engine;
    private ProcessProgram program;
    private HashMap<String, ProcessKernel> bufferedKernel = new HashMap<String, ProcessKernel>();

    public ProcessCodeScopeConstructor(ProcessEngine engine, ProcessProgram program) {
        this.engine = engine;
        this.program = program;
    }

    public ScopeCallKernel constructScope(ProcessCodeScopeForm form) {
        String code = replaceScope(form.code, form.lineNumber);
        int scopeNumber = scopeCounter.incrementAndGet();
        ProcessScope scope = new ProcessScope(code, scopeNumber, engine, program, this);
        ScopeCallKernel kernel = new ScopeCallKernel(scope, 0, scopeNumber, engine);
        kernel.fileName = program.getName();
        // Gives a line address such as "12@Math": the form's line, which for a definition is the
        // line of its opening brace, followed by the program's name.
        kernel.lineAddressCode = form.lineNumber + "@" + program.getName();
        return kernel;
    }

    /**
     * Builds a function or macro from its definition. It always returns a kernel; a fault in the
     * definition is reported to the engine.
     */
    public FunctionCallKernel constructFunction(ProcessCodeScopeForm form) {
        String code = replaceScope(form.code, form.lineNumber);
        int scopeNumber = scopeCounter.incrementAndGet();
        FunctionScope scope = new FunctionScope(code, scopeNumber, engine, program, this);
        scope.setFunctionName(form.name);
        // A macro gets no value type, void sets none, and any other type name is read as a
        // primitive type first and then as a struct.
        if (form.type.equals("macro")) {
            scope.macro = true;
        } else if (!form.type.equals("void")) {
            int type = ProcessUnit.stringToValueType(form.type);
            ProcessStruct struct = null;
            if (type == ProcessUnit.UNKNOWN_TYPE) {
                struct = program.getStruct(form.type);
                if (struct == null) {
                    // An unknown return type is reported, yet the kernel is still built with the
                    // unknown type and no struct.
                    engine.error("関数「" + form.name + "」の戻り値の型「" + form.type + "」が不明です。 / Unknown return type " + form.type
                            + System.getProperty("line.separator") + "  ( " + program.getName() + " : LINE " + form.lineNumber + " )");
                } else {
                    type = ProcessUnit.STRUCT_TYPE;
                }
            }
            // A positive dimension makes the scope return an array of that many dimensions with
            // the same element type.
            if (0 < form.dimension) {
                scope.setValueArrayType(type, form.dimension, struct);
            } else {
                scope.setValueType(type, struct);
            }
        }
        scope.setArgument(form.argument);
        FunctionCallKernel kernel = new FunctionCallKernel(scope, 0, scopeNumber, engine);
        kernel.setFunctionName(form.name);
        kernel.fileName = program.getName();
        kernel.lineAddressCode = form.lineNumber + "@" + program.getName();
        kernel.form = form;
        kernel.setProgram(program);
        return kernel;
    }

    private String replaceScope(String code, int lineNumber) {
        BufferedStringOperator source = new BufferedStringOperator(code);
        ProcessCodeScopeDetector detector = new ProcessCodeScopeDetector();
        // Blocks are taken innermost first, so when an outer block is wrapped its text already
        // holds the tokens of its inner blocks.
        while (detector.hasMoreScope(source)) {
            int[] index = detector.getBottomScopeIndex(source);
            // A missing or misplaced block means unbalanced braces; the loop stops and the text is
            // returned with the rest left unreplaced.
            if (index == null || source.charAt(index[0]) != '{') {
                engine.error("括弧 { } の対応が取れていません。 / Unbalanced braces { }." + System.getProperty("line.separator")
                        + "  ( " + program.getName() + " : LINE " + braceLine(source.toString(), lineNumber) + " )");
                break;
            }
            String inner = source.substring(index[0] + 1, index[1] - 1);
            int scopeNumber = scopeCounter.incrementAndGet();
            ProcessScope scope = new ProcessScope(inner, scopeNumber, engine, program, this);
            ScopeCallKernel kernel = new ScopeCallKernel(scope, 0, scopeNumber, engine);
            kernel.fileName = program.getName();
            String token = "SYSTEM_PROCESS_SCOPECALL" + scopeNumber;
            bufferedKernel.put(token, kernel);
            // Example: "if(a){x=1;\ny=2;}" becomes "if(a) SYSTEM_PROCESS_SCOPECALL7;\n", and the
            // block's line breaks follow the token so later lines keep their numbers.
            source.replace(index[0], index[1], " " + token + ";" + ProcessCodeFunctionModeler.lineBreaks(inner, 0, inner.length()));
        }
        return source.toString();
    }

    /**
     * The line of the first brace outside quotes, once the balanced blocks are replaced: the one
     * that has no partner.
     */
    private static int braceLine(String code, int lineNumber) {
        boolean quoted = false;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '}')) {
                // The form's line number is that of its opening brace and the text starts right
                // after it, so the newlines before the stray brace give the offset.
                return lineNumber + ProcessCodeFunctionModeler.countLines(code, 0, i);
            }
        }
        return lineNumber;
    }

    public ProcessKernel getBufferedProcessKernel(String token) {
        // Trims and drops one trailing semicolon, so " SYSTEM_PROCESS_SCOPECALL7;" and
        // "SYSTEM_PROCESS_SCOPECALL7" find the same kernel; an unknown token gives null.
        token = token.trim();
        if (token.endsWith(";")) {
            token = token.substring(0, token.length() - 1).trim();
        }
        return bufferedKernel.get(token);
    }

    public void disposeResource() {
        engine = null;
        program = null;
        // After this the map is empty, so any later token lookup returns null.
        bufferedKernel = new HashMap<String, ProcessKernel>();
    }
}
