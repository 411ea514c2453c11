/*
 * Builds and shows a Swing settings window with two tabs: one holds a list of library directories,
 * the other holds a full-screen flag, a font size and two RGBA colour sets each for font and
 * background. The values are kept in a key=value text file. Each constructor first calls
 * initComponent, which creates every field and shows the frame, and then loadIniFile, which writes
 * file values into those fields; loading needs the fields to exist, so the order cannot be
 * swapped. The window listens to its own three buttons: Add Path appends a chosen directory to the
 * library text, OK writes the fields back through saveIniFile and closes the frame, and Cancel
 * only closes it. Reading looks in etc/, then the working directory, then bin/, while writing goes
 * to etc/ when that directory exists and to the working directory otherwise.
 */
package fenrolio.system.kernel.process;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The Class SystemScriptProcessSettingWindow.
 */
public class SystemScriptProcessSettingWindow implements ActionListener {

    /** The Constant DEFAULT_FRAME_WIDTH. */
    static final int DEFAULT_FRAME_WIDTH = 600;

    /** The Constant DEFAULT_FRAME_HEIGHT. */
    static final int DEFAULT_FRAME_HEIGHT = 400;

    /** The Constant FRAME_TITLE. */
    static final String FRAME_TITLE = "Setting";

    /** The width margin. */
    static int WIDTH_MARGIN = 50;

    /** The height margin. */
    static int HEIGHT_MARGIN = 30;

    /** The Constant LOWER_BUTTON_HEIGHT. */
    static final int LOWER_BUTTON_HEIGHT = 30;

    /** The Constant LOWER_BUTTON_WIDTH. */
    static final int LOWER_BUTTON_WIDTH = 120;

    /** The Constant SETTING_FILE_ENCODING. */
    static final String SETTING_FILE_ENCODING = "Shift_JIS";

    /**  End of Line . */
    static final String EOL = System.getProperty("line.separator");

    /**
     * Instantiates a new system script process setting window.
     */
    public SystemScriptProcessSettingWindow() {
        // initComponent must come first, because loadIniFile writes into text fields that it
        // creates; the frame is already visible when the values arrive.
        this.initComponent();
        // Anything thrown while loading is dropped here, so the window stays open with its
        // built-in default values.
        try {
            this.loadIniFile();
        } catch (Exception e) {
        }
    }

    /**
     * Instantiates a new system script process setting window.
     *
     * @param tabName the tab name
     */
    public SystemScriptProcessSettingWindow(String tabName) {
        // Same build-then-load order as the no-argument constructor, followed by an optional tab
        // switch.
        this.initComponent();
        this.loadIniFile();
        // tabName must not be null, since equals is called on it; a name other than "Library" or
        // "Window" leaves the pane on its first tab, which is Library by the order of addTab in
        // initComponent.
        if (tabName.equals("Library")) {
           this.tabbedPane.setSelectedComponent(this.libraryPanel);
        } else if (tabName.equals("Window")) {
           this.tabbedPane.setSelectedComponent(this.windowPanel);
        }
    }

