/*
 * Represents one user-defined function of the interpreted program as a scope: its parameter
 * declarations, its return variable and the copying of call arguments into those parameters.
 * Set-up runs in order: a constructor hands the body text to init, then setFunctionName,
 * setValueType or setValueArrayType, and setArgument fill in the signature, and ready finishes it.
 * setArgument may only store the declaration text, in which case ready or isProcessableArgument
 * parses it later. isProcessableArgument and unitMatches decide whether a list of argument units
 * fits the signature. call then copies values or binds references through inputArgumentValue
 * before running scopeProcess.
 */
package fenrolio.process.scope;

import java.util.StringTokenizer;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessCompatibilityException;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ArrayAccessUnit;
import fenrolio.process.unit.ArrayReduceUnit;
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
import fenrolio.process.unit.FunctionCallUnit;
import fenrolio.process.unit.IntegerArrayUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ReferenceUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;
import fenrolio.process.unit.StructArrayUnit;
import fenrolio.process.unit.StructMemberAccessUnit;
import fenrolio.process.unit.StructUnit;

public class FunctionScope extends ProcessScope
{

    /**
     * Stored here but not read by any method shown.
     */
    public FunctionCallUnit currentCallUnit;

    /**
     * Kernel that owns this function; throwRuntimeError reports through it and ready takes the
     * file name from it, and both fall back when it is null.
     */
    public FunctionCallKernel parentKernel;

    /**
     * Reset to 0 by the constructors and raised by countInput.
     */
    public int inputCounter;

    public String functionName = "";

    /**
     * Parameter variables taken from argumentKernel by setArgument; a slot stays null when its
     * kernel is not a variable declaration.
     */
    public ProcessUnit[] argumentUnit;

    /**
     * One kernel per comma-separated parameter declaration, built by setArgument; null until the
     * declaration has been parsed.
     */
    public ProcessKernel[] argumentKernel;

    /**
     * Number of dimensions last given to setValueArrayType.
     */
    public int lengthStock;

    /**
     * Return value type last given to setValueType or setValueArrayType.
     */
    public int typeStock;

    /**
     * A second return unit of the same type and shape as returnUnit; unlike returnUnit it is never
     * passed to addVariable.
     */
    public ProcessUnit dummyReturnUnit;

    /**
     * When true, unitMatches accepts a VAR_TYPE parameter for any argument type, whether scalar or
     * array.
     */
    public boolean macro = false;

    /**
     * Only set and read through the accessors below; nothing else in this class acts on it.
     */
    public boolean constructor = false;

    /**
     * 可変長引数が与えられている場合はtrue
     */
    public boolean params = false;

    /**
     * Pre-increments, so the first call after construction returns 1.
     */
    public int countInput()
    {
        inputCounter++;
        return inputCounter;
    }

    public void setConstructor(boolean constructor)
    {
        this.constructor = constructor;
    }

    public boolean isConstructor()
    {
        return this.constructor;
    }

    public boolean isParams()
    {
        return this.params;
    }

    public void setParams(boolean params)
    {
        this.params = params;
    }

    /**
     * Leaves every other field at its default; used where a scope is needed without body text.
     */
    public FunctionScope()
    {
        inputCounter = 0;
    }

    /**
     * The name in scopeInfo stays the unnamed placeholder until setFunctionName replaces it.
     */
    public FunctionScope(String programLine, int scopeNumber, ProcessEngine processEngine, ProcessProgram programInstance, ProcessCodeScopeConstructor scopeConstructor)
    {
        scopeInfo = "関数「（名称未設定）」のスコープ";

        inputCounter = 0;
        this.scopeNumber = scopeNumber;
        this.processEngine = processEngine;
        this.programInstance = programInstance;
        this.programLines = getProgramLines(programLine);
        init(scopeConstructor);
    }

    /**
     * With dummy set, the body is a single empty line, so init gets a scope with nothing to run
     * instead of the parsed programLine.
     */
    public FunctionScope(String programLine, int scopeNumber, ProcessEngine processEngine, ProcessProgram programInstance, ProcessCodeScopeConstructor scopeConstructor, boolean dummy)
    {
        scopeInfo = "関数「（名称未設定）」のスコープ";

        inputCounter = 0;
        this.scopeNumber = scopeNumber;
        this.processEngine = processEngine;
        this.programInstance = programInstance;

        if (dummy == false)
        {
            this.programLines = getProgramLines(programLine);
            init(scopeConstructor);
        }
        else
        {
            // One empty line rather than an empty array, so code that reads programLines still
            // finds one entry.
            this.programLines = new String[]
            {
                ""
            };
            init(scopeConstructor);
        }

    }

    /**
     * Null until setValueType or setValueArrayType has been called with a known type.
     */
    public ProcessUnit getDummyReturnUnit()
    {
        return this.dummyReturnUnit;
    }

    /**
     * The flags are cleared first so the scope counts as stopped before exitScope runs.
     */
    public void exit()
    {
        breakFunctionScope();
        exitScope();
    }

    /**
     * Only the flags change; stopping the body itself depends on scopeProcess checking scopeBreak.
     */
    public void breakFunctionScope()
    {
        scopeBreak = true;
        isProcessing = false;
    }

    /**
     * Does nothing in this class; call invokes it before it rethrows a runtime error.
     */
    public void breakRootScope()
    {
    }

    /**
     * Lighter release than disposeResource: parameter and variable units are only dereferenced,
     * while kernels still get nullResource. Each NullPointerException catch skips a slot that is
     * already null.
     */
    public void nullResource()
    {
        this.programInstance = null;
        if (argumentUnit != null)
        {
            for (int i = 0; i < argumentUnit.length; i++)
            {
                try
                {
                    argumentUnit[i] = null;
                }
                catch (NullPointerException nullPointerException)
                {
                }
            }
        }
        if (argumentKernel != null)
        {
            for (int i = 0; i < argumentKernel.length; i++)
            {
                try
                {
                    // A null slot throws before the assignment, and the catch moves on to the next
                    // index.
                    argumentKernel[i].nullResource();
                    argumentKernel[i] = null;
                }
                catch (NullPointerException nullPointerException)
                {
                }
            }
        }
        functionName = null;
        counter = 0;
        kernelCounter = 0;
        // variableUnit, processKernel and programLines are inherited; they are walked the same way
        // as the parameter arrays.
        for (int i = 0; i < variableUnit.length; i++)
        {
            try
            {
                variableUnit[i] = null;
            }
            catch (NullPointerException nullPointerException)
            {
            }
        }
        for (int i = 0; i < processKernel.length; i++)
        {
            try
            {
                processKernel[i].nullResource();
                processKernel[i] = null;
            }
            catch (NullPointerException nullPointerException)
            {
            }
        }
        this.processEngine = null;
        this.kernelErrorMessage = null;
        this.scopeErrorMessage = null;
        // The loop needs programLines to be non-null, since it reads programLines.length before
        // any catch applies.
        for (int i = 0; i < programLines.length; i++)
        {
            try
            {
                programLines[i] = null;
            }
            catch (NullPointerException nullPointerException)
            {
            }
        }
        programLines = null;
        // Only dropped here; the unit's own disposeResource is left to disposeResource.
        try
        {
            this.returnUnit = null;
        }
        catch (NullPointerException nullPointerException)
        {
        }
    }

