package fenrolio.process.system.driver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.function.Consumer;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessEngineDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.BigComplexArrayUnit;
import fenrolio.process.unit.BigComplexUnit;
import fenrolio.process.unit.BigDecimalArrayUnit;
import fenrolio.process.unit.BigDecimalUnit;
import fenrolio.process.unit.BigIntegerArrayUnit;
import fenrolio.process.unit.BigIntegerUnit;
import fenrolio.process.unit.BooleanArrayUnit;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ComplexArrayUnit;
import fenrolio.process.unit.ComplexUnit;
import fenrolio.process.unit.DecimalArrayUnit;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerArrayUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Base of the drivers: each serves the natives of one area, named prefix + name. A driver lists
 * its natives in its constructor with their argument and return types ("int", "float",
 * "string[]", "" for none); a call takes the first native of its name whose arguments match
 * exactly, else the nearest one its arguments convert to.
 */
public abstract class ProcessDriver implements ProcessEngineDriver {

    protected final ProcessEngine engine;
    private final String prefix;
    private final HashMap<String, ArrayList<Native>> natives = new HashMap<String, ArrayList<Native>>();

    protected ProcessDriver(ProcessEngine engine, String prefix) {
        this.engine = engine;
        this.prefix = prefix;
    }

    private static class Native {
        final String name;
        final String argumentTypes;
        final String returnType;
        final Consumer<Call> body;

        Native(String name, String argumentTypes, String returnType, Consumer<Call> body) {
            this.name = name;
            this.argumentTypes = argumentTypes;
            this.returnType = returnType;
            this.body = body;
        }
    }

    /**
     * Lists a native: prefix + name, taking arguments of the listed types (comma separated).
     */
    protected void add(String name, String argumentTypes, String returnType, Consumer<Call> body) {
        String fullName = prefix + name;
        natives.computeIfAbsent(fullName, k -> new ArrayList<Native>()).add(new Native(fullName, argumentTypes, returnType, body));
    }

    public void processFunctionDecoded(String message) {
    }

    public ExternalFunctionCallKernel getFunction(String name, ProcessUnit[] arguments) {
        ArrayList<Native> candidates = natives.get(name);
        if (candidates == null) {
            return null;
        }
        for (Native n : candidates) {
            Call call = new Call(n);
            if (call.isProcessableArgument(arguments)) {
                return call;
            }
        }
        Call best = null;
        int bestCost = Integer.MAX_VALUE;
        for (Native n : candidates) {
            Call call = new Call(n);
            int cost = ProcessCircuit.conversionCost(call, arguments);
            if (0 <= cost && cost < bestCost) {
                best = call;
                bestCost = cost;
            }
        }
        return best;
    }

    public void dispose() {
    }

    /**
     * A unit of the given type name: "int", "float" (or "double"), "string", "bool", "varint",
     * "varfloat", "complex" or "varcomplex", each with "[]" per array dimension.
     */
    static ProcessUnit unit(String type) {
        type = type.trim();
        int dimension = 0;
        while (type.endsWith("[]")) {
            dimension++;
            type = type.substring(0, type.length() - 2).trim();
        }
        ProcessUnit unit;
        boolean array = 0 < dimension;
        switch (type) {
        case "int":
            unit = array ? new IntegerArrayUnit() : new IntegerUnit();
            break;
        case "float":
        case "double":
            unit = array ? new DecimalArrayUnit() : new DecimalUnit();
            break;
        case "string":
            unit = array ? new StringArrayUnit() : new StringUnit();
            break;
        case "bool":
            unit = array ? new BooleanArrayUnit() : new BooleanUnit();
            break;
        case "varint":
            unit = array ? new BigIntegerArrayUnit() : new BigIntegerUnit();
            break;
        case "varfloat":
            unit = array ? new BigDecimalArrayUnit() : new BigDecimalUnit();
            break;
        case "complex":
            unit = array ? new ComplexArrayUnit() : new ComplexUnit();
            break;
        case "varcomplex":
            unit = array ? new BigComplexArrayUnit() : new BigComplexUnit();
            break;
        default:
            throw new IllegalArgumentException("unknown type " + type);
        }
        if (array) {
            unit.setLength(new int[dimension]);
        }
        return unit;
    }

    /**
     * One call site of a native: its argument units, its return unit and its body. The body reads
     * the arguments and writes the result through the methods below.
     */
    public class Call extends ExternalFunctionCallKernel {

        private final Native definition;

        Call(Native definition) {
            this.definition = definition;
            setFunctionName(definition.name);
            setProcessEngine(engine);
            String types = definition.argumentTypes.trim();
            String[] type = types.length() == 0 ? new String[0] : types.split(",");
            argumentUnit = new ProcessUnit[type.length];
            for (int i = 0; i < type.length; i++) {
                argumentUnit[i] = unit(type[i]);
            }
            returnUnit = definition.returnType.length() == 0 ? new IntegerUnit() : unit(definition.returnType);
        }

        public void call() {
            definition.body.accept(this);
        }

        public long getInt(int i) {
            return argumentUnit[i].getIntegerValue();
        }

        public double getFloat(int i) {
            return argumentUnit[i].getDecimalValue();
        }

        public String getString(int i) {
            return argumentUnit[i].getStringValue();
        }

        public boolean getBool(int i) {
            return argumentUnit[i].getBooleanValue();
        }

        public BigInteger getVarint(int i) {
            return argumentUnit[i].getBigIntegerValue();
        }

        public BigDecimal getVarfloat(int i) {
            return argumentUnit[i].getBigDecimalValue();
        }

        public double[] getComplex(int i) {
            return argumentUnit[i].getComplexValue();
        }

