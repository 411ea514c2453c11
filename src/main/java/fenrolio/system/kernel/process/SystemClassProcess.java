package fenrolio.system.kernel.process;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Runs a compiled Java program from its .class file: the class is loaded from the directory that
 * holds its package root, and its main method is called with the arguments.
 */
public class SystemClassProcess {

    public void execute(String path) {
        execute(path, new String[0]);
    }

    public void execute(String path, String[] args) {
        File classFile = new File(path).getAbsoluteFile();
        String className = classFile.getName().substring(0, classFile.getName().length() - ".class".length());
        File root = classFile.getParentFile();
        try {
            Class<?> programClass;
            try {
                programClass = loadClass(root, className);
            } catch (NoClassDefFoundError wrongName) {
                // A class in a package names its real name, e.g. "(wrong name: a/b/Main)". Its
                // root lies one directory up per package name.
                String message = String.valueOf(wrongName.getMessage());
                int start = message.indexOf("wrong name: ");
                if (start < 0) {
                    throw wrongName;
                }
                String realName = message.substring(start + "wrong name: ".length(), message.lastIndexOf(')'));
                for (int i = 0; i < realName.split("/").length - 1; i++) {
                    root = root.getParentFile();
                }
                programClass = loadClass(root, realName.replace('/', '.'));
            }
            runMain(programClass, args);
        } catch (Throwable e) {
            System.err.println("Can not run the class program " + path + " : " + e);
        }
    }

    private Class<?> loadClass(File root, String className) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, getClass().getClassLoader());
        return Class.forName(className, true, loader);
    }

    /**
     * Calls main(String[]) of the class through its own class loader. An exception thrown by the
     * program itself is printed as the program's error.
     */
    static void runMain(Class<?> programClass, String[] args) throws Exception {
        Thread.currentThread().setContextClassLoader(programClass.getClassLoader());
        try {
            programClass.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        }
    }
}
