package fenrolio.system.kernel.process;

import java.util.ArrayList;

/**
 * Decides what happens when a script process ends (its console is closed, or the program calls
 * exit): both dispose that process's windows and stop its engine, which releases what its drivers
 * hold; EXIT_ON_END then ends the JVM. The operation is read when the process ends, so it may be
 * set after registering.
 */
public class SystemProcessManager {

    public static final int EXIT_ON_END = 0;
    public static final int DISPOSE_ON_END = 1;

    private int processEndOperation = EXIT_ON_END;
    private final ArrayList<SystemScriptProcess> process = new ArrayList<SystemScriptProcess>();

    public SystemProcessManager() {
    }

    public void createScriptProcess(SystemScriptProcess scriptProcess) {
        process.add(scriptProcess);
        scriptProcess.setProcessManager(this);
    }

    public void setProcessEndOperation(int operation) {
        this.processEndOperation = operation;
    }

    public int getProcessEndOperation() {
        return processEndOperation;
    }

    void endProcess(SystemScriptProcess scriptProcess, int code) {
        process.remove(scriptProcess);
        scriptProcess.dispose();
        if (processEndOperation == EXIT_ON_END) {
            System.exit(code);
        }
    }
}
