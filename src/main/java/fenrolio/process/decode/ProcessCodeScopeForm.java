package fenrolio.process.decode;

/**
 * One top-level definition of a program (a function, macro or struct), or at index 0 the program's
 * main text. code is the text between the braces; lineNumber is the line of the opening brace.
 */
public class ProcessCodeScopeForm {
    public String type = "";
    public String name = "";
    public String argument = "";
    public String code = "";
    public int dimension = 0;
    public int lineNumber = 1;
    public boolean constant = false;
    public Integer accessPermission = null;

    public String getType() {
        return type;
    }

    public Integer getAccessPermission() {
        return accessPermission;
    }
}
