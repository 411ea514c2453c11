/*
 * Looks at every open frame in two passes. The first pass finds the script consoles: it prints
 * each one's buffered text and the text area's font size and colours, then clicks the second
 * Setting item. The second pass finds every other visible frame: it prints the frame's title and
 * clicks its OK button. RuntimeCoreTest searches the output for the TEXT, FONT and WINDOW lines,
 * and System.exit(0) gives it exit code 0.
 */
package Runtime;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import fenrolio.system.kernel.process.SystemScriptConsole;

/**
 * Runs the setting mode in a JVM of its own, prints what the console shows, opens the settings
 * window from the console's menu and presses its OK button, for RuntimeCoreTest.
 */
public class ConsoleProbe {

    public static void main(String[] args) throws Exception {
        RuntimeCore.executeNone(false);
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof SystemScriptConsole) {
                SystemScriptConsole console = (SystemScriptConsole) frame;
                JTextArea area = find(console.getContentPane(), JTextArea.class);
                System.out.println("TEXT[" + console.getText() + "]");
                System.out.println("FONT " + area.getFont().getSize() + " " + area.getForeground() + " " + area.getBackground());
                // Item 1 is "Window...", whose listener creates the settings window on the event
                // thread.
                SwingUtilities.invokeAndWait(() -> console.getJMenuBar().getMenu(0).getItem(1).doClick());
            }
        }
        // The empty task waits until events already queued on the event thread have run, before
        // the frames are listed again.
        SwingUtilities.invokeAndWait(() -> {
        });
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && !(frame instanceof SystemScriptConsole)) {
                System.out.println("WINDOW " + frame.getTitle());
                JButton ok = findOK(frame);
                SwingUtilities.invokeAndWait(() -> ok.doClick());
            }
        }
        System.exit(0);
    }

    static JButton findOK(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && ((JButton) component).getText().equals("OK")) {
                return (JButton) component;
            }
            // Searches depth-first. When a subtree holds the button, it is searched twice: once to
            // test and once to return the result.
            if (component instanceof Container && findOK((Container) component) != null) {
                return findOK((Container) component);
            }
        }
        return null;
    }

    /**
     * Returns the first component of the type in depth-first order, or null when there is none.
     */
    static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
