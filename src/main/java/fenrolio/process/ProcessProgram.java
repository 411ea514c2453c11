package fenrolio.process;

import java.util.ArrayList;

import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessUnit;

/**
 * One decoded source: the main program, an imported script or a built-in library. The accessible
 * indices bound which of the engine's functions and variables this program sees: those added before
 * it and by itself.
 */
public class ProcessProgram {

    /** コメントを除去したプログラムのテキスト */
    public String CODE;

    public int FUNCTION_ACCESSABLE_INDEX = 0;
    public int VARIABLE_ACCESSABLE_INDEX = 0;

    /** プログラムのルートカーネル */
    public ScopeCallKernel KERNEL;

    private final String name;
    private final ProcessEngine engine;
    private final ArrayList<ProcessStruct> structs = new ArrayList<ProcessStruct>();
    private final ArrayList<FunctionCallKernel> functions = new ArrayList<FunctionCallKernel>();
    private final ArrayList<ProcessUnit> variables = new ArrayList<ProcessUnit>();

    public ProcessProgram(String name, String code, ProcessEngine engine) {
        this.name = name;
        this.CODE = code;
        this.engine = engine;
    }

    public String getName() {
        return name;
    }

    public void addStruct(ProcessStruct struct) {
        structs.add(struct);
    }

    /**
     * The struct of that type name, declared here or in a program decoded before; null for any
     * other name.
     */
    public ProcessStruct getStruct(String type) {
        for (ProcessStruct struct : structs) {
            if (struct.getType().equals(type)) {
                return struct;
            }
        }
        if (engine != null) {
            return engine.getStructByType(type);
        }
        return null;
    }

    public void addFunction(FunctionCallKernel function) {
        functions.add(function);
    }

    public void addVariable(ProcessUnit variable) {
        variables.add(variable);
    }

    /**
     * The first global variable registered under the name, or null.
     */
    public ProcessUnit getVariable(String name) {
        for (ProcessUnit variable : variables) {
            if (name.equals(variable.getName())) {
                return variable;
            }
        }
        return null;
    }
}
