/*
 * Drives the GUI library with scripts through ScriptRunner, then checks both the printed values
 * and the Swing windows those scripts leave behind. The frame helper looks a window up by title
 * after flushing the event dispatch thread, so a test calls it only once ScriptRunner.run has
 * returned. The first test reads its output by line index, so a println added to its script shifts
 * every later assertion.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The GUI library through the program (needs a display: Xvfb): components and their values,
 * mounting in containers, and a graphics label showing its image's current pixels.
 */
class GUILibraryTest {

    /** The window of that title, on the event dispatch thread's side once pending work is done. */
    private static JFrame frame(String title) throws Exception {
        // An empty invokeAndWait returns only after every event queued before it has run, so any
        // Swing work the script queued is finished before the windows are searched.
        SwingUtilities.invokeAndWait(() -> {
        });
        // The first JFrame with a matching title is returned, so each test must give its window a
        // title that no other test uses.
        for (Window window : Window.getWindows()) {
            if (window instanceof JFrame && title.equals(((JFrame) window).getTitle())) {
                return (JFrame) window;
            }
        }
        throw new AssertionError("no window " + title);
    }

    @Test
    void eachComponentKindTakesAndGivesItsValues() {
        String out = ScriptRunner.run("""
                import GUI;
                import Graphics;
                string items[] = {"apple", "banana", "cherry"};
                int id[19];
                id[0] = newWindow(0, 0, 300, 200, "values");
                id[1] = newButton(0, 0, 50, 20, "button");
                id[2] = newTextField(0, 0, 50, 20, "field");
                id[3] = newTextArea(0, 0, 50, 20, "area");
                id[4] = newSystemTextField(0, 0, 50, 20, "system field");
                id[5] = newSystemTextArea(0, 0, 50, 20, "system area");
                id[6] = newTextLabel(0, 0, 50, 20, "label");
                id[7] = newCheckBox(0, 0, 50, 20, "check", true);
                id[8] = newSelectField(0, 0, 50, 20, items);
                id[9] = newSelectArea(0, 0, 50, 20, items);
                id[10] = newPanel(0, 0, 50, 20, "panel");
                id[11] = newGridPanel(0, 0, 50, 20, "grid", 2, 2);
                id[12] = newFlowPanel(0, 0, 50, 20, "flow");
                id[13] = newVerticalPanel(0, 0, 50, 20, "vertical");
                id[14] = newHorizontalPanel(0, 0, 50, 20, "horizontal");
                id[15] = newLevelPanel(0, 0, 50, 20, "level");
                id[16] = newTabPanel(0, 0, 50, 20, "tabs");
                id[17] = newScrollPanel(0, 0, 50, 20, "scroll");
                id[18] = newGraphicsLabel(0, 0, 50, 20, newGraphics());
                for(int i=0; i<19; i++){ print(getComponentText(id[i]), "|"); }
                println();
                setComponentText(id[2], "typed");
                setComponentString(id[5], "typed too");
                println(getComponentText(id[2]), " ", getComponentValueString(id[5]), " ", getComponentBool(id[7]));
                setComponentState(id[7], false);
                println(getComponentValueBool(id[7]), " ", getComponentText(id[8]), " ", getComponentInt(id[8]));
                int v1 = newVerticalSlider(0, 0, 20, 80, 0.25);
                int v2 = newVerticalSlider(0, 0, 20, 80, 3.0, 4.0, 2.0);
                int h1 = newHorizontalSlider(0, 0, 80, 20, 5, 0, 10);
                int h2 = newHorizontalSlider(0, 0, 80, 20, 15, 20, 10);
                println(getComponentFloat(v1), " ", getComponentValue(v2), " ", getComponentValueInt(h1), " ", getComponentInt(h2));
                setComponentValueFloat(v2, 3.5);
                setComponentValueInt(h1, 7);
                println(getComponentValueFloat(v2), " ", getComponentInt(h1));
                setComponentInt(id[8], 2);
                int both[] = {0, 2};
                setComponentIntArray(id[9], both);
                string sel[] = getComponentText(id[9], SELECTED);
                println(getComponentText(id[8]), " ", sel[0], sel[1], " ", getComponentIntArray(id[9])[1]);
                string fruit[] = {"banana"};
                setComponentText(id[9], fruit, SELECTED);
                string more[] = {"x", "y"};
                setComponentStringArray(id[8], more, LISTED);
                println(getComponentIntArray(id[9])[0], " ", getComponentStringArray(id[8], LISTED)[1], length(getComponentText(id[8], LISTED)));
                setComponentColor(id[6], 1, 2, 3, 255, 4, 5, 6, 255);
                int c[] = getComponentColor(id[6]);
                println(c[0], c[1], c[2], c[4], c[5], c[6]);
                setComponentLocation(id[1], 7, 8);
                setComponentSize(id[1], 60, 30);
                println(getComponentLocation(id[1])[0], getComponentLocation(id[1])[1], " ", getComponentSize(id[1])[0], "x", getComponentSize(id[1])[1]);
                hideComponent(id[6]);
                print(getComponentVisible(id[6]));
                setComponentVisible(id[6], true);
                println(" ", getComponentVisible(id[6]), " ", getComponentGraphics(id[18]));
                setComponentFont(id[1], "Serif");
                setComponentFontSize(id[1], 20);
                setComponentFontBold(id[1], true);
                setComponentFontItalic(id[1], true);
                getComponentState(id[1]);
                """);
        String[] line = out.split("\n");
        // Each kind prints its text. The select field gives its selected first item, apple, while
        // the select area, with nothing selected, and the graphics label give empty text. The
        // final bar follows the nineteenth entry.
        assertEquals("values|button|field|area|system field|system area|label|check|apple||panel|grid|flow|vertical|horizontal|level|tabs|scroll||",
                line[0]);
        // The check box still holds the true it was created with.
        assertEquals("typed typed too true", line[1]);
        // Once its state is cleared the check box reads false. The select field's int value is the
        // index of its selected item, 0 for apple.
        assertEquals("false apple 0", line[2]);
        // Each slider returns the value it was built with, even where the bounds come larger
        // first, as 4.0, 2.0 and 20, 10 do.
        assertEquals("0.25 3.0 5 15", line[3]);
        assertEquals("3.5 7", line[4]);
        // setComponentInt selects index 2, cherry. The select area's selection of indexes 0 and 2
        // reads back as the texts apple and cherry and as the ints 0 and 2.
        assertEquals("cherry applecherry 2", line[5]);
        // Selecting by the text banana gives index 1. The LISTED array replaces the field's items,
        // so its second item is y and its length is 2, printed together as y2.
        assertEquals("1 y2", line[6]);
        // getComponentColor returns the eight values in the order they were set, so indexes 0 to 2
        // and 4 to 6 give 1 to 6.
        assertEquals("123456", line[7]);
        assertEquals("78 60x30", line[8]);
        // The graphics label reports the ID of the image it shows: 1, the only graphics this
        // script creates.
        assertEquals("false true 1", line[9]);
        // getComponentState has no value for a button, so the script's last statement ends in an
        // error.
        assertTrue(line[10].contains("no such value"), out);
    }