    /**
     * Load ini file.
     */
    private void loadIniFile() {
        // Default config file
        File configFile = new File("VCSSL.ini");

        // Search for config file in directory "etc/"
        try {
            // etc/VCSSL.ini wins if it exists, else the working-directory file is tried; e.g. if
            // only bin/VCSSL.ini exists, this picks VCSSL.ini, which is missing, so the step below
            // switches to bin/.
            if (new File("etc").exists() && new File("etc").isDirectory() && new File("etc/VCSSL.ini").exists()) {
                configFile = new File("etc/VCSSL.ini");
            } else {
                configFile = new File("VCSSL.ini");
            }
        } catch (Exception e) {
            // An exception from the existence checks ends loading before anything is read, leaving
            // every field at its default.
            return;
        }

        // Search for config file in directory "bin/"
        try {
            // If bin/ also lacks the file, the FileInputStream below throws and the catch at the
            // end returns without any message.
            if (!configFile.exists()) {
                configFile = new File("bin/VCSSL.ini");
            }
        } catch (Exception e) {
            return;
        }

        // Load config file
        FileInputStream iniStream = null;
        InputStreamReader iniFileReader = null;
        BufferedReader iniBuff = null;
        try {
            iniStream = new FileInputStream(configFile.getPath());
            // Reads with Shift_JIS, the same charset saveIniFile writes with, so non-ASCII library
            // paths survive a save and reload.
            iniFileReader = new InputStreamReader(iniStream, SystemScriptProcessSettingWindow.SETTING_FILE_ENCODING);
            iniBuff = new BufferedReader(iniFileReader);
            String inputLineINI = null;

            // Each line is cut at its first '='; lines with no '=' are skipped. Keys are matched
            // exactly and case-sensitively, so a space before '=' makes the key unknown.
            while ((inputLineINI = iniBuff.readLine()) != null) {
                int equalPtnINI = inputLineINI.indexOf("=");
                if (0 <= equalPtnINI) {
                    String ini_key = inputLineINI.substring(0, equalPtnINI);
                    // String.split drops trailing empty parts, so "a;b;" gives two parts and ";;"
                    // gives none, while an empty value gives one empty part.
                    String[] ini_value = inputLineINI.substring(equalPtnINI + 1, inputLineINI.length()).split(";");
                    if (ini_key.equals("LIBRARY")) {
                        // Entries go one per line with a separator only between them, so the text
                        // does not end in a line break; e.g. "LIBRARY=lib;ext" becomes "lib", EOL,
                        // "ext". A second LIBRARY line appends its first entry directly after the
                        // last entry of the first, with no break between.
                        for (int i = 0; i < ini_value.length - 1; i++) {
                            this.libraryArea.append(ini_value[i] + EOL);
                        }
                        if (1 <= ini_value.length) {
                            this.libraryArea.append(ini_value[ ini_value.length - 1]);
                        }
                    }
                    // Only the exact text "true" checks the box; "TRUE", "yes" or an empty value
                    // leave it unchecked.
                    if (ini_key.equals("FULL_SCREEN") && (1 <= ini_value.length)) {
                       this.fullScreenBox.setSelected(ini_value[0].equals("true") ? true : false);

                    }
                    // The size is copied as text with no number check, and saveIniFile writes it
                    // back unchanged.
                    if (ini_key.equals("FONT_SIZE") && (1 <= ini_value.length)) {
                       this.fontSizeField.setText(ini_value[0]);
                    }
                    // Colour keys need exactly four parts R;G;B;A; e.g. "FONT_COLOR=255;255;255"
                    // has three parts, so the whole line is ignored and all four fields keep their
                    // defaults. A later line with the same key overwrites an earlier one.
                    if (ini_key.equals("FONT_COLOR") && (4 == ini_value.length)) {
                       this.fontRedField.setText(ini_value[0]);
                       this.fontGreenField.setText(ini_value[1]);
                       this.fontBlueField.setText(ini_value[2]);
                       this.fontAlphaField.setText(ini_value[3]);
                    }
                    if (ini_key.equals("FONT_COLOR2") && (4 == ini_value.length)) {
                        this.fontRedField2.setText(ini_value[0]);
                        this.fontGreenField2.setText(ini_value[1]);
                        this.fontBlueField2.setText(ini_value[2]);
                        this.fontAlphaField2.setText(ini_value[3]);
                    }
                    if (ini_key.equals("BACKGROUND_COLOR") && (4 == ini_value.length)) {
                       this.bgRedField.setText(ini_value[0]);
                       this.bgGreenField.setText(ini_value[1]);
                       this.bgBlueField.setText(ini_value[2]);
                       this.bgAlphaField.setText(ini_value[3]);
                    }
                    if (ini_key.equals("BACKGROUND_COLOR2") && (4 == ini_value.length)) {
                        this.bgRedField2.setText(ini_value[0]);
                        this.bgGreenField2.setText(ini_value[1]);
                        this.bgBlueField2.setText(ini_value[2]);
                        this.bgAlphaField2.setText(ini_value[3]);
                    }
                }
            }
            // Reached only when every line was read; closing the BufferedReader first, then the
            // wrappers beneath it.
            iniBuff.close();
            iniFileReader.close();
            iniStream.close();
        } catch (Exception e10) {
            try {
                iniBuff.close();
                iniFileReader.close();
                iniStream.close();
            } catch (Exception e20) {
                try {
                    iniBuff.close();
                    iniFileReader.close();
                    iniStream.close();
                } catch (Exception e30) {
                    try {
                        iniBuff.close();
                        iniFileReader.close();
                        iniStream.close();
                    } catch (Exception e40) {
                    }
                }
            }
            // Any read failure ends loading here with no message, and fields filled before the
            // failing line keep their new values.
            return;
        }
    }

