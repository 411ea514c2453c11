package fenrolio.system.kernel.process;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Runs a Java program packed in a jar file: the Main-Class of its manifest is loaded from the jar
 * and its main method is called with the arguments.
 */
public class SystemCompressedClassProcess {

    public void execute(String path) {
        execute(path, new String[0]);
    }

    public void execute(String path, String[] args) {
        File jar = new File(path).getAbsoluteFile();
        try {
            String mainClass = null;
            try (JarFile jarFile = new JarFile(jar)) {
                Manifest manifest = jarFile.getManifest();
                if (manifest != null) {
                    mainClass = manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
                }
            }
            if (mainClass == null) {
                System.err.println("The jar program " + path + " has no Main-Class in its manifest.");
                return;
            }
            URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
            SystemClassProcess.runMain(Class.forName(mainClass.trim(), true, loader), args);
        } catch (Throwable e) {
            System.err.println("Can not run the jar program " + path + " : " + e);
        }
    }
}
