package fenrolio.process;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import fenrolio.process.decode.ProcessDecoder;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.system.driver.*;
import fenrolio.process.system.function.*;
import fenrolio.process.unit.FunctionCallUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * Runs one program: decodes it with its imports, keeps the registries of what was decoded
 * (root kernels, functions, globals, structs, programs), serves the natives, runs the root kernels
 * in order and then the program's main function, and reports errors to the console.
 */
public class ProcessEngine {

    /** Set by the compatibility dialog: the program runs with the rules of earlier versions. */
    public static boolean compatibilityMode = false;

    /** Set once an error was reported; decoding and running stop on it. */
    public boolean error = false;

    /** While set, error messages are kept in errorMessageBuffer until the call stack is known. */
    public boolean errorWaitFor = false;
    public boolean runtimeErrorLock = false;
    public String stackTraceBuffer = "";
    public String errorMessageBuffer = "";

    /** When set, every function is readied before the program runs, not at its first call. */
    public boolean fullDecode = false;

    /** Significant digits of varfloat values. */
    public int processDigit = 20;

    public ProcessEngineDriver[] engineDriver = new ProcessEngineDriver[0];

    /** Where the program's output goes; standard output when none is set. */
    public ProcessConsole console;

    /** The permissions of this run. */
    public ProcessSecurity security = new ProcessSecurity();

    /** What exit() does to the process the program runs in. */
    public IntConsumer exitOperation;

    private File mainProgramDirectory = new File(".");
    private File[] libraryDirectory = new File[0];
    private String[] argument = new String[0];
    private volatile boolean stopped = false;
    private URL resetURL;
    private String[] resetArgument;

    private final ArrayList<ExternalFunctionCallKernel> externalFunction = new ArrayList<ExternalFunctionCallKernel>();
    private final ArrayList<ScopeCallKernel> rootKernel = new ArrayList<ScopeCallKernel>();
    private final ArrayList<FunctionCallKernel> functionKernel = new ArrayList<FunctionCallKernel>();
    private final ArrayList<ProcessUnit> variable = new ArrayList<ProcessUnit>();
    private final ArrayList<ProcessStruct> struct = new ArrayList<ProcessStruct>();
    private final ArrayList<ProcessProgram> program = new ArrayList<ProcessProgram>();
    private ProcessProgram mainProgram;
    private ProcessDecoder decoder;

    public ProcessEngine() {
        ExternalFunctionCallKernel[] function = { new Function_SYSTEM_PROCESS_ARRAY(this), new Function_beep(this),
                new Function_beepW(this), new Function_confirm(this), new Function_digitNA(this), new Function_digitI(this),
                new Function_digitD(this), new Function_digitVF(this), new Function_digitVI(this), new Function_reset(this),
                new Function_sleep(this), new Function_print(this), new Function_println(this), new Function_exit(this),
                new Function_exitI(this), new Function_error(this), new Function_assert(this), new Function_rank(this),
                new Function_length(this), new Function_lengthI(this), new Function_VER(), new Function_REV(), new Function_I(),
                new Function_VCI(), new Function_INF(), new Function_NAN(), new Function_FLOAT_MAX(), new Function_FLOAT_MIN(),
                new Function_INT_MAX(), new Function_INT_MIN(), new Function_EOL(), new Function_CR(), new Function_LF(),
                new Function_open(this), new Function_close(this), new Function_flush(this), new Function_countln(this),
                new Function_lfNA(this), new Function_write(this), new Function_writeln(this), new Function_read(this),
                new Function_readln(this), new Function_loadI(this), new Function_loadS(this), new Function_loadln(this),
                new Function_saveT(this), new Function_choose(this), new Function_output(this), new Function_clear(this),
                new Function_hide(this), new Function_show(this), new Function_loadNA(this), new Function_save(this),
                new Function_input(this), new Function_select(this), new Function_alert(this), new Function_exec(this),
                new Function_system(this), new Function_exists(this), new Function_isdir(this), new Function_mkdir(this),
                new Function_override(this) };
        for (ExternalFunctionCallKernel f : function) {
            addExternalFunction(f);
        }
        ProcessEngineDriver[] driver = { new FPUDriver(this), new SFUDriver(this), new ClockDriver(this), new TimeDriver(this),
                new StringDriver(this), new FileDriver(this), new ThreadDriver(this), new NativeDriver(this), new SoundDriver(this),
                new GraphicsDriver(this), new Graph2DDriver(this), new Graph3DDriver(this) };
        for (ProcessEngineDriver d : driver) {
            addDriver(d);
        }
    }