    /**
     * Save ini file.
     */
    private void saveIniFile() {
        // Default config file
        File configFile = new File("etc/VCSSL.ini");

        // Use directory "etc/" if it exists
        try {
            // Unlike loading, this neither checks bin/ nor needs an existing file in etc/:
            // whenever etc/ is a directory the file is written there, even if the values came from
            // the working directory or bin/.
            if (new File("etc").exists() && new File("etc").isDirectory()) {
                configFile = new File("etc/VCSSL.ini");
            } else {
                configFile = new File("VCSSL.ini");
            }
        } catch (Exception e) {
            return;
        }

        // Lines of other keys (such as PROGRAM) are kept and written after the settings.
        java.util.List<String> otherLines = new java.util.ArrayList<String>();
        try {
            // Reads the target file with the same charset before it is overwritten; if the file
            // does not exist yet, the exception is swallowed and otherLines stays empty.
            for (String line : java.nio.file.Files.readAllLines(configFile.toPath(), java.nio.charset.Charset.forName(SETTING_FILE_ENCODING))) {
                // A line without '=' is taken as a key in full, so blank lines and free text are
                // never managed keys and are kept, in their original order.
                String key = line.indexOf('=') < 0 ? line : line.substring(0, line.indexOf('='));
                // This list must match the keys read in loadIniFile and written below: a key
                // written but not listed would be duplicated on every save, and one listed but not
                // written would be dropped.
                if (!java.util.Arrays.asList("LIBRARY", "FULL_SCREEN", "FONT_SIZE", "FONT_COLOR", "FONT_COLOR2", "BACKGROUND_COLOR", "BACKGROUND_COLOR2").contains(key)) {
                    otherLines.add(line);
                }
            }
        } catch (Exception e) {
        }

        // Overwrite config file
        FileOutputStream iniStream = null;
        OutputStreamWriter iniFileWriter = null;
        BufferedWriter iniBuff = null;
        try {
            // Opening the stream truncates the file, which is why the unmanaged lines were read
            // into memory first.
            iniStream = new FileOutputStream(configFile.getPath());
            iniFileWriter = new OutputStreamWriter(iniStream, SystemScriptProcessSettingWindow.SETTING_FILE_ENCODING);
            iniBuff = new BufferedWriter(iniFileWriter);

            iniBuff.write("LIBRARY=");
            // Line breaks are first normalised to EOL, then split; e.g. with EOL "\n", "a\r\nb\n"
            // becomes "a\nb\n" and then ["a","b"], written as "LIBRARY=a;b". A blank line in the
            // middle yields an empty entry ("a;;b"), and empty text yields one empty part, giving
            // "LIBRARY=". split takes a regular expression, and line separators contain no
            // metacharacters.
            String[] libraryStrArray = (this.replaceLineFeed(this.libraryArea.getText())).split(SystemScriptProcessSettingWindow.EOL);
            for (int i = 0; i < libraryStrArray.length - 1; i++) {
                iniBuff.write(libraryStrArray[i] + ";");
            }
            if (1 <= libraryStrArray.length) {
                iniBuff.write(libraryStrArray[ libraryStrArray.length - 1] + SystemScriptProcessSettingWindow.EOL);
            }

            // Written as the literal "true" or "false", matching the exact check in loadIniFile.
            iniBuff.write("FULL_SCREEN=");
            if (this.fullScreenBox.isSelected()) {
                iniBuff.write("true" + SystemScriptProcessSettingWindow.EOL);
            } else {
                iniBuff.write("false" + SystemScriptProcessSettingWindow.EOL);
            }

            // Field text is written verbatim; a ';' or line break inside a field changes how
            // loading splits it, e.g. a red field of "1;2" gives five parts and the whole
            // FONT_COLOR line is skipped next time.
            iniBuff.write("FONT_SIZE=");
            iniBuff.write(this.fontSizeField.getText() + SystemScriptProcessSettingWindow.EOL);

            iniBuff.write("FONT_COLOR=");
            iniBuff.write(this.fontRedField.getText() + ";");
            iniBuff.write(this.fontGreenField.getText() + ";");
            iniBuff.write(this.fontBlueField.getText() + ";");
            iniBuff.write(this.fontAlphaField.getText() + SystemScriptProcessSettingWindow.EOL);

            iniBuff.write("FONT_COLOR2=");
            iniBuff.write(this.fontRedField2.getText() + ";");
            iniBuff.write(this.fontGreenField2.getText() + ";");
            iniBuff.write(this.fontBlueField2.getText() + ";");
            iniBuff.write(this.fontAlphaField2.getText() + SystemScriptProcessSettingWindow.EOL);

            iniBuff.write("BACKGROUND_COLOR=");
            iniBuff.write(this.bgRedField.getText() + ";");
            iniBuff.write(this.bgGreenField.getText() + ";");
            iniBuff.write(this.bgBlueField.getText() + ";");
            iniBuff.write(this.bgAlphaField.getText() + SystemScriptProcessSettingWindow.EOL);

            iniBuff.write("BACKGROUND_COLOR2=");
            iniBuff.write(this.bgRedField2.getText() + ";");
            iniBuff.write(this.bgGreenField2.getText() + ";");
            iniBuff.write(this.bgBlueField2.getText() + ";");
            iniBuff.write(this.bgAlphaField2.getText() + SystemScriptProcessSettingWindow.EOL);

            // Unmanaged lines follow the managed ones, so after a successful save the seven
            // managed keys lead the file whatever their earlier position.
            for (String line : otherLines) {
                iniBuff.write(line + SystemScriptProcessSettingWindow.EOL);
            }

            iniBuff.close();
            iniFileWriter.close();
            iniStream.close();
        } catch (Exception e10) {
            try {
                iniBuff.close();
                iniFileWriter.close();
                iniStream.close();
            } catch (Exception e20) {
                try {
                    iniBuff.close();
                    iniFileWriter.close();
                    iniStream.close();
                } catch (Exception e30) {
                    try {
                        iniBuff.close();
                        iniFileWriter.close();
                        iniStream.close();
                    } catch (Exception e40) {
                    }
                }
            }
            // The user is told that nothing was saved.
            JOptionPane.showMessageDialog(this.frame, new String[]{"設定を保存できませんでした。", "The settings could not be saved : " + configFile.getPath()}, "SETTING", JOptionPane.ERROR_MESSAGE);
            // Returns to actionPerformed, which then closes the window.
            return;
        }
    }