    @Test
    void containersMountAndRemove() throws Exception {
        String out = ScriptRunner.run("""
                import GUI;
                int w = newWindow(0, 0, 400, 300, "mounting");
                int grid = newGridPanel(0, 0, 200, 100, "", 1, 2);
                int tabs = newTabPanel(200, 0, 200, 100, "");
                int scroll = newScrollPanel(0, 100, 200, 100, "");
                int a = newButton(0, 0, 50, 20, "a");
                int b = newButton(0, 0, 50, 20, "b");
                int p = newPanel(0, 0, 100, 100, "first");
                int q = newFlowPanel(0, 0, 100, 100, "second");
                int big = newTextArea(0, 0, 500, 500, "big");
                int c = newButton(5, 6, 30, 20, "c");
                mountComponent(grid, w);
                addComponent(tabs, w);
                mountComponent(scroll, w);
                mountComponent(a, grid);
                mountComponent(b, grid);
                mountComponent(p, tabs);
                mountComponent(q, tabs);
                mountComponent(big, scroll);
                mountComponent(c, p);
                removeComponent(b, grid);
                demountComponent(q, tabs);
                deleteComponent(c);
                println("ok");
                mountComponent(w, grid);
                """);
        // addComponent mounts just as mountComponent does, as the three content children checked
        // below show. Mounting a window inside a panel is the error that ends the script after ok.
        assertTrue(out.startsWith("ok\n") && out.contains("A window can not be added"), out);
        JFrame frame = frame("mounting");
        assertFalse(frame.isDisplayable());
        Container content = frame.getContentPane();
        // The content keeps mount order: grid, tabs, then scroll. The grid keeps only a, since b
        // was removed.
        assertEquals(3, content.getComponentCount());
        Component[] grid = ((JPanel) content.getComponent(0)).getComponents();
        assertEquals(1, grid.length);
        JTabbedPane tabs = (JTabbedPane) content.getComponent(1);
        // Only p remains as a tab, titled with the text it was created with. It is empty because
        // deleteComponent took c out of it.
        assertEquals(1, tabs.getTabCount());
        assertEquals("first", tabs.getTitleAt(0));
        assertEquals(0, ((JPanel) tabs.getComponentAt(0)).getComponentCount());
        // The text area is mounted inside its own JScrollPane, so the scroll panel's view is that
        // pane and the text area sits one level deeper.
        Component view = ((JScrollPane) content.getComponent(2)).getViewport().getView();
        assertTrue(((JScrollPane) view).getViewport().getView() instanceof JTextArea);
    }

    @Test
    void graphicsLabelFollowsItsImage() throws Exception {
        // The label is created while the image is red, and the image is then cleared to blue. A
        // blue label therefore shows that it draws the image's current pixels, not those at
        // creation.
        ScriptRunner.run("""
                import GUI;
                import Graphics;
                import Graphics2D;
                int g = newGraphics();
                int r = newGraphics2DRenderer(40, 30, g);
                setGraphics2DColor(r, 255, 0, 0, 255);
                clearGraphics2D(r);
                int w = newWindow(0, 0, 200, 200, "label");
                int label = newGraphicsLabel(10, 10, 40, 30, g);
                mountComponent(label, w);
                setGraphics2DColor(r, 0, 0, 255, 255);
                clearGraphics2D(r);
                paintGraphics2D(r);
                paintComponent(label);
                """);
        JLabel label = (JLabel) frame("label").getContentPane().getComponent(0);
        BufferedImage shown = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        // Painting runs on the event dispatch thread, as Swing requires, into an off-screen image
        // the size of the label.
        SwingUtilities.invokeAndWait(() -> label.paint(shown.getGraphics()));
        assertEquals(0xFF0000FF, shown.getRGB(20, 15));
    }
}