    ////////////////////////////////////////////////////////////
    // natives and drivers
    ////////////////////////////////////////////////////////////

    public void addExternalFunction(ExternalFunctionCallKernel function) {
        function.setProcessEngine(this);
        externalFunction.add(function);
    }

    public void addDriver(ProcessEngineDriver driver) {
        ProcessEngineDriver[] drivers = new ProcessEngineDriver[engineDriver.length + 1];
        System.arraycopy(engineDriver, 0, drivers, 0, engineDriver.length);
        drivers[engineDriver.length] = driver;
        engineDriver = drivers;
    }

    /**
     * The engine's driver of that class, for drivers that share what they hold.
     */
    public <T extends ProcessEngineDriver> T getDriver(Class<T> type) {
        for (ProcessEngineDriver driver : engineDriver) {
            if (type.isInstance(driver)) {
                return type.cast(driver);
            }
        }
        return null;
    }

    /**
     * The native of that name that takes the arguments: a registered function, else one a driver
     * serves, else a registered function the arguments convert to.
     */
    public ExternalFunctionCallKernel getExternalFunction(String name, ProcessUnit[] arguments) {
        for (ExternalFunctionCallKernel function : externalFunction) {
            if (name.equals(function.getFunctionName()) && function.isProcessableArgument(arguments)) {
                return function;
            }
        }
        for (ProcessEngineDriver driver : engineDriver) {
            ExternalFunctionCallKernel function = driver.getFunction(name, arguments);
            if (function != null) {
                function.setProcessEngine(this);
                return function;
            }
        }
        for (ExternalFunctionCallKernel function : externalFunction) {
            if (name.equals(function.getFunctionName()) && ProcessCircuit.conversionCost(function, arguments) >= 0) {
                return function;
            }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////
    // registries filled while decoding
    ////////////////////////////////////////////////////////////

    public int countFunction() {
        return functionKernel.size();
    }

    public int countVariable() {
        return variable.size();
    }

    /**
     * Lists the function; it returns the new count, which bounds what the program sees.
     */
    public int addFunctionProcessKernel(FunctionCallKernel kernel) {
        if (kernel.getProgram() != null && kernel.getProgram().KERNEL != null) {
            kernel.setParentScope(kernel.getProgram().KERNEL.processScope);
        }
        functionKernel.add(kernel);
        return functionKernel.size();
    }

    public int addVariable(ProcessUnit unit) {
        variable.add(unit);
        return variable.size();
    }

    public void addRootProcessKernel(ScopeCallKernel kernel) {
        rootKernel.add(kernel);
    }

    public void addStruct(ProcessStruct processStruct) {
        struct.add(processStruct);
    }

    public ProcessStruct getStructByType(String type) {
        for (ProcessStruct s : struct) {
            if (s.getType().equals(type)) {
                return s;
            }
        }
        return null;
    }

    public void addProgram(ProcessProgram processProgram) {
        program.add(processProgram);
    }

    public ProcessProgram getProgram(String name) {
        for (ProcessProgram p : program) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public void setMainProgram(ProcessProgram processProgram) {
        mainProgram = processProgram;
    }

    /**
     * The functions of that name the program sees, newest first, so that a program can replace a
     * library function; with a program name, only that program's.
     */
    public List<FunctionCallKernel> getFunctionKernels(String name, ProcessProgram from, String programName) {
        ArrayList<FunctionCallKernel> found = new ArrayList<FunctionCallKernel>();
        int bound = from == null ? functionKernel.size() : Math.min(from.FUNCTION_ACCESSABLE_INDEX, functionKernel.size());
        for (int i = bound - 1; 0 <= i; i--) {
            FunctionCallKernel kernel = functionKernel.get(i);
            if (name.equals(kernel.getFunctionName())
                    && (programName == null || (kernel.getProgram() != null && programName.equals(kernel.getProgram().getName())))) {
                found.add(kernel);
            }
        }
        return found;
    }

    /**
     * The newest global of that name among the first bound globals, or null.
     */
    public ProcessUnit getVariable(String name, int bound) {
        for (int i = Math.min(bound, variable.size()) - 1; 0 <= i; i--) {
            if (name.equals(variable.get(i).getName())) {
                return variable.get(i);
            }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////
    // settings of the run
    ////////////////////////////////////////////////////////////

    public void setMainProgramDirectory(File directory) {
        mainProgramDirectory = directory;
    }

    public File getMainProgramDirectory() {
        return mainProgramDirectory;
    }

    public void setLibraryDirectories(File[] directories) {
        libraryDirectory = directories;
    }

    public File[] getLibraryDirectories() {
        return libraryDirectory;
    }

    public void setArguments(String[] arguments) {
        argument = arguments == null ? new String[0] : arguments;
    }

    public int getProcessDigit() {
        return processDigit;
    }

    public void setProcessDigit(int digit) {
        processDigit = Math.max(1, digit);
    }

    public void sleep(int milliSecond) {
        try {
            Thread.sleep(Math.max(0, milliSecond));
        } catch (InterruptedException e) {
        }
    }

    /**
     * A path as the program names it: relative to the program's directory, or a URL.
     */
    public URL getResourceURL(String path) {
        try {
            File file = new File(path);
            if (!file.isAbsolute()) {
                file = new File(mainProgramDirectory, path);
            }
            if (!file.exists() && 0 < path.indexOf(':') && !new File(path).isAbsolute()) {
                return new URL(path);
            }
            return file.toURI().toURL();
        } catch (Exception e) {
            error("パスを解釈できません。 / Invalid path : " + path);
            return null;
        }
    }

    /**
     * A file the program names: relative to the program's directory.
     */
    public File getFile(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(mainProgramDirectory, path);
    }

    ////////////////////////////////////////////////////////////
    // decoding and running
    ////////////////////////////////////////////////////////////

    private ProcessDecoder getDecoder() {
        if (decoder == null) {
            decoder = new ProcessDecoder(this);
            decoder.setBufferingImportedListState(true);
        }
        return decoder;
    }

    /**
     * Decodes the program at the URL; its directory becomes the program's directory.
     */
    public void decode(URL url) {
        if ("file".equals(url.getProtocol())) {
            try {
                setMainProgramDirectory(new File(url.toURI()).getAbsoluteFile().getParentFile());
            } catch (Exception e) {
            }
        }
        getDecoder().decode(url);
        if (getDecoder().hasError()) {
            error = true;
        }
    }

    public void decode(String code, File directory) {
        getDecoder().decode(code, directory);
        if (getDecoder().hasError()) {
            error = true;
        }
    }

    /**
     * Readies and runs the root kernels in order, then the main function; runs again when the
     * program called reset.
     */
    public void run() {
        runProgram();
        while (resetURL != null) {
            URL url = resetURL;
            setArguments(resetArgument);
            resetURL = null;
            clearProgram();
            decode(url);
            runProgram();
        }
    }

    private void runProgram() {
        if (error) {
            return;
        }
        try {
            for (ScopeCallKernel kernel : rootKernel) {
                kernel.setErrorDetection(true);
                kernel.ready();
                if (error) {
                    return;
                }
            }
            if (fullDecode) {
                for (FunctionCallKernel kernel : functionKernel) {
                    if (!kernel.isMacro()) {
                        kernel.ready();
                    }
                }
            }
            for (ScopeCallKernel kernel : rootKernel) {
                if (isStopped()) {
                    return;
                }
                kernel.process();
            }
            if (!isStopped()) {
                callMain();
            }
        } catch (ProcessRuntimeException e) {
            errorWaitFor = false;
            if (stackTraceBuffer.length() != 0 && e.sourceLine != null) {
                // A call from a top-level statement: the trace ends with that statement.
                stackTraceBuffer = stackTraceBuffer + "  at " + e.sourceFile + " ( " + e.sourceFile + " : LINE " + e.sourceLine + " 行目付近 )"
                        + System.getProperty("line.separator");
            }
            showErrorMessage(errorMessageBuffer);
        } catch (StackOverflowError e) {
            errorWaitFor = false;
            error("スタックオーバーフローが発生しました。再帰呼び出しが深すぎます。 / Stack overflow: the recursion is too deep.");
        } catch (RuntimeException e) {
            errorWaitFor = false;
            error("内部エラーが発生しました。 / Internal error: " + e);
        }
    }

    /**
     * Calls main(string args[]) with the program's arguments, or main(), when the main program
     * defines one.
     */
    private void callMain() {
        if (mainProgram == null) {
            return;
        }
        StringArrayUnit arguments = new StringArrayUnit(new int[] { argument.length }, this);
        for (int i = 0; i < argument.length; i++) {
            arguments.index = i;
            arguments.setStringValue(argument[i]);
        }
        ProcessUnit[][] candidate = { new ProcessUnit[] { arguments }, new ProcessUnit[0] };
        for (ProcessUnit[] input : candidate) {
            for (FunctionCallKernel kernel : getFunctionKernels("main", mainProgram, mainProgram.getName())) {
                if (!kernel.isMacro() && kernel.isProcessableArgument(input)) {
                    new FunctionCallUnit(input, kernel, this).process();
                    return;
                }
            }
        }
    }

    private void clearProgram() {
        rootKernel.clear();
        functionKernel.clear();
        variable.clear();
        struct.clear();
        program.clear();
        mainProgram = null;
        decoder = null;
        error = false;
        stopped = false;
        errorWaitFor = false;
        stackTraceBuffer = "";
        errorMessageBuffer = "";
    }

    /** True once the program ended, was told to exit, or met an error. */
    public boolean isStopped() {
        return stopped || error;
    }

    /**
     * Ends the program: it stops, its drivers let go of what they hold, and the process the program
     * runs in is told to end with the code.
     */
    public void exit(int code) {
        stopped = true;
        if (exitOperation != null) {
            exitOperation.accept(code);
        } else {
            dispose();
        }
    }

    /**
     * Stops the program but leaves its windows and drivers as they are.
     */
    public void exit_NODISPOSE() {
        stopped = true;
    }

    /**
     * Runs another program in this engine once the current one has stopped.
     */
    public void reset(URL url, String[] arguments) {
        resetURL = url;
        resetArgument = arguments;
    }

    public void dispose() {
        stopped = true;
        for (ProcessEngineDriver driver : engineDriver) {
            if (driver != null) {
                driver.dispose();
            }
        }
    }

    ////////////////////////////////////////////////////////////
    // output and errors
    ////////////////////////////////////////////////////////////

    public void print(String text) {
        if (console != null) {
            console.print(text);
        } else {
            System.out.print(text);
            System.out.flush();
        }
    }

    /**
     * Reports an error and stops the program; while errorWaitFor is set the message waits in
     * errorMessageBuffer.
     */
    public void error(String message) {
        error = true;
        if (errorWaitFor) {
            errorMessageBuffer = errorMessageBuffer + message + System.getProperty("line.separator");
        } else {
            print(message + System.getProperty("line.separator"));
        }
    }

    /**
     * Shows the message with the stack trace collected so far, and clears both.
     */
    public void showErrorMessage(String message) {
        error = true;
        String text = (message == null ? "" : message) + stackTraceBuffer;
        if (text.length() != 0) {
            print(text);
        }
        errorMessageBuffer = "";
        stackTraceBuffer = "";
    }
}