    /** The frame. */
    JFrame frame = null;

    /** The tabbed pane. */
    JTabbedPane tabbedPane = null;

    /** The ok button. */
    JButton OKButton = null;

    /** The cancel button. */
    JButton CancelButton = null;

    /**
     * Inits the component.
     */
    private void initComponent() {
        // frame
        this.frame = new JFrame();
        // Closing from the title bar only disposes the frame, with the same effect as Cancel:
        // nothing is saved.
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.frame.setBounds(20, 20, SystemScriptProcessSettingWindow.DEFAULT_FRAME_WIDTH, SystemScriptProcessSettingWindow.DEFAULT_FRAME_HEIGHT);
        this.frame.setTitle(SystemScriptProcessSettingWindow.FRAME_TITLE);

        // tabbed pane
        this.tabbedPane = new JTabbedPane();
        this.frame.getContentPane().add(this.tabbedPane);
        // With a null layout every child needs explicit bounds, so the tab pane and both buttons
        // get setBounds calls.
        this.frame.getContentPane().setLayout(null);

        // Library
        this.initLibraryPanel();
        // Tabs are added Library first, then Window; the constructor selects a tab by its panel,
        // not by its title.
        this.tabbedPane.addTab("Library", this.libraryPanel);

        // Window
        this.initWindowPanel();
        this.tabbedPane.addTab("Window", this.windowPanel);

        // layout
        this.tabbedPane.setBounds(10, 10, DEFAULT_FRAME_WIDTH - WIDTH_MARGIN - 5, DEFAULT_FRAME_HEIGHT - HEIGHT_MARGIN - LOWER_BUTTON_HEIGHT - 60);

        // OK button
        this.OKButton = new JButton("OK");
        // Reads the tab pane bounds set just above, so that call must come first: y = 10 + (400 -
        // 30 - 30 - 60) + 20 = 310, under a 545-px-wide pane.
        this.OKButton.setBounds(10, this.tabbedPane.getY() + this.tabbedPane.getHeight() + 20, LOWER_BUTTON_WIDTH, LOWER_BUTTON_HEIGHT);
        this.frame.getContentPane().add(this.OKButton);
        this.OKButton.setVisible(true);
        this.OKButton.addActionListener(this);

        // Cancel button
        this.CancelButton = new JButton("Cancel");
        // Same row as OK, one button width plus a 10 px gap further right: x = 10 + 120 + 10 =
        // 140.
        this.CancelButton.setBounds(10 + (LOWER_BUTTON_WIDTH) + 10, this.tabbedPane.getY() + this.tabbedPane.getHeight() + 20, LOWER_BUTTON_WIDTH, LOWER_BUTTON_HEIGHT);
        this.frame.getContentPane().add(this.CancelButton);
        this.CancelButton.setVisible(true);
        this.CancelButton.addActionListener(this);

        this.tabbedPane.setVisible(true);
        // The frame is shown only after every child is added; the constructors load settings after
        // this returns.
        this.frame.setVisible(true);
    }

    /**
     * Replace line feed.
     *
     * @param source the source
     *
     * @return the string
     */
    private String replaceLineFeed(String source) {
        // Order matters: "\r\n" becomes "\n" first so one Windows break does not turn into two,
        // then "\n\r", then lone "\r", and finally every "\n" becomes EOL; e.g. "a\r\nb\rc"
        // becomes "a\nb\nc" and then, with EOL "\r\n", "a\r\nb\r\nc".
        return (source.replaceAll("\r\n", "\n")).replaceAll("\n\r", "\n").replaceAll("\r", "\n").replaceAll("\n", SystemScriptProcessSettingWindow.EOL);
    }

