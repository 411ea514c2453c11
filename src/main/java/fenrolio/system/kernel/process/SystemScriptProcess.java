package fenrolio.system.kernel.process;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import fenrolio.io.ESVNamedParameterReader;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ScriptProcessor;

/**
 * Runs a script program: opens its console window, decodes the program with its imports and runs
 * it in an engine of its own. The console stays open when the program ends; closing it, or exit()
 * in the program, ends the process as its manager says.
 */
public class SystemScriptProcess {

    private SystemProcessManager processManager;
    private final ProcessEngine engine = new ProcessEngine();
    private SystemScriptConsole console;

    public SystemScriptProcess() {
    }

    void setProcessManager(SystemProcessManager processManager) {
        this.processManager = processManager;
    }

    public ProcessEngine getEngine() {
        return engine;
    }

    public SystemScriptConsole getConsole() {
        return console;
    }

    public void execute(String path) {
        execute(path, new String[0]);
    }

    public void execute(String path, String[] args) {
        File file = new File(path).getAbsoluteFile();
        start(file.getName(), args);
        if (!file.isFile()) {
            engine.print("プログラムが見つかりません。 / The program is not found : " + path + System.getProperty("line.separator"));
            return;
        }
        try {
            engine.decode(file.toURI().toURL());
        } catch (java.net.MalformedURLException e) {
            engine.error("プログラムを読み込めません。 / The program can not be read : " + path);
        }
        run();
    }

    public void executeProgram(String programText, File currentDirectory) {
        start("VCSSL", new String[0]);
        engine.decode(programText, currentDirectory.getAbsoluteFile());
        run();
    }

    /**
     * Reads the settings (the settings window's file: etc/VCSSL.ini, VCSSL.ini or bin/VCSSL.ini),
     * opens the console and prepares the engine.
     */
    private void start(String programName, String[] args) {
        File settingFile = new File("VCSSL.ini");
        if (new File("etc").isDirectory() && new File("etc/VCSSL.ini").exists()) {
            settingFile = new File("etc/VCSSL.ini");
        } else if (!settingFile.exists()) {
            settingFile = new File("bin/VCSSL.ini");
        }
        final ESVNamedParameterReader setting = new ESVNamedParameterReader(settingFile);
        ArrayList<File> library = new ArrayList<File>();
        String libraryPaths = setting.readString("LIBRARY");
        if (libraryPaths != null) {
            for (String libraryPath : libraryPaths.split(";")) {
                if (libraryPath.trim().length() != 0) {
                    library.add(new File(libraryPath.trim()));
                }
            }
        }
        engine.setLibraryDirectories(library.toArray(new File[0]));
        engine.setArguments(args);
        engine.exitOperation = code -> exit(code);

        final String title = programName + " - VCSSL " + ScriptProcessor.SCRIPT_VERSION + " REV " + ScriptProcessor.SCRIPT_REVISION;
        try {
            SwingUtilities.invokeAndWait(() -> {
                console = new SystemScriptConsole(title, setting, this);
                console.setVisible(true);
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        engine.console = console;
    }

    private void run() {
        try {
            engine.run();
        } catch (Throwable e) {
            engine.print("内部エラーが発生しました。 / Internal error : " + e + System.getProperty("line.separator"));
        }
    }

    /**
     * Ends this process as its manager says; without a manager, only its windows are disposed.
     */
    public void exit(int code) {
        if (processManager != null) {
            processManager.endProcess(this, code);
        } else {
            dispose();
        }
    }

    /**
     * Stops the program, lets its drivers release what they hold and closes the console.
     */
    public void dispose() {
        engine.dispose();
        if (console != null) {
            SwingUtilities.invokeLater(() -> console.dispose());
        }
    }
}