    /**
     * Unlike nullResource, every reachable unit and kernel gets its own disposeResource before the
     * reference is cleared, so nested resources are released too.
     */
    public void disposeResource()
    {
        this.programInstance = null;
        if (argumentUnit != null)
        {
            for (int i = 0; i < argumentUnit.length; i++)
            {
                try
                {
                    // For a null slot the call throws and the catch skips it, so null entries need
                    // no separate test.
                    argumentUnit[i].disposeResource();
                    argumentUnit[i] = null;
                }
                catch (NullPointerException nullPointerException)
                {
                }
            }
        }
        if (argumentKernel != null)
        {
            for (int i = 0; i < argumentKernel.length; i++)
            {
                try
                {
                    argumentKernel[i].disposeResource();
                    argumentKernel[i] = null;
                }
                catch (NullPointerException nullPointerException)
                {
                }
            }
        }
        functionName = null;
        counter = 0;
        kernelCounter = 0;
        for (int i = 0; i < variableUnit.length; i++)
        {
            try
            {
                variableUnit[i].disposeResource();
                variableUnit[i] = null;
            }
            catch (NullPointerException nullPointerException)
            {
            }
        }
        for (int i = 0; i < processKernel.length; i++)
        {
            try
            {
                processKernel[i].disposeResource();
                processKernel[i] = null;
            }
            catch (NullPointerException nullPointerException)
            {
            }
        }
        this.processEngine = null;
        this.kernelErrorMessage = null;
        this.scopeErrorMessage = null;
        for (int i = 0; i < programLines.length; i++)
        {
            try
            {
                programLines[i] = null;
            }
            catch (NullPointerException nullPointerException)
            {
            }
        }
        programLines = null;
        try
        {
            // A null returnUnit, as left by an unknown return type, makes this call throw and the
            // catch skips both steps.
            this.returnUnit.disposeResource();
            this.returnUnit = null;
        }
        catch (NullPointerException nullPointerException)
        {
        }
    }

    /**
     * Same as the three-argument form with no struct type, which only matters for STRUCT_TYPE.
     */
    public void setValueArrayType(int valueType, int maxIndex)
    {
        setValueArrayType(valueType, maxIndex, null);
    }

    /**
     * Makes the return value an array with maxIndex dimensions, each of length 1. For example
     * maxIndex 2 gives the lengths {1, 1}, a 1×1 array that later assignments can resize.
     */
    public void setValueArrayType(int valueType, int maxIndex, ProcessStruct type)
    {
        this.lengthStock = maxIndex;
        this.typeStock = valueType;
        // returnUnit and dummyReturnUnit each get their own length array, so resizing one cannot
        // change the other's lengths through a shared int[].
        int[] returnLength = new int[maxIndex];
        for (int i = 0; i < maxIndex; i++)
        {
            returnLength[i] = 1;
        }
        int[] dummyLength = new int[maxIndex];
        for (int i = 0; i < maxIndex; i++)
        {
            dummyLength[i] = 1;
        }

        // Each known type picks the matching array unit class; type is used only by the
        // STRUCT_TYPE branch.
        if (valueType == ProcessUnit.BOOLEAN_TYPE)
        {
            returnUnit = new BooleanArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new BooleanArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.INTEGER_TYPE)
        {
            returnUnit = new IntegerArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new IntegerArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.DECIMAL_TYPE)
        {
            returnUnit = new DecimalArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new DecimalArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.COMPLEX_TYPE)
        {
            returnUnit = new ComplexArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new ComplexArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.BIGINTEGER_TYPE)
        {
            returnUnit = new BigIntegerArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new BigIntegerArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.BIGDECIMAL_TYPE)
        {
            returnUnit = new BigDecimalArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new BigDecimalArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.BIGCOMPLEX_TYPE)
        {
            returnUnit = new BigComplexArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new BigComplexArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.STRING_TYPE)
        {
            returnUnit = new StringArrayUnit(returnLength, processEngine);
            dummyReturnUnit = new StringArrayUnit(dummyLength, processEngine);
        }
        else if (valueType == ProcessUnit.STRUCT_TYPE)
        {
            returnUnit = new StructArrayUnit(returnLength, type, processEngine);
            dummyReturnUnit = new StructArrayUnit(dummyLength, type, processEngine);
        }
        else
        {
            // An unknown type leaves the function without a return variable and skips the
            // registration below; dummyReturnUnit keeps whatever it held before.
            this.returnUnit = null;
            return;
        }
        // setLength is called again with the same array after construction, and arrayType is set
        // by hand, before the unit is registered.
        this.returnUnit.setLength(returnLength);
        returnUnit.arrayType = true;
        returnUnit.setName("return");
        returnUnit.setID("return");
        // Registered under the name "return", so the body can assign to it and ready can leave it
        // out of globalUnit.
        addVariable(returnUnit);

        // The dummy gets the same name, ID and shape but is not added to the scope's variables.
        this.dummyReturnUnit.setLength(dummyLength);
        dummyReturnUnit.arrayType = true;
        dummyReturnUnit.setName("return");
        dummyReturnUnit.setID("return");
    }

    /**
     * Same as the two-argument form with no struct type.
     */
    public void setValueType(int valueType)
    {
        setValueType(valueType, null);
    }