    /**
     * Gets the default panel width.
     *
     * @return the default panel width
     */
    private int getDefaultPanelWidth() {
        // 600 - 50 = 550 px.
        return (SystemScriptProcessSettingWindow.DEFAULT_FRAME_WIDTH - WIDTH_MARGIN);
    }

    /**
     * Gets the default panel height.
     *
     * @return the default panel height
     */
    private int getDefaultPanelHeight() {
        // Subtracts the button height twice: 400 - 30 - 30 - 30 = 310 px.
        return (SystemScriptProcessSettingWindow.DEFAULT_FRAME_HEIGHT - HEIGHT_MARGIN - LOWER_BUTTON_HEIGHT - LOWER_BUTTON_HEIGHT);
    }

    /** The library panel. */
    JPanel libraryPanel = null;

    /**
     * Library paths, one per line; loadIniFile fills it from ';'-separated entries, while Add Path
     * and saveIniFile read and extend it.
     */
    JTextArea libraryArea;

    /** The add path button. */
    JButton addPathButton = null;

    /**
     * Inits the library panel.
     */
    private void initLibraryPanel() {
        this.libraryPanel = new JPanel();
        this.libraryPanel.setLayout(null);

        int labelLeftMargin = 10;
        // Inner width is 550 - 30 = 520 px.
        int panelWidthMargin = labelLeftMargin * 3;
        int panelHeightMargin = 93;

        int labelMarginTop = 10;
        int panelMarginTop = labelMarginTop + 25;

        int panelWidth = getDefaultPanelWidth() - panelWidthMargin;
        // 310 - 93 - 35 = 182 px, so the scroll pane spans y 35 to 217 and the 25 px button below
        // it ends at 242.
        int panelHeight = getDefaultPanelHeight() - panelHeightMargin - panelMarginTop;

        int buttonHeight = 25;

        JLabel libraryLabel = new JLabel("Library Path - \u30e9\u30a4\u30d6\u30e9\u30ea\u8aad\u307f\u8fbc\u307f\u5834\u6240");
        // The 1000 px width is wider than the panel, and the label is clipped at the panel edge.
        libraryLabel.setBounds(labelLeftMargin, labelMarginTop, 1000, 20);
        this.libraryPanel.add(libraryLabel);
        libraryLabel.setVisible(true);

        this.libraryArea = new JTextArea();
        JScrollPane libraryScrollPane = new JScrollPane(this.libraryArea);
        libraryScrollPane.setBounds(labelLeftMargin, panelMarginTop, panelWidth, panelHeight);
        this.libraryPanel.add(libraryScrollPane);
        this.libraryArea.setVisible(true);

        this.addPathButton = new JButton("Add Path - \u5834\u6240\u3092\u8ffd\u52a0");
        this.addPathButton.setBounds(labelLeftMargin, panelMarginTop + panelHeight, panelWidth, buttonHeight);
        this.libraryPanel.add(this.addPathButton);
        this.addPathButton.setVisible(true);
        // All buttons share this one listener, and actionPerformed tells them apart by event
        // source.
        this.addPathButton.addActionListener(this);

        libraryScrollPane.setVisible(true);
        this.libraryPanel.setVisible(true);
    }

    /** The window panel. */
    JPanel windowPanel = null;

    /** The full screen box. */
    JCheckBox fullScreenBox = null;

    /** The font size field. */
    JTextField fontSizeField = null;

    /** The font red field. */
    JTextField fontRedField = null;

    /** The font green field. */
    JTextField fontGreenField = null;

    /** The font blue field. */
    JTextField fontBlueField = null;

    /** The font alpha field. */
    JTextField fontAlphaField = null;

    /** The bg red field. */
    JTextField bgRedField = null;

    /** The bg green field. */
    JTextField bgGreenField = null;

    /** The bg blue field. */
    JTextField bgBlueField = null;

    /** The bg alpha field. */
    JTextField bgAlphaField = null;

    /** The font red field 2. */
    JTextField fontRedField2 = null;

    /** The font green field 2. */
    JTextField fontGreenField2 = null;

    /** The font blue field 2. */
    JTextField fontBlueField2 = null;

    /** The font alpha field 2. */
    JTextField fontAlphaField2 = null;

    /** The bg red field 2. */
    JTextField bgRedField2 = null;

    /** The bg green field 2. */
    JTextField bgGreenField2 = null;

    /** The bg blue field 2. */
    JTextField bgBlueField2 = null;

    /** The bg alpha field 2. */
    JTextField bgAlphaField2 = null;

