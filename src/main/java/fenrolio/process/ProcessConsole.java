package fenrolio.process;

/**
 * Where a running program's output goes: the console window of its process.
 */
public interface ProcessConsole {

    public void print(String text);

    public void clear();

    public String getText();

    public void setVisible(boolean visible);
}