    /**
     * Scalar counterpart of setValueArrayType: it builds a return unit and its dummy of the
     * matching unit class, and it leaves lengthStock unchanged.
     */
    public void setValueType(int valueType, ProcessStruct ps)
    {

        this.typeStock = valueType;
        if (valueType == ProcessUnit.BOOLEAN_TYPE)
        {
            returnUnit = new BooleanUnit();
            dummyReturnUnit = new BooleanUnit();
        }
        else if (valueType == ProcessUnit.INTEGER_TYPE)
        {
            returnUnit = new IntegerUnit();
            dummyReturnUnit = new IntegerUnit();
        }
        else if (valueType == ProcessUnit.DECIMAL_TYPE)
        {
            returnUnit = new DecimalUnit();
            dummyReturnUnit = new DecimalUnit();
        }
        else if (valueType == ProcessUnit.COMPLEX_TYPE)
        {
            returnUnit = new ComplexUnit();
            dummyReturnUnit = new ComplexUnit();
        }
        else if (valueType == ProcessUnit.BIGINTEGER_TYPE)
        {
            returnUnit = new BigIntegerUnit();
            dummyReturnUnit = new BigIntegerUnit();
        }
        else if (valueType == ProcessUnit.BIGDECIMAL_TYPE)
        {
            returnUnit = new BigDecimalUnit();
            dummyReturnUnit = new BigDecimalUnit();
        }
        else if (valueType == ProcessUnit.BIGCOMPLEX_TYPE)
        {
            returnUnit = new BigComplexUnit();
            dummyReturnUnit = new BigComplexUnit();
        }
        else if (valueType == ProcessUnit.STRING_TYPE)
        {
            returnUnit = new StringUnit();
            dummyReturnUnit = new StringUnit();
        }
        else if (valueType == ProcessUnit.STRUCT_TYPE)
        {
            returnUnit = new StructUnit(ps, processEngine);
            dummyReturnUnit = new StructUnit(ps, processEngine);
        }
        else
        {
            // As in the array form, an unknown type means no return variable and no call to
            // addVariable.
            this.returnUnit = null;
            return;
        }
        // The name "return" is what ready uses to keep this unit out of globalUnit.
        this.returnUnit.setName("return");
        returnUnit.setID("return");
        addVariable(returnUnit);

        this.dummyReturnUnit.setName("return");
        dummyReturnUnit.setID("return");
    }

    /**
     * Also rewrites scopeInfo, replacing the unnamed placeholder set by the constructors.
     */
    public void setFunctionName(String functionName)
    {
        this.functionName = functionName;
        scopeInfo = "関数「" + this.functionName + "」のスコープ";
    }

    public String getFunctionName()
    {
        return functionName;
    }

    /**
     * Unforced: a declaration that contains '<' is only stored until a forced parse.
     */
    public void setArgument(String argument)
    {
        setArgument(argument, false);
    }

    /**
     * Parses a declaration such as "int a, float b[]" into one ProcessKernel per parameter and
     * collects their variable units. Without forced, text containing '<' is only kept in
     * argumentLine; ready and isProcessableArgument call back with forced = true when
     * argumentKernel is still null.
     */
    public void setArgument(String argument, boolean forced)
    {
        if (!(argument.indexOf('<') >= 0) || forced)
        {

            // Each loop repeats until no match is left, so runs of spaces also collapse: "<  int"
            // becomes "< int" and then "<int".
            while (argument.indexOf("< ") >= 0)
            {
                argument = argument.replaceAll("< ", "<");
            }
            while (argument.indexOf(" >") >= 0)
            {
                argument = argument.replaceAll(" >", ">");
            }
            while (argument.indexOf(" <") >= 0)
            {
                argument = argument.replaceAll(" <", "<");
            }

            // Removing spaces around commas keeps split(",") from leaving leading or trailing
            // spaces that would become part of a parameter text.
            while (argument.indexOf(", ") >= 0)
            {
                argument = argument.replaceAll(", ", ",");
            }
            while (argument.indexOf(" ,") >= 0)
            {
                argument = argument.replaceAll(" ,", ",");
            }

            // Kept so that a later forced parse can reuse the normalised text.
            this.argumentLine = argument;

            // An empty declaration still yields one empty parameter, since "".split(",") returns a
            // single empty string; the zero-argument checks in isProcessableArgument and
            // checkArgument rely on this one-slot shape.
            final String[] parameters = argument.split(",");
            argumentKernel = new ProcessKernel[parameters.length];
            {
                // A last parameter whose first token is "..." marks a variadic function, for
                // example "int a,... int b".
                final String lastArgument = parameters[parameters.length - 1];
                final StringTokenizer st = new StringTokenizer(lastArgument);
                if (st.hasMoreTokens() == true)
                {
                    final String firstToken = st.nextToken();
                    if (firstToken.equals("...") == true)
                    {
                        this.params = true;
                        // The "..." token is dropped and the rest is joined with spaces, so "...
                        // int b" becomes "int b " with a trailing space.
                        parameters[parameters.length - 1] = "";
                        while (st.hasMoreTokens() == true)
                        {
                            parameters[parameters.length - 1] = parameters[parameters.length - 1] + st.nextToken() + " ";
                        }
                    }
                }
            }

            // Before each kernel is built, the leading type token is checked, and any type that is
            // neither built in nor a known struct gets a marker prefix.
            for (int i = 0; i < parameters.length; i++)
            {
                {
                    final StringTokenizer tokenizer = new StringTokenizer(parameters[i]);
                    if (tokenizer.hasMoreTokens() == true)
                    {

                        String type = tokenizer.nextToken();

                        {
                            //配列型の定義の場所を特定し、型名のみを取り出す
                            if (type.indexOf("[") >= 0)
                            {
                                // Cuts the type at the first '[' outside angle brackets. For
                                // example "Foo<int[]>[]" reaches the inner '[' at depth 1 and
                                // keeps going, then cuts at the outer '[' at depth 0, leaving
                                // "Foo<int[]>".
                                int startLevel = 0;
                                int length = type.length();
                                for (int q = 0; q < length; q++)
                                {
                                    if (type.charAt(q) == '<')
                                    {
                                        startLevel += 1;
                                    }
                                    if (type.charAt(q) == '>')
                                    {
                                        startLevel -= 1;
                                    }
                                    if (type.charAt(q) == '[' && startLevel == 0)
                                    {
                                        type = type.substring(0, q);
                                        break;
                                    }
                                }
                            }

                            // Built-in type names pass unchanged; other names are looked up as
                            // structs in programInstance, and only names that are not found get
                            // the SYSTEM_PROCESS_VARIABLE_TYPE_UNDEFINED prefix.
                            if ((type.equals("int") == true)
                                    || (type.equals("long") == true)
                                    || (type.equals("float") == true)
                                    || (type.equals("double") == true)
                                    || (type.equals("varint") == true)
                                    || (type.equals("varfloat") == true)
                                    || (type.equals("bool") == true)
                                    || (type.equals("boolean") == true)
                                    || (type.equals("string") == true)
                                    || (type.equals("complex") == true)
                                    || (type.equals("varcomplex") == true))
                            {
                            }
                            else if (this.programInstance.getStruct(type) != null)
                            {
                            }
                            else
                            {
                                // 未定義の型は未定義の型を示す型を作成
                                parameters[i] = "SYSTEM_PROCESS_VARIABLE_TYPE_UNDEFINED " + parameters[i];
                            }
                        }
                    }
                }

                // Each parameter uses up one kernel number from countKernel, so the kernel names
                // are unique within the scope. For example pointer 3 in scope 2 gives
                // SYSTEM_PROCESS_ARGUMENTDEFINE_KERNEL_K3_S2.
                final int pointer = countKernel();
                argumentKernel[i] = new ProcessKernel(parameters[i], pointer, scopeNumber, processEngine, programInstance);
                argumentKernel[i].setKernelName("SYSTEM_PROCESS_ARGUMENTDEFINE_KERNEL_K" + pointer + "_S" + scopeNumber);
                argumentKernel[i].setKernelID("SYSTEM_PROCESS_ARGUMENTDEFINE_KERNEL_K" + pointer + "_S" + scopeNumber);
                argumentKernel[i].setScopeNumber(scopeNumber);
            }
            // Has the same length as argumentKernel, so argument i always lines up with kernel i.
            argumentUnit = new ProcessUnit[argumentKernel.length];
            for (int i = 0; i < argumentKernel.length; i++)
            {
                // Only declaration kernels supply a parameter unit; other kernels leave their slot
                // null.
                if (argumentKernel[i].getKernelType() == ProcessKernel.VARIABLE_TYPE)
                {
                    argumentUnit[i] = argumentKernel[i].getVariableProcessUnit();
                    // Units that isFreeable accepts are also passed to addFreeable.
                    if (isFreeable(argumentUnit[i]) == true)
                    {
                        addFreeable(argumentUnit[i]);
                    }
                }
                else if (argumentUnit[0] != null)
                {
                    // Reached only when the first slot already holds a parameter unit, so an empty
                    // declaration, with its one non-variable kernel, adds no message.
                    scopeErrorMessage = scopeErrorMessage + "関数「" + functionName + "」は、引数の宣言部分に誤った記述があります。";
                    scopeErrorMessage = scopeErrorMessage + System.getProperty("line.separator");
                }
            }
        }
        else
        {
            // Deferred parse: argumentKernel is left as it was, and the text waits for a forced
            // setArgument.
            argumentLine = argument;
        }
    }