    /**
     * Inits the window panel.
     */
    private void initWindowPanel() {
        this.windowPanel = new JPanel();
        this.windowPanel.setLayout(null);
        getDefaultPanelWidth();
        getDefaultPanelHeight();

        int margin = 10;
        int indent = 14;
        int topY = 0;
        int sizePanelWidth;

        // Sets both row widths: the size row is 224 px and each colour row is 224 * 2 + 52 = 500
        // px.
        sizePanelWidth = 224;

        // Full Screen
        JLabel screenLabel = new JLabel("Window Size - \u753b\u9762\u30b5\u30a4\u30ba\u306e\u8a2d\u5b9a");
        screenLabel.setBounds(margin, margin + topY, 1000, 20);
        screenLabel.setVisible(true);
        this.windowPanel.add(screenLabel);
        // topY accumulates the vertical offset, and each row is placed at margin + topY. The
        // checkbox lands at y 30, the font label at 70, the size row at 90, and the color rows at
        // 114 and 134. After that come the background label at 174 and its rows at 194 and 214.
        topY += 20;
        this.fullScreenBox = new JCheckBox("Launch in Full Screen - \u30d5\u30eb\u30b9\u30af\u30ea\u30fc\u30f3\u3067\u8d77\u52d5");
        this.fullScreenBox.setBounds(margin + indent, margin + topY, 1000, 20);
        this.windowPanel.add(this.fullScreenBox);
        this.fullScreenBox.setVisible(true);

        topY += 40;

        // font size
        JLabel fontSizeLabel = new JLabel("Font - \u6587\u5b57\u306e\u8a2d\u5b9a");
        fontSizeLabel.setBounds(margin, margin + topY, 1000, 20);
        fontSizeLabel.setVisible(true);
        this.windowPanel.add(fontSizeLabel);
        topY += 20;

        JPanel fontSizePanel = new JPanel();
        // Two equal cells of 112 px: label on the left, field on the right.
        fontSizePanel.setLayout(new GridLayout(1, 2));
        fontSizePanel.setBounds(margin + indent, margin + topY, sizePanelWidth, 20);

        this.windowPanel.add(fontSizePanel);
        JLabel fontLabel = new JLabel("Size \u30b5\u30a4\u30ba", SwingConstants.LEFT);
        fontSizePanel.add(fontLabel);
        fontLabel.setVisible(true);
        // Shown when the file has no FONT_SIZE line or none could be read.
        this.fontSizeField = new JTextField("20");
        fontSizePanel.add(this.fontSizeField);
        this.fontSizeField.setVisible(true);
        fontSizePanel.setVisible(true);

        topY += 24;

        // font color
        JPanel fontColorPanel = new JPanel();
        // With a fixed row count of 1, GridLayout ignores the column argument and makes one column
        // per child; the nine children added below give nine cells of about 55 px.
        fontColorPanel.setLayout(new GridLayout(1, 5));
        fontColorPanel.setBounds(margin + indent, margin + topY, sizePanelWidth * 2 + 52, 20);

        this.windowPanel.add(fontColorPanel);
        JLabel fontColorLabel = new JLabel("Color \u8272", SwingConstants.LEFT);
        fontColorPanel.add(fontColorLabel);
        fontColorLabel.setVisible(true);
        JLabel fontRedLabel = new JLabel("R \u8d64 ", SwingConstants.RIGHT);
        // The colour only tints the label text and has no link to the values in the fields.
        fontRedLabel.setForeground(new Color(180, 0, 0));
        fontColorPanel.add(fontRedLabel);
        fontRedLabel.setVisible(true);
        // Font defaults are 255 in every channel for both font rows.
        this.fontRedField = new JTextField("255");
        fontColorPanel.add(this.fontRedField);
        this.fontRedField.setVisible(true);
        JLabel fontGreenLabel = new JLabel("G \u7dd1  ", SwingConstants.RIGHT);
        fontGreenLabel.setForeground(new Color(0, 180, 0));
        fontColorPanel.add(fontGreenLabel);
        fontGreenLabel.setVisible(true);
        this.fontGreenField = new JTextField("255");
        fontColorPanel.add(this.fontGreenField);
        this.fontGreenField.setVisible(true);
        JLabel fontBlueLabel = new JLabel("B \u9752  ", SwingConstants.RIGHT);
        fontBlueLabel.setForeground(new Color(0, 0, 180));
        fontColorPanel.add(fontBlueLabel);
        fontBlueLabel.setVisible(true);
        this.fontBlueField = new JTextField("255");
        fontColorPanel.add(this.fontBlueField);
        this.fontBlueField.setVisible(true);
        JLabel fontAlphaLabel = new JLabel("A \u03b1  ", SwingConstants.RIGHT);
        fontColorPanel.add(fontAlphaLabel);
        fontAlphaLabel.setVisible(true);
        this.fontAlphaField = new JTextField("255");
        fontColorPanel.add(this.fontAlphaField);
        this.fontAlphaField.setVisible(true);
        fontColorPanel.setVisible(true);

        this.windowPanel.setVisible(true);

        topY += 20;

        // font color2
        JPanel fontColor2Panel = new JPanel();
        fontColor2Panel.setLayout(new GridLayout(1, 5));
        fontColor2Panel.setBounds(margin + indent, margin + topY, sizePanelWidth * 2 + 52, 20);
        this.windowPanel.add(fontColor2Panel);
        JLabel fontColor2Label = new JLabel("Color (2)", SwingConstants.LEFT);
        fontColor2Panel.add(fontColor2Label);
        fontColor2Label.setVisible(true);
        JLabel fontRed2Label = new JLabel("R \u8d64 ", SwingConstants.RIGHT);
        fontRed2Label.setForeground(new Color(180, 0, 0));
        fontColor2Panel.add(fontRed2Label);
        fontRed2Label.setVisible(true);
        this.fontRedField2 = new JTextField("255");
        fontColor2Panel.add(this.fontRedField2);
        this.fontRedField2.setVisible(true);
        JLabel fontGreen2Label = new JLabel("G \u7dd1  ", SwingConstants.RIGHT);
        fontGreen2Label.setForeground(new Color(0, 180, 0));
        fontColor2Panel.add(fontGreen2Label);
        fontGreen2Label.setVisible(true);
        this.fontGreenField2 = new JTextField("255");
        fontColor2Panel.add(this.fontGreenField2);
        this.fontGreenField2.setVisible(true);
        JLabel fontBlue2Label = new JLabel("B \u9752  ", SwingConstants.RIGHT);
        fontBlue2Label.setForeground(new Color(0, 0, 180));
        fontColor2Panel.add(fontBlue2Label);
        fontBlue2Label.setVisible(true);
        this.fontBlueField2 = new JTextField("255");
        fontColor2Panel.add(this.fontBlueField2);
        this.fontBlueField2.setVisible(true);
        JLabel fontAlpha2Label = new JLabel("A \u03b1  ", SwingConstants.RIGHT);
        fontColor2Panel.add(fontAlpha2Label);
        fontAlpha2Label.setVisible(true);
        this.fontAlphaField2 = new JTextField("255");
        fontColor2Panel.add(this.fontAlphaField2);
        this.fontAlphaField2.setVisible(true);
        fontColor2Panel.setVisible(true);
        this.windowPanel.setVisible(true);

        topY += 40;

        // back ground color
        JLabel bgLabel = new JLabel("Background - \u80cc\u666f\u306e\u8a2d\u5b9a");
        bgLabel.setBounds(margin, margin + topY, 1000, 20);
        bgLabel.setVisible(true);
        this.windowPanel.add(bgLabel);
        topY += 20;

        JPanel bgColorPanel = new JPanel();
        bgColorPanel.setLayout(new GridLayout(1, 5));
        bgColorPanel.setBounds(margin + indent, margin + topY, sizePanelWidth * 2 + 52, 20);

        this.windowPanel.add(bgColorPanel);
        JLabel bgColorLabel = new JLabel("Color \u8272", SwingConstants.LEFT);
        bgColorPanel.add(bgColorLabel);
        bgColorLabel.setVisible(true);
        JLabel bgRedLabel = new JLabel("R \u8d64 ", SwingConstants.RIGHT);
        bgRedLabel.setForeground(new Color(180, 0, 0));
        bgColorPanel.add(bgRedLabel);
        bgRedLabel.setVisible(true);
        // First background defaults to 0;0;0;255.
        this.bgRedField = new JTextField("0");
        bgColorPanel.add(this.bgRedField);
        this.bgRedField.setVisible(true);
        JLabel bgGreenLabel = new JLabel("G \u7dd1  ", SwingConstants.RIGHT);
        bgGreenLabel.setForeground(new Color(0, 180, 0));
        bgColorPanel.add(bgGreenLabel);
        bgGreenLabel.setVisible(true);
        this.bgGreenField = new JTextField("0");
        bgColorPanel.add(this.bgGreenField);
        this.bgGreenField.setVisible(true);
        JLabel bgBlueLabel = new JLabel("B \u9752  ", SwingConstants.RIGHT);
        bgBlueLabel.setForeground(new Color(0, 0, 180));
        bgColorPanel.add(bgBlueLabel);
        bgBlueLabel.setVisible(true);
        this.bgBlueField = new JTextField("0");
        bgColorPanel.add(this.bgBlueField);
        this.bgBlueField.setVisible(true);
        JLabel bgAlphaLabel = new JLabel("A \u03b1  ", SwingConstants.RIGHT);
        bgColorPanel.add(bgAlphaLabel);
        bgAlphaLabel.setVisible(true);
        this.bgAlphaField = new JTextField("255");
        bgColorPanel.add(this.bgAlphaField);
        this.bgAlphaField.setVisible(true);
        bgColorPanel.setVisible(true);
        this.windowPanel.setVisible(true);

        topY += 20;

        // back ground color2
        JPanel bgColor2Panel = new JPanel();
        bgColor2Panel.setLayout(new GridLayout(1, 5));
        bgColor2Panel.setBounds(margin + indent, margin + topY, sizePanelWidth * 2 + 52, 20);
        this.windowPanel.add(bgColor2Panel);
        JLabel bgColor2Label = new JLabel("Color (2)", SwingConstants.LEFT);
        bgColor2Panel.add(bgColor2Label);
        bgColor2Label.setVisible(true);
        JLabel bgRed2Label = new JLabel("R \u8d64 ", SwingConstants.RIGHT);
        bgRed2Label.setForeground(new Color(180, 0, 0));
        bgColor2Panel.add(bgRed2Label);
        bgRed2Label.setVisible(true);
        this.bgRedField2 = new JTextField("0");
        bgColor2Panel.add(this.bgRedField2);
        this.bgRedField2.setVisible(true);
        JLabel bgGreen2Label = new JLabel("G \u7dd1  ", SwingConstants.RIGHT);
        bgGreen2Label.setForeground(new Color(0, 180, 0));
        bgColor2Panel.add(bgGreen2Label);
        bgGreen2Label.setVisible(true);
        this.bgGreenField2 = new JTextField("0");
        bgColor2Panel.add(this.bgGreenField2);
        this.bgGreenField2.setVisible(true);
        JLabel bgBlue2Label = new JLabel("B \u9752  ", SwingConstants.RIGHT);
        bgBlue2Label.setForeground(new Color(0, 0, 180));
        bgColor2Panel.add(bgBlue2Label);
        bgBlue2Label.setVisible(true);
        // The second background differs from the first: its blue defaults to 255, so it starts as
        // 0;0;255;255.
        this.bgBlueField2 = new JTextField("255");
        bgColor2Panel.add(this.bgBlueField2);
        this.bgBlueField2.setVisible(true);
        JLabel bgAlpha2Label = new JLabel("A \u03b1  ", SwingConstants.RIGHT);
        bgColor2Panel.add(bgAlpha2Label);
        bgAlpha2Label.setVisible(true);
        this.bgAlphaField2 = new JTextField("255");
        bgColor2Panel.add(this.bgAlphaField2);
        this.bgAlphaField2.setVisible(true);
        bgColor2Panel.setVisible(true);
        this.windowPanel.setVisible(true);
    }

