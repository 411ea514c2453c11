package fenrolio.process.library;

/**
 * A script library built into the runtime: its name (the one `import` names) and its script text.
 * The library for a name is the class fenrolio.process.library.&lt;name&gt;ProcessLibrary, the form
 * ProcessLibraryGenerator writes.
 */
public class ProcessLibrary {

    /** ライブラリ名 */
    public String name;

    /** ライブラリのスクリプト */
    public String library;

    public ProcessLibrary() {
    }

    /**
     * Returns the built-in library of the given name, or null when the runtime has none.
     */
    public static ProcessLibrary getLibrary(String name) {
        try {
            Class<?> libraryClass = Class.forName("fenrolio.process.library." + name + "ProcessLibrary");
            if (!ProcessLibrary.class.isAssignableFrom(libraryClass)) {
                return null;
            }
            return (ProcessLibrary) libraryClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