    /**
     * Only clears the break flag; the body runs through call, not through this method.
     */
    public void process()
    {
        scopeBreak = false;
    }

    /**
     * Runs the function once: the arguments are copied or bound by inputArgumentValue, then
     * scopeProcess runs the body. A ProcessRuntimeException is always rethrown; when the engine's
     * runtimeErrorLock is off, breakRootScope runs first.
     */
    public void call(ProcessUnit[] arguments)
    {
        try
        {

            // Flags are reset before the arguments are copied, so a scope that exit stopped
            // earlier can run again.
            isProcessing = true;
            scopeBreak = false;
            inputArgumentValue(arguments);
            scopeProcess();
            isProcessing = false;
        }
        catch (ProcessRuntimeException e)
        {
            if (processEngine.runtimeErrorLock == false)
            {
                breakRootScope();
                throw e;
            }
            else
            {
                throw e;
            }
        }
    }

    /**
     * Same as call(arguments) apart from the call-site text assembled in the catch block.
     */
    public void call(ProcessUnit[] arguments, FunctionCallUnit unit)
    {
        try
        {

            isProcessing = true;
            scopeBreak = false;
            inputArgumentValue(arguments);
            scopeProcess();
            isProcessing = false;
        }
        catch (ProcessRuntimeException e)
        {
            if (processEngine.runtimeErrorLock == false)
            {
                // 呼び出し位置を示す文字列を組み立てる（現在は使用されない）
                String lineIndex = "";
                String traceLine = "";
                if (unit != null && unit.parentKernel != null)
                {
                    lineIndex = unit.parentKernel.getLineIndex();
                }
                else
                {
                    lineIndex = "???";
                }
                if (unit != null && unit.parentKernel != null)
                {
                    traceLine = unit.functionCallKernel.fileName + "." + unit.functionCallKernel.functionName + " ( " + unit.parentKernel.fileName + " : LINE " + lineIndex + " 行目付近 )";
                }
                else if (unit != null)
                {
                    traceLine = unit.functionCallKernel.fileName + "." + unit.functionCallKernel.functionName + " ( " + "???" + " : " + "???" + " )";
                }

                traceLine = "  at " + traceLine;
                breakRootScope();
                throw e;
            }
            else
            {
                throw e;
            }
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    public ProcessUnit[] getArgumentUnit()
    {
        return argumentUnit;
    }

    public ProcessKernel[] getArgumentKernel()
    {
        return argumentKernel;
    }

    /**
     * Builds the parameter list as source-like text, for example "int a, float b[]". A
     * by-reference array parameter appears as "int (&x)[]", and a variadic last parameter gets the
     * prefix "... ". Returns null before the declaration has been parsed.
     */
    public String getArgumentDescription()
    {
        if (argumentKernel == null)
        {
            return null;
        }
        // A slot whose kernel has no variable unit adds nothing, not even its separator, so the
        // empty declaration gives "".
        String description = "";
        for (int i = 0; i < argumentKernel.length; i++)
        {
            ProcessUnit unit = argumentKernel[i].getVariableProcessUnit();
            // The "... " prefix is added before the null check, so it appears even for a last slot
            // without a unit.
            if (params == true && i == (argumentKernel.length - 1))
            {
                description = description + "... ";
            }

            if (unit != null)
            {
                if (unit.getValueType() == ProcessUnit.INTEGER_TYPE)
                {
                    description = description + "int";
                }
                else if (unit.getValueType() == ProcessUnit.DECIMAL_TYPE)
                {
                    description = description + "float";
                }
                else if (unit.getValueType() == ProcessUnit.BIGINTEGER_TYPE)
                {
                    description = description + "varint";
                }
                else if (unit.getValueType() == ProcessUnit.BIGDECIMAL_TYPE)
                {
                    description = description + "varfloat";
                }
                else if (unit.getValueType() == ProcessUnit.STRING_TYPE)
                {
                    description = description + "string";
                }
                else if (unit.getValueType() == ProcessUnit.BOOLEAN_TYPE)
                {
                    description = description + "bool";
                }
                else if (unit.getValueType() == ProcessUnit.COMPLEX_TYPE)
                {
                    description = description + "complex";
                }
                else if (unit.getValueType() == ProcessUnit.BIGCOMPLEX_TYPE)
                {
                    description = description + "varcomplex";
                }
                else if (unit.getValueType() == ProcessUnit.STRUCT_TYPE)
                {
                    if (unit.getStruct() == null)
                    {
                        description = description + "UNKNOWN_STRUCT_TYPE";
                    }
                    else
                    {
                        description = description + unit.getStruct().getType();
                    }
                }
                else if (unit.getValueType() == ProcessUnit.VAR_TYPE)
                {
                    description = description + "UNDEFINED_TYPE";
                }
                description = description + " ";
                // Struct units are also ReferenceUnits, so they are excluded here and are
                // described as plain names.
                if (unit.arrayType && (unit instanceof ReferenceUnit) && !(unit instanceof StructUnit))
                {
                    description = description + "(";
                }
                if ((unit instanceof ReferenceUnit) && !(unit instanceof StructUnit))
                {
                    description = description + "&";
                }
                description = description + unit.getName();
                if (unit.arrayType && (unit instanceof ReferenceUnit) && !(unit instanceof StructUnit))
                {
                    description = description + ")";
                }
                // One "[]" per dimension, so a two-dimensional parameter b becomes "b[][]".
                if (unit.arrayType == true)
                {
                    for (int d = 0; d < unit.dimension; d++)
                    {
                        description = description + "[]";
                    }
                }
                // The separator is only left out after the last kernel.
                if (i != (argumentKernel.length - 1))
                {
                    description = description + ", ";
                }
            }
        }
        return description;
    }

    /**
     * Two functions have the same signature when this one accepts the other's parameter units as
     * arguments, under the same rules as a call. It does not check the reverse direction.
     */
    public boolean isSameArgument(FunctionScope other)
    {
        final ProcessKernel[] otherKernels = other.argumentKernel;
        // Two empty kernel arrays match without any unit checks; an empty declaration normally
        // gives one kernel, so isProcessableArgument handles that case.
        if ((otherKernels.length == 0) && (this.argumentKernel.length == 0))
        {
            return true;
        }
        else
        {
            // Each of the other function's parameter units takes the place of an argument.
            final ProcessUnit[] otherUnits = new ProcessUnit[otherKernels.length];
            for (int i = 0; i < otherUnits.length; i++)
            {
                otherUnits[i] = otherKernels[i].getVariableProcessUnit();
            }
            return isProcessableArgument(otherUnits);
        }
    }

    /**
     * Call-site check for reference parameters: it only reports an error when part of an array, an
     * ArrayReduceUnit, is passed by reference and ProcessCompatibilityException's alert returns
     * false. Element accesses and struct members are left alone, and nothing is returned.
     */
    public void checkArgument(ProcessUnit[] units, ProcessCircuit circuit)
    {
        // Same empty-call shapes as isProcessableArgument: one empty kernel or no kernels, with no
        // arguments.
        if (argumentKernel.length == 1
                && argumentKernel[0].getVariableProcessUnit() == null && units.length == 0)
        {
            return;
        }
        else if ((argumentKernel.length == 0 && units.length == 0))
        {
            return;
        }
        else if ((argumentKernel == null && units == null))
        {
            return;
        }
        else
        {
            // Indexes units by parameter position, so units must have at least as many entries as
            // argumentKernel.
            for (int i = 0; i < argumentKernel.length; i++)
            {
                if (argumentKernel[i].getVariableProcessUnit() instanceof ReferenceUnit)
                {
                    if (!(units[i] instanceof ReferenceUnit))
                    {
                        if (units[i] instanceof ArrayReduceUnit)
                        {
                            if (!(new ProcessCompatibilityException()).alert())
                            {
                                // Reported on the circuit when one is given, otherwise on the
                                // engine with the function name added.
                                if (circuit == null)
                                {
                                    processEngine.error("配列の一部を参照渡しする事はできません。参照渡しでは、配列変数全体を渡す必要があります: " + this.getFunctionName());
                                }
                                else
                                {
                                    circuit.error("配列の一部を参照渡しする事はできません。参照渡しでは、配列変数の全体を渡す必要があります。");
                                }
                            }
                        }
                        else if (units[i] instanceof ArrayAccessUnit)
                        {
                            // 配列要素の参照渡しはここでは検査しない
                        }
                    }
                    // Runs even for ReferenceUnit arguments; a member that has an array ancestor
                    // is detected, but nothing is reported for it.
                    if (units[i] instanceof StructMemberAccessUnit)
                    {
                        StructMemberAccessUnit temp = (StructMemberAccessUnit) units[i];
                        if (temp.hasArrayAncestor())
                        {
                            // 構造体の配列要素に含まれる値もここでは検査しない
                        }
                    }
                }
            }
        }

    }

    /**
     * A plain function call, so the variadic part is checked too.
     */
    public boolean isProcessableArgument(ProcessUnit[] units)
    {
        return isProcessableArgument(units, false);
    }

    /**
     * Decides whether a call with these argument units can go to this function. The steps:
     * empty-call shapes, then the argument count, then the kinds of unit allowed for reference
     * parameters, then the types position by position. For a variadic function the trailing
     * arguments must match the last parameter's element type. With methodCall, the variadic tail
     * is not checked.
     */
    public boolean isProcessableArgument(ProcessUnit[] units, boolean methodCall)
    {
        // Completes a deferred parse of a declaration that contained '<', so argumentKernel is
        // filled before it is read.
        if (argumentKernel == null)
        {
            setArgument(argumentLine, true);
        }
        // An empty declaration, one kernel without a variable unit, accepts zero arguments.
        if (argumentKernel.length == 1
                && argumentKernel[0].getVariableProcessUnit() == null && units.length == 0)
        {
            return true;
        }
        else if ((argumentKernel.length == 0 && units.length == 0))
        {
            return true;
        }
        else if ((argumentKernel == null && units == null))
        {
            return true;
        }
        else if ((argumentKernel.length == 1 && units.length == 1
                && argumentKernel[0].getVariableProcessUnit() == null && units[0] == null))
        {
            // Also accepts a single null argument against the empty declaration.
            return true;
        }
        else if (argumentKernel.length != units.length)
        {

            // A non-variadic function needs exactly one argument per parameter.
            if (this.params == false)
            {
                return false;
            }
            else
            {
                if (argumentKernel.length > units.length)
                {
                    // A variadic function needs at least every fixed parameter. For example, with
                    // three parameters the last being variadic, two arguments pass (an empty tail)
                    // and one argument fails; more arguments than parameters always pass this
                    // step.
                    if ((argumentKernel.length - 1) > units.length)
                    {
                        return false;
                    }
                }
            }

        }

        // A by-reference parameter takes an argument only if it is a reference, an array slice or
        // element access, or one of the listed concrete value or array unit classes.
        for (int i = 0; i < argumentKernel.length; i++)
        {
            if (argumentKernel[i].getVariableProcessUnit() instanceof ReferenceUnit)
            {
                if (!(units[i] instanceof ReferenceUnit)
                        && !(units[i] instanceof ArrayReduceUnit)
                        && !(units[i] instanceof ArrayAccessUnit)
                        && !(units[i] instanceof StructUnit)
                        && !(units[i] instanceof StructArrayUnit)
                        && !(units[i] instanceof IntegerUnit)
                        && !(units[i] instanceof IntegerArrayUnit)
                        && !(units[i] instanceof DecimalUnit)
                        && !(units[i] instanceof DecimalArrayUnit)
                        && !(units[i] instanceof BigIntegerUnit)
                        && !(units[i] instanceof BigIntegerArrayUnit)
                        && !(units[i] instanceof BigDecimalUnit)
                        && !(units[i] instanceof BigDecimalArrayUnit)
                        && !(units[i] instanceof BooleanUnit)
                        && !(units[i] instanceof BooleanArrayUnit)
                        && !(units[i] instanceof StringUnit)
                        && !(units[i] instanceof StringArrayUnit)
                        && !(units[i] instanceof ComplexUnit)
                        && !(units[i] instanceof ComplexArrayUnit)
                        && !(units[i] instanceof BigComplexUnit)
                        && !(units[i] instanceof BigComplexArrayUnit))
                {

                    return false;
                }
            }
        }
        // For a variadic function the fixed parameters, all but the last, must each match exactly.
        if (this.params == true)
        {
            for (int i = 0; i < (argumentKernel.length - 1); i++)
            {
                if (unitMatches(argumentKernel[i].getVariableProcessUnit(), units[i]) == false)
                {
                    return false;
                }
            }
            int index = argumentKernel.length - 1;

            // Method calls accept the variadic tail without checking it.
            if (methodCall == true)
            {
                return true;
            }

            // vt is the element type that every value in the variadic tail must have.
            int vt = argumentKernel[index].getVariableProcessUnit().getValueType();

            // When the counts are equal, the last argument either is a whole array, which must
            // match the parameter's dimension through unitMatches, or is one scalar of type vt. A
            // single null argument against a single parameter skips this check.
            if (units.length == argumentKernel.length)
            {
                //最後の一要素に目的の型が含まれるか
                if (units[index] != null || units.length != 1 || argumentKernel.length != 1)
                {
                    if (units[index] != null && units[index].isArrayType() == true)
                    {
                        if (unitMatches(argumentKernel[index].getVariableProcessUnit(), units[index]) == false)
                        {
                            return false;
                        }
                    }
                    else if ((units[index] == null) || (units[index].getValueType() != vt))
                    {
                        return false;
                    }
                }
            }
            else
            {
                //最後の要素から最後までに、目的の型が含まれるか

                for (int i = index; i < units.length; i++)
                {
                    // Otherwise each argument from the variadic position onward must be a non-null
                    // scalar of type vt. For example f(int a, ... int b) called with three int
                    // scalars passes, and one float among them fails.
                    if (units[i] == null || units[i].isArrayType() == true || units[i].getValueType() != vt)
                    {
                        return false;
                    }
                }
            }
        }
        else
        {
            // Non-variadic: every parameter must match the argument at the same position.
            for (int i = 0; i < argumentKernel.length; i++)
            {
                if (unitMatches(argumentKernel[i].getVariableProcessUnit(), units[i]) == false)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Compares one parameter unit with one argument unit. Both must be non-null, struct types must
     * refer to the same ProcessStruct instance, value types must be equal, and array-ness and
     * dimension count must agree. A macro's VAR_TYPE parameter lifts the value-type and array-ness
     * rules.
     */
    private boolean unitMatches(ProcessUnit parameter, ProcessUnit argument)
    {
        // A null paired with a non-null unit fails at once.
        if (parameter == null && argument != null)
        {
            return false;
        }
        if (parameter != null && argument == null)
        {
            return false;
        }
        // Struct identity is compared by reference, so two different struct objects fail even when
        // their shapes look alike.
        if (parameter.getValueType() == ProcessUnit.STRUCT_TYPE
                && argument.getValueType() == ProcessUnit.STRUCT_TYPE
                && parameter.getStruct() != argument.getStruct())
        {
            return false;
        }
        if (parameter.getValueType() != argument.getValueType())
        {
            // With macro set, a differing type passes only if the parameter is VAR_TYPE.
            if (macro)
            {
                // マクロの場合は型未定義可
                if ((parameter.getValueType() != ProcessUnit.VAR_TYPE))
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        if (parameter.arrayType == true || argument.arrayType == true)
        {
            if (parameter.arrayType == true && argument.arrayType == true)
            {
                // Both arrays: matching dimension counts decide the result, and the element type
                // was already checked above.
                if (parameter.getDimension() == argument.getDimension())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                // Array against scalar: accepted only by a macro whose parameter is VAR_TYPE.
                if (macro == false || (parameter.getValueType() != ProcessUnit.VAR_TYPE))
                {
                    // マクロで型未定義の場合のみ配列・スカラー可
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Marks the engine as waiting on an error, reports the message, then ends by throwing
     * ProcessRuntimeException, so callers do not continue after it.
     */
    public void throwRuntimeError(String errorMessage)
    {
        // errorWaitFor is set before the report so the engine already holds the flag when the
        // error is shown.
        processEngine.errorWaitFor = true;
        // With no owning kernel the message goes to standard output together with this scope's
        // toString.
        if (this.parentKernel == null)
        {
            System.out.println(errorMessage + " @" + this);
        }
        else
        {
            this.parentKernel.error(errorMessage);
        }
        // The source fields are set to "???" because this class has no file or line to report.
        ProcessRuntimeException exception = new ProcessRuntimeException();
        exception.sourceFile = "???";
        exception.sourceLine = "???";
        throw exception;
    }

    /**
     * Copies the call's arguments into the parameter units. Reference parameters are bound to the
     * argument, scalars are copied by the parameter's value type, arrays are resized and copied
     * element by element, and a variadic tail is packed into the last parameter's array. Indexing
     * past the arguments turns into the "more arguments than defined" runtime error.
     */
    private void inputArgumentValue(ProcessUnit[] arguments)
    {
        // An empty declaration has a null first slot, so there is nothing to copy.
        if (this.argumentUnit[0] == null)
        {
            return;
        }
        try
        {
            // 値渡しの配列引数の要素数を更新する
            for (int j = 0; j < arguments.length; j++)
            {
                // Array arguments passed by value get operateArray before copying; reference
                // arguments are skipped because they are bound, not copied.
                if (arguments[j] != null)
                {
                    if ((arguments[j] instanceof ReferenceUnit) == false)
                    {
                        if (arguments[j].isArrayType())
                        {
                            arguments[j].operateArray();
                        }
                    }
                }
            }

            /// 引数を値渡しまたは参照渡しで入力する
            int fixCount = this.argumentUnit.length;

            // A one-element array used as a flag: 0 means the last argument is bound as a whole
            // array, and 1 means the variadic tail must be packed.
            final int[] notParamsCheck = new int[1];

            // fixCount is how many leading parameters are filled position by position; for a
            // variadic function the last one is usually left for packing.
            if (params == true)
            {
                try
                {
                    // 引数の数が変わるかどうか
                    if (arguments.length == 1 && this.argumentKernel.length == 1 && arguments[(arguments.length - 1)] == null)
                    {
                        // A single null argument against a single variadic parameter means an
                        // empty tail, so no parameter is filled directly and fixCount becomes 0.
                        notParamsCheck[0] = 1;
                        fixCount = fixCount - 1;
                    }
                    else if (arguments.length == this.argumentUnit.length
                            && arguments[(this.argumentUnit.length - 1)] != null
                            && arguments[(this.argumentUnit.length - 1)].isArrayType())
                    {
                        // Equal counts with an array in the last position: the array goes to the
                        // variadic parameter like any other argument, and no packing follows.
                        notParamsCheck[0] = 0;
                        fixCount = this.argumentUnit.length;
                    }
                    else
                    {
                        // Every other variadic call: the fixed parameters are filled, and the tail
                        // is packed below.
                        notParamsCheck[0] = 1;
                        fixCount = fixCount - 1;
                    }
                }
                catch (Exception ex)
                {
                    // Any exception while choosing the mode is only printed, and the copy
                    // continues with the values set so far.
                    ex.printStackTrace();
                }
            }

            // Relies on arguments having at least fixCount entries; fewer causes the
            // ArrayIndexOutOfBoundsException handled at the end.
            for (int i = 0; i < fixCount; i++)
            {
                int vt = this.argumentUnit[i].getValueType();
                // A parameter unit that is itself the argument, the same object, cannot be copied
                // or bound into itself, so it is a runtime error.
                if (this.argumentUnit[i] == arguments[i])
                {
                    throwRuntimeError("内部エラー - 実行時において、引数が再帰的に同一参照です:" + getFunctionName() + " D=" + this.argumentUnit[i] + " A=" + arguments[i] + " @" + this);
                    return;
                }
                else if (this.argumentUnit[i] instanceof ReferenceUnit && !(this.argumentUnit[i] instanceof StructUnit))
                { // 参照渡しの場合

                    // A reference parameter cannot take part of an array; element accesses and
                    // whole units are both bound with setReference.
                    if (arguments[i] instanceof ArrayReduceUnit)
                    {
                        throwRuntimeError("引数の配列次元が一致していません。");
                    }
                    else if (arguments[i] instanceof ArrayAccessUnit)
                    {
                        this.argumentUnit[i].setReference(arguments[i]);
                    }
                    else
                    {
                        this.argumentUnit[i].setReference(arguments[i]);
                    }
                }
                else
                { // 参照渡しでない場合
                    // Struct parameters come here even though StructUnit is a ReferenceUnit, so
                    // structs are copied by value through setStructValue.
                    if (this.argumentUnit[i].isArrayType() == false)
                    {
                        // The getter is chosen by the parameter's type, so the argument is read as
                        // that type.
                        if (vt == ProcessUnit.DECIMAL_TYPE)
                        {
                            this.argumentUnit[i].setDecimalValue(arguments[i].getDecimalValue());
                        }
                        else if (vt == ProcessUnit.INTEGER_TYPE)
                        {
                            this.argumentUnit[i].setIntegerValue(arguments[i].getIntegerValue());
                        }
                        else if (vt == ProcessUnit.COMPLEX_TYPE)
                        {
                            this.argumentUnit[i].setComplexValue(arguments[i].getComplexValue());
                        }
                        else if (vt == ProcessUnit.BIGDECIMAL_TYPE)
                        {
                            this.argumentUnit[i].setBigDecimalValue(arguments[i].getBigDecimalValue());
                        }
                        else if (vt == ProcessUnit.BIGINTEGER_TYPE)
                        {
                            this.argumentUnit[i].setBigIntegerValue(arguments[i].getBigIntegerValue());
                        }
                        else if (vt == ProcessUnit.BIGCOMPLEX_TYPE)
                        {
                            this.argumentUnit[i].setBigComplexValue(arguments[i].getBigComplexValue());
                        }
                        else if (vt == ProcessUnit.BOOLEAN_TYPE)
                        {
                            this.argumentUnit[i].setBooleanValue(arguments[i].getBooleanValue());
                        }
                        else if (vt == ProcessUnit.STRING_TYPE)
                        {
                            this.argumentUnit[i].setStringValue(arguments[i].getStringValue());
                        }
                        else if (vt == ProcessUnit.STRUCT_TYPE)
                        {
                            this.argumentUnit[i].setStructValue(arguments[i].getStructValue());
                        }
                    }
                    else
                    { // 引数が配列の場合

                        // A reference argument is checked before its length is read.
                        if (arguments[i] instanceof ReferenceUnit)
                        {
                            ((ReferenceUnit) arguments[i]).checkReference();
                        }

                        // The parameter takes the argument's lengths first, so capacity below
                        // counts the argument's elements.
                        this.argumentUnit[i].setLength(arguments[i].getLength());
                        int capacity = this.argumentUnit[i].getCapacity();
                        for (int j = 0; j < capacity; j++)
                        {
                            // Both units are stepped to the same flat index j, and the element is
                            // read from the argument and written to the parameter.
                            this.argumentUnit[i].index = j;
                            arguments[i].index = j;
                            arguments[i].setIndexedValue();
                            // processPermission is off only while the element is read and is set
                            // back to true after the write.
                            arguments[i].processPermission = false;
                            if (vt == ProcessUnit.DECIMAL_TYPE)
                            {
                                this.argumentUnit[i].setDecimalValue(arguments[i].getDecimalValue());
                            }
                            else if (vt == ProcessUnit.INTEGER_TYPE)
                            {
                                this.argumentUnit[i].setIntegerValue(arguments[i].getIntegerValue());
                            }
                            else if (vt == ProcessUnit.COMPLEX_TYPE)
                            {
                                this.argumentUnit[i].setComplexValue(arguments[i].getComplexValue());
                            }
                            else if (vt == ProcessUnit.BIGDECIMAL_TYPE)
                            {
                                this.argumentUnit[i].setBigDecimalValue(arguments[i].getBigDecimalValue());
                            }
                            else if (vt == ProcessUnit.BIGINTEGER_TYPE)
                            {
                                this.argumentUnit[i].setBigIntegerValue(arguments[i].getBigIntegerValue());
                            }
                            else if (vt == ProcessUnit.BOOLEAN_TYPE)
                            {
                                this.argumentUnit[i].setBooleanValue(arguments[i].getBooleanValue());
                            }
                            else if (vt == ProcessUnit.BIGCOMPLEX_TYPE)
                            {
                                this.argumentUnit[i].setBigComplexValue(arguments[i].getBigComplexValue());
                            }
                            else if (vt == ProcessUnit.STRING_TYPE)
                            {
                                this.argumentUnit[i].setStringValue(arguments[i].getStringValue());
                            }
                            else if (vt == ProcessUnit.STRUCT_TYPE)
                            {
                                this.argumentUnit[i].setStructValue(arguments[i].getStructValue());
                            }
                            arguments[i].processPermission = true;
                        }
                    }
                }
            }
            // 可変長引数の残りを最後の引数の配列に詰める
            if (params == true && notParamsCheck[0] != 0)
            {
                // The variadic parameter is always the last parameter unit, and arguments from
                // that position onward fill its array.
                int index = this.argumentUnit.length - 1;
                int vt = this.argumentUnit[index].getValueType();

                // A single null argument against a single parameter gives an empty variadic array
                // of length 0.
                if (this.argumentUnit.length == 1 && arguments.length == 1 && arguments[0] == null)
                {
                    this.argumentUnit[index].setLength(new int[]
                    {
                        0
                    });
                    return;
                }

                // Each branch sizes the array to the number of trailing arguments and copies them
                // in order. For example, with f(int a, ... int b) and four arguments, index is 1,
                // so b gets length {3} and holds arguments 1 to 3 as b[0] to b[2].
                if (vt == ProcessUnit.DECIMAL_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setDecimalValue(arguments[(start + i)].getDecimalValue());
                    }
                }
                else if (vt == ProcessUnit.INTEGER_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setIntegerValue(arguments[(start + i)].getIntegerValue());
                    }
                }
                else if (vt == ProcessUnit.COMPLEX_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setComplexValue(arguments[(start + i)].getComplexValue());
                    }
                }
                else if (vt == ProcessUnit.BIGDECIMAL_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setBigDecimalValue(arguments[(start + i)].getBigDecimalValue());
                    }
                }
                else if (vt == ProcessUnit.BIGINTEGER_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setBigIntegerValue(arguments[(start + i)].getBigIntegerValue());
                    }
                }
                else if (vt == ProcessUnit.BIGCOMPLEX_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setBigComplexValue(arguments[(start + i)].getBigComplexValue());
                    }
                }
                else if (vt == ProcessUnit.BOOLEAN_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setBooleanValue(arguments[(start + i)].getBooleanValue());
                    }
                }
                else if (vt == ProcessUnit.STRING_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setStringValue(arguments[(start + i)].getStringValue());
                    }
                }
                else if (vt == ProcessUnit.STRUCT_TYPE)
                {
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    int start = index;
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                        this.argumentUnit[index].setStructValue(arguments[(start + i)].getStructValue());
                    }
                }
                else
                {
                    // For a type not listed above the array is still resized, but no values are
                    // copied into it.
                    int[] length = new int[]
                    { (arguments.length - index) };
                    this.argumentUnit[index].setLength(length);
                    for (int i = 0; i < (arguments.length - index); i++)
                    {
                        this.argumentUnit[index].index = i;
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
            // The message is both added to scopeErrorMessage and raised through throwRuntimeError.
            scopeErrorMessage = scopeErrorMessage + "関数「" + functionName + "」の呼び出しにおいて、定義された数以上の引数が入力されました。";
            throwRuntimeError("関数「" + functionName + "」の呼び出しにおいて、定義された数以上の引数が入力されました。");
        }
    }

    /**
     * Package-private helper that records the element-count message and then throws through
     * throwRuntimeError.
     */
    void arrayError()
    {
        scopeErrorMessage = scopeErrorMessage + "関数「" + functionName + "」の呼び出しにおいて、引数配列の要素数が一致しませんでした。";
        throwRuntimeError("関数「" + functionName + "」の呼び出しにおいて、引数配列の要素数が一致しませんでした。");
    }

    /**
     * Finishes set-up before the first call. It completes a deferred parse, readies each argument
     * kernel with an address code, fills globalUnit with the scope's variables minus the return
     * variable, and only then adds the parameters as variables, so globalUnit never holds
     * parameters.
     */
    public void ready()
    {
        if (argumentKernel == null)
        {
            setArgument(argumentLine, true);
        }
        for (int i = 0; i < argumentKernel.length; i++)
        {
            String addressCode = null;
            // The address code is function name, parameter text and file, for example "f(int
            // x)@???" when there is no owning kernel.
            if (this.parentKernel == null)
            {
                addressCode = functionName + "(" + getArgumentDescription() + ")@" + "???";
            }
            else
            {
                addressCode = functionName + "(" + getArgumentDescription() + ")@" + parentKernel.fileName;
            }
            argumentKernel[i].lineAddressCode = addressCode;
            argumentKernel[i].ready();
        }

        // First pass: counts the variables named "return" so that globalUnit can be sized without
        // them.
        int length = 0;
        for (int i = 0; i < variableUnit.length; i++)
        {
            if (variableUnit[i] != null)
            {
                if (variableUnit[i].getName() != null)
                {
                    if (variableUnit[i].getName().equals("return"))
                    {
                        length++;
                    }
                }
            }
        }
        // Sized as all slots minus the return entries, so null slots and nameless units still
        // count toward the size. For example [x, return, null] gives size 2, filled as [x, null].
        globalUnit = new ProcessUnit[variableUnit.length - length];

        length = 0;

        for (int i = 0; i < variableUnit.length; i++)
        {
            if (variableUnit[i] != null)
            {
                if (variableUnit[i].getName() != null)
                {
                    if (variableUnit[i].getName().equals("return") == false)
                    {
                        globalUnit[length] = variableUnit[i];
                        length++;
                    }
                }
            }
        }

        // Parameters are added after globalUnit is built, which keeps them out of it; null slots
        // from non-declaration kernels are skipped.
        for (int i = 0; i < argumentUnit.length; i++)
        {
            if (argumentUnit[i] != null)
            {
                addVariable(argumentUnit[i]);
            }
        }
        // scopeReady runs last, once the parameters are registered.
        scopeReady();
    }
}