    /**
     * Dispose.
     */
    public void dispose() {
        // frame is set by initComponent during construction; any exception from hiding or
        // disposing is ignored. Being public, this also lets callers close the window without
        // saving.
        try {
            this.frame.setVisible(false);
            this.frame.dispose();
        } catch (Exception ex) {
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Object eventSource = e.getSource();

        // pressed 'Add Path'
        if (eventSource == this.addPathButton) {
            // Starts in the working directory and accepts only directories; closing the chooser
            // without approving adds nothing.
            JFileChooser fileChooser = new JFileChooser(".");
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fileChooser.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                // Paths loaded from the settings end without a line break, so one is added first.
                String paths = this.libraryArea.getText();
                // Typed text that ends with Enter already ends in a break, so no blank line is
                // added; e.g. loaded "lib" plus chosen "/x" gives "lib", EOL, "/x", EOL.
                if (paths.length() != 0 && !paths.endsWith("\n") && !paths.endsWith("\r")) {
                    this.libraryArea.append(SystemScriptProcessSettingWindow.EOL);
                }
                this.libraryArea.append(file.getPath());
                // The trailing break lets the next addition skip the check above; on save, split
                // drops the empty piece after it, so no empty entry is written.
                this.libraryArea.append(SystemScriptProcessSettingWindow.EOL);
            }
        }

        // pressed 'Cancel'
        if (eventSource == this.CancelButton) {
            // Closes without writing, so every edit made in the window is discarded.
            this.dispose();
        }

        // pressed 'OK'
        if (eventSource == this.OKButton) {
            // A save error is shown to the user before the window closes.
            this.saveIniFile();
            // Runs after saveIniFile returns, whether or not the save worked, so after a failure
            // the edits are lost once the dialog is dismissed.
            this.dispose();
        }
    }
}
