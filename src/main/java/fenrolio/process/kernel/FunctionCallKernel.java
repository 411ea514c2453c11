package fenrolio.process.kernel;

import java.util.ArrayList;

import fenrolio.process.ProcessEngine;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.decode.ProcessCodeScopeForm;
import fenrolio.process.scope.FunctionScope;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.unit.FunctionCallUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * A function or macro of a program. Its body is readied when the first call to it is built.
 * A call made while the function is already running (recursion, threads) runs on a clone built
 * from the same definition; released clones wait in a pool for the next such call.
 */
public class FunctionCallKernel extends ProcessKernel {

    public String functionName = "";
    public FunctionScope functionScope;
    public boolean NATIVE_CALL = false;
    public boolean override = false;
    public boolean isProcessing = false;

    /** The definition this function was built from, kept for clones and overrides. */
    public ProcessCodeScopeForm form;

    protected boolean readying = false;
    private ProcessUnit placeholderReturnUnit;

    private FunctionCallKernel cloneSource;
    private boolean cloneInUse = false;
    private final ArrayList<FunctionCallKernel> clonePool = new ArrayList<FunctionCallKernel>();

    public FunctionCallKernel() {
    }

    public FunctionCallKernel(FunctionScope functionScope, int kernelNumber, int scopeNumber, ProcessEngine processEngine) {
        this.functionScope = functionScope;
        this.kernelNumber = kernelNumber;
        this.scopeNumber = scopeNumber;
        this.processEngine = processEngine;
        functionScope.parentKernel = this;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public FunctionScope getFunctionScope() {
        return functionScope;
    }

    public boolean isMacro() {
        return functionScope != null && functionScope.macro;
    }

    public boolean isProcessing() {
        return isProcessing || (functionScope != null && functionScope.isProcessing);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReadying() {
        return readying;
    }

    /**
     * Builds the circuits of the body. A call to the function met while its own body is being
     * readied (recursion) does not ready it again.
     */
    public void ready() {
        if (ready || readying) {
            return;
        }
        readying = true;
        functionScope.setLineAddressCode(lineAddressCode);
        functionScope.setErrorDetection(errorDetection);
        functionScope.ready();
        ready = true;
        readying = false;
    }

    public void setParentScope(ProcessScope parentScope) {
        this.parentScope = parentScope;
        if (functionScope != null) {
            functionScope.setParentScope(parentScope);
        }
    }

    /**
     * The unit the function returns its value in; a void function hands out a placeholder.
     */
    public ProcessUnit getReturnUnit() {
        if (functionScope != null && functionScope.returnUnit != null) {
            return functionScope.returnUnit;
        }
        return getPlaceholderReturnUnit();
    }

    public ProcessUnit getDummyReturnUnit() {
        if (functionScope != null && functionScope.getDummyReturnUnit() != null) {
            return functionScope.getDummyReturnUnit();
        }
        return getPlaceholderReturnUnit();
    }

    private ProcessUnit getPlaceholderReturnUnit() {
        if (placeholderReturnUnit == null) {
            placeholderReturnUnit = new IntegerUnit();
            placeholderReturnUnit.setName("return");
        }
        return placeholderReturnUnit;
    }

    public boolean isProcessableArgument(ProcessUnit[] arguments) {
        return functionScope.isProcessableArgument(arguments);
    }

    public ProcessUnit call(ProcessUnit[] arguments) {
        functionScope.call(arguments);
        return getReturnUnit();
    }

    public ProcessUnit call(ProcessUnit[] arguments, FunctionCallUnit unit) {
        functionScope.call(arguments, unit);
        return getReturnUnit();
    }

    /**
     * A ready copy of this function for a call made while it is running: an idle clone from the
     * pool, or a new one built from the definition.
     */
    public FunctionCallKernel createClone() {
        FunctionCallKernel source = cloneSource != null ? cloneSource : this;
        synchronized (source.clonePool) {
            for (FunctionCallKernel clone : source.clonePool) {
                if (!clone.cloneInUse) {
                    clone.cloneInUse = true;
                    return clone;
                }
            }
        }
        FunctionCallKernel clone = new ProcessCodeScopeConstructor(processEngine, programInstance).constructFunction(source.form);
        clone.form = source.form;
        clone.fileName = source.fileName;
        clone.lineAddressCode = source.lineAddressCode;
        clone.setProgram(source.programInstance);
        clone.setParentScope(source.parentScope);
        clone.cloneSource = source;
        clone.cloneInUse = true;
        clone.ready();
        synchronized (source.clonePool) {
            source.clonePool.add(clone);
        }
        return clone;
    }

    /**
     * Releases a clone back to its pool. Other kernels keep their resources.
     */
    public void nullResource() {
        if (cloneSource != null) {
            cloneInUse = false;
        }
    }

    /**
     * Puts a new definition in place of this function's (override); calls already built go to the
     * new body.
     */
    public void replaceFunction(FunctionCallKernel replacement) {
        this.functionScope = replacement.functionScope;
        this.functionScope.parentKernel = this;
        this.functionScope.setParentScope(parentScope);
        this.form = replacement.form;
        this.ready = false;
        this.override = true;
        synchronized (clonePool) {
            clonePool.clear();
        }
        ready();
    }

    public void disposeResource() {
        if (functionScope != null) {
            functionScope.disposeResource();
            functionScope = null;
        }
        super.disposeResource();
    }
}
