/*
 * Output is kept twice: print and clear change a StringBuffer at once on the calling thread, and
 * change the text area later on the Swing event thread. getText reads the buffer, so a caller sees
 * everything printed even before the window shows it. Each setting goes through readInt or
 * readColor, which fall back to a default on any failure.
 */
package fenrolio.system.kernel.process;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import fenrolio.io.ESVNamedParameterReader;
import fenrolio.process.ProcessConsole;

/**
 * The console window of a script process: the program's output, in the font size and colours of
 * the settings file (the second colours are those of selected text). Its Setting menu opens the
 * settings window; closing it ends the process.
 */
public class SystemScriptConsole extends JFrame implements ProcessConsole {

    private static final long serialVersionUID = 1L;

    private final StringBuffer text = new StringBuffer();
    private final JTextArea textArea = new JTextArea();

    public SystemScriptConsole(String title, ESVNamedParameterReader setting, final SystemScriptProcess scriptProcess) {
        setTitle(title);
        // The close button does nothing by itself; the listener routes closing through
        // scriptProcess.exit(0), so the process manager's end operation decides whether the JVM
        // ends or only this process is disposed.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                scriptProcess.exit(0);
            }
        });
        textArea.setEditable(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, readInt(setting, "FONT_SIZE", 20)));
        textArea.setForeground(readColor(setting, "FONT_COLOR", Color.WHITE));
        textArea.setCaretColor(textArea.getForeground());
        textArea.setSelectedTextColor(readColor(setting, "FONT_COLOR2", Color.WHITE));
        textArea.setBackground(readColor(setting, "BACKGROUND_COLOR", Color.BLACK));
        textArea.setSelectionColor(readColor(setting, "BACKGROUND_COLOR2", Color.BLUE));
        getContentPane().add(new JScrollPane(textArea));

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Setting");
        JMenuItem library = new JMenuItem("Library...");
        library.addActionListener(e -> new SystemScriptProcessSettingWindow("Library"));
        JMenuItem window = new JMenuItem("Window...");
        window.addActionListener(e -> new SystemScriptProcessSettingWindow("Window"));
        menu.add(library);
        menu.add(window);
        menuBar.add(menu);
        setJMenuBar(menuBar);

        setBounds(0, 0, 800, 600);
        // Only the exact value "true" maximizes the window; any other value, or none, keeps the
        // 800 by 600 bounds.
        if ("true".equals(setting.readString("FULL_SCREEN"))) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }

    private static int readInt(ESVNamedParameterReader setting, String name, int defaultValue) {
        try {
            // A missing name gives null, and trim then throws; a non-number throws in parseInt.
            // Both give the default, so FONT_SIZE=31 gives 31 and FONT_SIZE=big gives 20.
            return Integer.parseInt(setting.readString(name).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads "R;G;B;A"; anything else gives the default colour.
     */
    private static Color readColor(ESVNamedParameterReader setting, String name, Color defaultColor) {
        try {
            String[] part = setting.readString(name).split(";");
            // "1;2;3;255" gives Color(1,2,3,255). Fewer than four parts throws an index error, and
            // a part outside 0 to 255 makes Color throw.
            return new Color(Integer.parseInt(part[0].trim()), Integer.parseInt(part[1].trim()), Integer.parseInt(part[2].trim()),
                    Integer.parseInt(part[3].trim()));
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public void print(final String value) {
        // The buffer is appended first, so getText has the value before the event thread runs the
        // lambda. Moving the caret to the document's end scrolls the view to the newest output.
        text.append(value);
        SwingUtilities.invokeLater(() -> {
            textArea.append(value);
            textArea.setCaretPosition(textArea.getDocument().getLength());
        });
    }

    public void clear() {
        text.setLength(0);
        SwingUtilities.invokeLater(() -> textArea.setText(""));
    }

    public String getText() {
        return text.toString();
    }
}
