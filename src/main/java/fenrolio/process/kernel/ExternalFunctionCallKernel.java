package fenrolio.process.kernel;

import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.unit.FunctionCallUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * A function written in Java (a native). Its constructor lays out typed argument units and a
 * return unit; a call copies the given values into the argument units (a variadic native packs the
 * trailing values into its last, array, argument) and runs call().
 */
public class ExternalFunctionCallKernel extends FunctionCallKernel {

    public ProcessUnit[] argumentUnit = new ProcessUnit[0];
    public ProcessUnit returnUnit;
    public boolean variadic = false;

    /** The units the running call was given, as they are. */
    protected ProcessUnit[] inputUnit = new ProcessUnit[0];

    /** The call unit of the running call, whose statement receives the native's errors. */
    protected FunctionCallUnit callUnit;

    public ExternalFunctionCallKernel() {
        NATIVE_CALL = true;
        ready = true;
    }

    /**
     * The native's work: reads argumentUnit (or inputUnit), writes returnUnit.
     */
    public void call() {
    }

    public boolean isProcessableArgument(ProcessUnit[] arguments) {
        int fixed = variadic ? argumentUnit.length - 1 : argumentUnit.length;
        if (arguments.length < fixed || (!variadic && arguments.length != fixed)) {
            return false;
        }
        for (int i = 0; i < fixed; i++) {
            if (!matches(argumentUnit[i], arguments[i])) {
                return false;
            }
        }
        if (variadic) {
            if (arguments.length == argumentUnit.length && arguments[fixed] != null && arguments[fixed].isArrayType()) {
                return matches(argumentUnit[fixed], arguments[fixed]);
            }
            for (int i = fixed; i < arguments.length; i++) {
                if (arguments[i] == null || arguments[i].isArrayType() || arguments[i].getValueType() == ProcessUnit.STRUCT_TYPE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An argument slot takes a unit of its own type and array dimension.
     */
    private static boolean matches(ProcessUnit slot, ProcessUnit argument) {
        if (argument == null || slot.isArrayType() != argument.isArrayType()) {
            return false;
        }
        if (slot.getValueType() != argument.getValueType()) {
            return false;
        }
        return !slot.isArrayType() || slot.getDimension() <= 0 || slot.getDimension() == argument.getDimension();
    }

    public ProcessUnit call(ProcessUnit[] arguments) {
        return call(arguments, null);
    }

    public ProcessUnit call(ProcessUnit[] arguments, FunctionCallUnit unit) {
        isProcessing = true;
        inputUnit = arguments;
        callUnit = unit;
        try {
            int fixed = variadic ? argumentUnit.length - 1 : argumentUnit.length;
            for (int i = 0; i < fixed && i < arguments.length; i++) {
                copyValue(argumentUnit[i], arguments[i]);
            }
            if (variadic) {
                ProcessUnit tail = argumentUnit[fixed];
                if (arguments.length == argumentUnit.length && arguments[fixed] != null && arguments[fixed].isArrayType()) {
                    copyValue(tail, arguments[fixed]);
                } else {
                    tail.setLength(new int[] { arguments.length - fixed });
                    for (int i = fixed; i < arguments.length; i++) {
                        tail.index = i - fixed;
                        copyElement(tail, arguments[i]);
                    }
                }
            }
            call();
        } finally {
            isProcessing = false;
        }
        return getReturnUnit();
    }

    /**
     * Copies a value into an argument slot by the slot's type; an array slot takes the source's
     * lengths first. A native without a slot for an argument reads it from inputUnit.
     */
    private static void copyValue(ProcessUnit slot, ProcessUnit source) {
        if (slot == null) {
            return;
        }
        if (!slot.isArrayType()) {
            copyElement(slot, source);
            return;
        }
        source.operateArray();
        int[] length = source.getLength();
        slot.setLength(length == null ? new int[] { 0 } : length);
        int capacity = 1;
        for (int l : slot.getLength()) {
            capacity *= l;
        }
        for (int i = 0; i < capacity; i++) {
            slot.index = i;
            source.index = i;
            source.setIndexedValue();
            copyElement(slot, source);
        }
    }

    private static void copyElement(ProcessUnit slot, ProcessUnit source) {
        switch (slot.getValueType()) {
        case ProcessUnit.INTEGER_TYPE:
            slot.setIntegerValue(source.getIntegerValue());
            break;
        case ProcessUnit.DECIMAL_TYPE:
            slot.setDecimalValue(source.getDecimalValue());
            break;
        case ProcessUnit.BIGINTEGER_TYPE:
            slot.setBigIntegerValue(source.getBigIntegerValue());
            break;
        case ProcessUnit.BIGDECIMAL_TYPE:
            slot.setBigDecimalValue(source.getBigDecimalValue());
            break;
        case ProcessUnit.COMPLEX_TYPE:
            slot.setComplexValue(source.getComplexValue());
            break;
        case ProcessUnit.BIGCOMPLEX_TYPE:
            slot.setBigComplexValue(source.getBigComplexValue());
            break;
        case ProcessUnit.BOOLEAN_TYPE:
            slot.setBooleanValue(source.getBooleanValue());
            break;
        case ProcessUnit.STRING_TYPE:
            slot.setStringValue(source.getStringValue());
            break;
        case ProcessUnit.STRUCT_TYPE:
            slot.setStructValue(source.getStructValue());
            break;
        default:
            break;
        }
    }

    public ProcessUnit getReturnUnit() {
        if (returnUnit == null) {
            returnUnit = new IntegerUnit();
        }
        return returnUnit;
    }

    public ProcessUnit getDummyReturnUnit() {
        return getReturnUnit();
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public boolean isReady() {
        return true;
    }

    public void ready() {
    }

    public FunctionCallKernel createClone() {
        return this;
    }

    public void nullResource() {
    }

    /**
     * Reports at the statement that made the running call.
     */
    public void error(String message) {
        if (callUnit != null && callUnit.kernel != null) {
            callUnit.kernel.error(message);
        } else {
            super.error(message);
        }
    }

    /**
     * Stops the program with the message, followed by the calls it stopped in.
     */
    protected void throwRuntimeError(String message) {
        if (processEngine != null) {
            processEngine.errorWaitFor = true;
        }
        error(message);
        ProcessRuntimeException exception = new ProcessRuntimeException();
        if (callUnit != null && callUnit.parentKernel != null) {
            exception.sourceFile = callUnit.parentKernel.getFileName();
            exception.sourceLine = callUnit.parentKernel.getLineIndex();
        }
        throw exception;
    }
}