        public BigDecimal[] getVarcomplex(int i) {
            return argumentUnit[i].getBigComplexValue();
        }

        /** The lengths of an array argument, outermost first. */
        public int[] lengths(int i) {
            int[] length = argumentUnit[i].getLength();
            return length == null ? new int[] { 0 } : length.clone();
        }

        private int size(int i) {
            int size = 1;
            for (int l : lengths(i)) {
                size *= l;
            }
            return size;
        }

        /** The elements of an array argument in row-major order (the last index runs fastest). */
        public long[] getInts(int i) {
            long[] value = new long[size(i)];
            for (int k = 0; k < value.length; k++) {
                argumentUnit[i].index = k;
                argumentUnit[i].setIndexedValue();
                value[k] = argumentUnit[i].getIntegerValue();
            }
            return value;
        }

        public double[] getFloats(int i) {
            double[] value = new double[size(i)];
            for (int k = 0; k < value.length; k++) {
                argumentUnit[i].index = k;
                argumentUnit[i].setIndexedValue();
                value[k] = argumentUnit[i].getDecimalValue();
            }
            return value;
        }

        public String[] getStrings(int i) {
            String[] value = new String[size(i)];
            for (int k = 0; k < value.length; k++) {
                argumentUnit[i].index = k;
                argumentUnit[i].setIndexedValue();
                value[k] = argumentUnit[i].getStringValue();
            }
            return value;
        }

        public void result(long value) {
            returnUnit.setIntegerValue(value);
        }

        public void result(double value) {
            returnUnit.setDecimalValue(value);
        }

        public void result(String value) {
            returnUnit.setStringValue(value);
        }

        public void result(boolean value) {
            returnUnit.setBooleanValue(value);
        }

        public void result(BigInteger value) {
            returnUnit.setBigIntegerValue(value);
        }

        public void result(BigDecimal value) {
            returnUnit.setBigDecimalValue(value);
        }

        public void resultComplex(double real, double imaginary) {
            returnUnit.setComplexValue(new double[] { real, imaginary });
        }

        public void resultVarcomplex(BigDecimal real, BigDecimal imaginary) {
            returnUnit.setBigComplexValue(new BigDecimal[] { real, imaginary });
        }

        /**
         * An array result of the given lengths, from its elements in row-major order (long[],
         * int[], double[], String[] or boolean[]).
         */
        public void resultArray(int[] lengths, Object elements) {
            returnUnit.setLength(lengths);
            int size = java.lang.reflect.Array.getLength(elements);
            for (int k = 0; k < size; k++) {
                returnUnit.index = k;
                Object element = java.lang.reflect.Array.get(elements, k);
                if (element instanceof Integer || element instanceof Long) {
                    long value = ((Number) element).longValue();
                    if (returnUnit.getValueType() == ProcessUnit.DECIMAL_TYPE) {
                        returnUnit.setDecimalValue(value);
                    } else {
                        returnUnit.setIntegerValue(value);
                    }
                } else if (element instanceof Double) {
                    returnUnit.setDecimalValue((Double) element);
                } else if (element instanceof Boolean) {
                    returnUnit.setBooleanValue((Boolean) element);
                } else {
                    returnUnit.setStringValue(String.valueOf(element));
                }
            }
            returnUnit.index = 0;
            if (0 < size) {
                returnUnit.setIndexedValue();
            }
        }

        /** A one-dimensional array result. */
        public void resultArray(Object elements) {
            resultArray(new int[] { java.lang.reflect.Array.getLength(elements) }, elements);
        }

        /** Reports an error at the calling statement; the program stops after it. */
        public void fail(String message) {
            error(message);
        }

        /** Stops the program at once with the message. */
        public void stop(String message) {
            throwRuntimeError(message);
        }

        /** A file the program names, relative to the program's directory. */
        public File file(String path) {
            return engine.getFile(path);
        }

        /** Asks to read the file; a denial stops the program. */
        public void permitRead(File file) {
            if (!engine.security.request_READ_FILE(file.getPath())) {
                stop(DENIED + file.getPath());
            }
        }

        /** Asks to write the file, and to overwrite it when it exists; a denial stops the program. */
        public void permitWrite(File file) {
            if (!engine.security.request_WRITE_FILE(file.getPath())
                    || (file.exists() && !engine.security.request_OVERWRITE_FILE(file.getPath()))) {
                stop(DENIED + file.getPath());
            }
        }

        /** Asks to delete the file; a denial stops the program. */
        public void permitDelete(File file) {
            if (!engine.security.request_DELETE_FILE(file.getPath())) {
                stop(DENIED + file.getPath());
            }
        }

        /** Asks to rename or move the file; a denial stops the program. */
        public void permitChange(File file) {
            if (!engine.security.request_CHANGE_FILE(file.getPath())) {
                stop(DENIED + file.getPath());
            }
        }

        /** Asks to run the command; a denial stops the program. */
        public void permitCommand(String command) {
            if (!engine.security.request_SYSTEM_COMMAND(command)) {
                stop(DENIED + command);
            }
        }
    }

    static final String DENIED = "許可されなかったため、プログラムを終了します。 / Not permitted, the program ends: ";

    /**
     * Objects the program refers to by integer IDs (images, windows, files, ...); IDs start at 1.
     */
    protected static class Table<T> {
        private final HashMap<Long, T> item = new HashMap<Long, T>();
        private long nextID = 1;

        public synchronized long add(T value) {
            item.put(nextID, value);
            return nextID++;
        }

        public synchronized T get(long id) {
            return item.get(id);
        }

        public synchronized T remove(long id) {
            return item.remove(id);
        }

        public synchronized Collection<T> values() {
            return new ArrayList<T>(item.values());
        }

        public synchronized void clear() {
            item.clear();
        }
    }
}
