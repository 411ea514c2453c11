/*
 * Builds and drives the Swing windows, panels and controls behind the GRAPHICS driver's GUI
 * natives. The constructor lists every native with the driver: creators go through create, all
 * others through gui, and both run their bodies on the event dispatch thread through onEdt and
 * wait for the result. Each component is a Part held in one Table under its ID. Natives find it
 * from argument 0, or argument 1 for a container, or slot 0 of a packed string array, and an
 * unknown ID stops the program. A picture is shown through a PictureIcon that reads the image at
 * each paint, so refresh(Picture) only has to repaint the parts that hold it.
 */
package fenrolio.process.system.driver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.TextComponent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import fenrolio.process.system.driver.GraphicsDriver.Picture;
import fenrolio.process.system.driver.ProcessDriver.Call;
import fenrolio.process.system.driver.ProcessDriver.Table;

/**
 * The GUI components of the GRAPHICS driver, in Swing on the event dispatch thread. Windows,
 * panels and controls share one ID table. A window or an absolute panel places what it holds at
 * the held component's location and size; the other panels lay them out.
 */
final class GraphicsComponents {

    /** Positions of a float slider between its bounds. */
    private static final int STEPS = 10000;

    /**
     * One listed component, split into the component that is placed in a container, the one that
     * holds its value, text, colours and font, and the container that takes mounted children; for
     * a plain control all three roles fall on one component, with content null.
     */
    private static final class Part {
        /** What is placed in a container (a window's frame, the scroll pane around a list). */
        final Component outer;
        /** What holds the value, text, colours and font (a window's content pane). */
        final Component inner;
        /** Where mounted components go, for containers. */
        final Container content;
        /**
         * The ID of the image given by setGraphics, or -1 until one is set; getComponentGraphics
         * returns it unchanged.
         */
        long graphics = -1;
        Picture picture;
        /**
         * The slider's bounds after slider() orders them; for a float slider they are the values
         * at positions 0 and STEPS.
         */
        double min;
        double max;
        /**
         * True for a float slider, whose JSlider runs from 0 to STEPS and is scaled into min..max;
         * false for an integer slider, whose JSlider holds the value itself.
         */
        boolean real;

        Part(Component outer, Component inner, Container content) {
            this.outer = outer;
            this.inner = inner;
            this.content = content;
        }
    }

    /** Draws the current pixels of an image, so a label follows its image. */
    private static final class PictureIcon implements Icon {
        final Picture picture;

        PictureIcon(Picture picture) {
            this.picture = picture;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.drawImage(picture.image, x, y, null);
        }

        /**
         * The size is asked of the image on each call rather than stored, as paintIcon does with
         * the pixels.
         */
        public int getIconWidth() {
            return picture.image.getWidth();
        }

        public int getIconHeight() {
            return picture.image.getHeight();
        }
    }

    private final GraphicsDriver driver;
    /**
     * The IDs of all windows, panels and controls; each creator returns the ID this table's add
     * gives.
     */
    private final Table<Part> part = new Table<Part>();

    GraphicsComponents(GraphicsDriver driver) {
        this.driver = driver;
        // Arguments 0 to 3 are the frame's bounds and argument 4 its title.
        create("createWindow", "string", c -> {
            JFrame frame = new JFrame(c.getString(4));
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // With no layout manager, the content pane places each added component at the bounds
            // it was given, which create sets from that component's arguments 0 to 3.
            frame.getContentPane().setLayout(null);
            frame.setBounds(i(c, 0), i(c, 1), i(c, 2), i(c, 3));
            frame.setVisible(true);
            // The frame is outer, so create skips its own bounds step and addComponent refuses it;
            // the content pane takes colours and children.
            return new Part(frame, frame.getContentPane(), frame.getContentPane());
        });
        create("createButton", "string", c -> control(new JButton(c.getString(4))));
        create("createTextField", "string", c -> control(new JTextField(c.getString(4))));
        // The scroll pane is what gets placed; the text area inside it keeps the text, so
        // getComponentText reads the area.
        create("createTextArea", "string", c -> scrolled(new JTextArea(c.getString(4))));
        create("createNativeTextField", "string", c -> control(new java.awt.TextField(c.getString(4))));
        create("createNativeTextArea", "string", c -> control(new java.awt.TextArea(c.getString(4))));
        create("createTextLabel", "string", c -> control(new JLabel(c.getString(4))));
        create("createGraphicsLabel", "int", c -> {
            Part label = control(new JLabel());
            // The image ID in argument 4 is kept in the Part as well as shown on the label.
            setGraphics(label, c.getInt(4), driver.picture(c, 4));
            return label;
        });
        create("createCheckBox", "string,bool", c -> control(new JCheckBox(c.getString(4), c.getBool(5))));
        // The field starts empty; items come from createSelectField_ADD_ITEM or setComponentList.
        create("createSelectField", "", c -> control(new JComboBox<String>(new DefaultComboBoxModel<String>())));
        create("createSelectArea", "", c -> scrolled(new JList<String>(new DefaultListModel<String>())));
        for (String direction : new String[] { "Vertical", "Horizontal" }) {
            // Each loop pass captures its own orientation, so the three natives of that pass make
            // sliders of one direction.
            int orientation = direction.equals("Vertical") ? JSlider.VERTICAL : JSlider.HORIZONTAL;
            // Without given bounds a float slider runs from 0.0 to 1.0.
            create("create" + direction + "Slider", "float", c -> slider(orientation, true, c.getFloat(4), 0.0, 1.0));
            // The bounds can come in either order, since slider() takes their minimum and maximum:
            // bounds 10 and 2 give min 2 and max 10.
            create("create" + direction + "Slider_FVALUE_FMAX_FMIN", "float,float,float",
                    c -> slider(orientation, true, c.getFloat(4), c.getFloat(5), c.getFloat(6)));
            // The integer values are cast to int and become the JSlider's own range.
            create("create" + direction + "Slider_IVALUE_IMAX_IMIN", "int,int,int",
                    c -> slider(orientation, false, c.getInt(4), c.getInt(5), c.getInt(6)));
        }
        // Like a window's content pane, this panel has no layout manager and places children at
        // their own bounds.
        create("createPanel", "", c -> panel(new JPanel(null)));
        create("createGridPanel", "int,int", c -> panel(new JPanel(new GridLayout(i(c, 4), i(c, 5)))));
        create("createFlowPanel", "", c -> panel(new JPanel(new FlowLayout())));
        create("createVerticalPanel", "", c -> box(BoxLayout.Y_AXIS));
        create("createLevelPanel", "", c -> box(BoxLayout.X_AXIS));
        // The tabbed pane is also the content, so addComponent adds each child as a tab titled
        // with that child's text.
        create("createTabPanel", "", c -> panel(new JTabbedPane()));
        create("createScrollPanel", "", c -> {
            JScrollPane scroll = new JScrollPane();
            // The viewport is the content, but addComponent calls setViewportView, so a later
            // child replaces the one shown.
            return new Part(scroll, scroll, scroll.getViewport());
        });
        // combo() stops the program unless argument 0 names a select field.
        gui("createSelectField_ADD_ITEM", "int,string", "", c -> combo(c, part(c)).addItem(c.getString(1)));
        // Slot 0 of the packed array is the component ID and the rest are the new items.
        gui("createSelectArea_SET_LIST", "string[]", "", c -> setList(c, packed(c), items(c)));

        // Argument 0 is the component and argument 1 the container it goes into.
        gui("addComponent", "int,int", "", c -> {
            Part p = part(c), to = container(c);
            // A frame can't be placed inside another component, so windows are refused here.
            if (p.outer instanceof JFrame) {
                c.stop("ウィンドウは配置できません。 / A window can not be added to a container.");
            }
            // Tabbed panes and scroll panes each have their own way to take a child; every other
            // container adds it to its content.
            if (to.outer instanceof JTabbedPane) {
                ((JTabbedPane) to.outer).addTab(text(p), p.outer);
            } else if (to.outer instanceof JScrollPane) {
                ((JScrollPane) to.outer).setViewportView(p.outer);
            } else {
                // A window's content pane or an absolute panel keeps the child's bounds; grid,
                // flow and box panels lay it out instead.
                to.content.add(p.outer);
            }
            // Revalidating the container makes its layout account for the new child before it
            // repaints.
            refresh(to);
        });
        gui("removeComponent", "int,int", "", c -> {
            Part p = part(c), from = container(c);
            // A component that is not held directly by this container is left where it is, and the
            // program is not stopped.
            if (p.outer.getParent() == from.content) {
                from.content.remove(p.outer);
                refresh(from);
            }
        });
        // The ID is removed first, so it no longer resolves; the IDs of components inside a
        // disposed panel stay in the table.
        gui("disposeComponent", "int", "", c -> {
            Part p = part(c);
            part.remove(c.getInt(0));
            dispose(p);
        });
        gui("repaintComponent", "int", "", c -> refresh(part(c)));
        gui("setComponentVertex", "int,int,int", "", c -> part(c).outer.setLocation(i(c, 1), i(c, 2)));
        // The location is relative to the parent container, or to the screen for a window.
        gui("getComponentVertex", "int", "int[]", c -> {
            Component outer = part(c).outer;
            c.resultArray(new int[] { outer.getX(), outer.getY() });
        });
        // A window only gets its size; other components also get it as their preferred size, which
        // layout panels use.
        gui("setComponentSize", "int,int,int", "", c -> {
            Part p = part(c);
            p.outer.setSize(i(c, 1), i(c, 2));
            if (!(p.outer instanceof JFrame)) {
                p.outer.setPreferredSize(new Dimension(i(c, 1), i(c, 2)));
                refresh(p);
            }
        });
        gui("getComponentSize", "int", "int[]", c -> {
            Component outer = part(c).outer;
            c.resultArray(new int[] { outer.getWidth(), outer.getHeight() });
        });
        gui("getComponentInnerSize", "int", "int[]", c -> {
            Part p = part(c);
            // Borders such as a titled border are taken off through the insets; a frame is not a
            // JComponent and counts zero insets.
            Insets insets = p.outer instanceof JComponent ? ((JComponent) p.outer).getInsets() : new Insets(0, 0, 0, 0);
            // For a window the content pane is measured, so the frame's title bar and edges are
            // left out.
            Component sized = p.outer instanceof JFrame ? p.inner : p.outer;
            c.resultArray(new int[] { sized.getWidth() - insets.left - insets.right, sized.getHeight() - insets.top - insets.bottom });
        });
        // Arguments 1 to 4 give the foreground RGBA and 5 to 8 the background, in the order
        // getComponentColor returns them.
        gui("setComponentColor", "int,int,int,int,int,int,int,int,int", "", c -> {
            Part p = part(c);
            Color background = GraphicsRenderer.color(c, 5);
            // Both outer and inner are coloured, so a scrolled area changes its pane as well as
            // the area in it.
            for (Component target : new Component[] { p.outer, p.inner }) {
                target.setForeground(GraphicsRenderer.color(c, 1));
                target.setBackground(background);
                // A background alpha of 0 turns the component non-opaque, so its parent shows
                // through.
                if (target instanceof JComponent) {
                    ((JComponent) target).setOpaque(background.getAlpha() != 0);
                }
            }
            refresh(p);
        });
        gui("getComponentColor", "int", "int[]", c -> {
            Component inner = part(c).inner;
            // Colours are read from inner, which for a window is the content pane rather than the
            // frame.
            Color f = inner.getForeground(), b = inner.getBackground();
            c.resultArray(new int[] { f.getRed(), f.getGreen(), f.getBlue(), f.getAlpha(), b.getRed(), b.getGreen(), b.getBlue(), b.getAlpha() });
        });
        gui("setComponentText", "int,string", "", c -> setText(part(c), c.getString(1)));
        gui("getComponentText", "int", "string", c -> c.result(text(part(c))));
        gui("setComponentGraphics", "int,int", "", c -> setGraphics(part(c), c.getInt(1), driver.picture(c, 1)));
        gui("getComponentGraphics", "int", "int", c -> c.result(part(c).graphics));
        gui("setComponentVisible", "int,bool", "", c -> part(c).outer.setVisible(c.getBool(1)));
        gui("getComponentVisible", "int", "bool", c -> c.result(part(c).outer.isVisible()));
        gui("setComponentFontName", "int,string", "", c -> font(part(c), f -> new Font(c.getString(1), f.getStyle(), f.getSize())));
        // deriveFont with a float changes only the size and keeps the family and style.
        gui("setComponentFontSize", "int,int", "", c -> font(part(c), f -> f.deriveFont((float) c.getInt(1))));
        // style() sets or clears only the bold bit and keeps any italic bit.
        gui("setComponentFontBold", "int,bool", "", c -> font(part(c), f -> f.deriveFont(style(f.getStyle(), Font.BOLD, c.getBool(1)))));
        gui("setComponentFontItalic", "int,bool", "", c -> font(part(c), f -> f.deriveFont(style(f.getStyle(), Font.ITALIC, c.getBool(1)))));

        gui("setComponentFloatValue", "int,float", "", c -> setNumber(c, part(c), c.getFloat(1)));
        gui("getComponentFloatValue", "int", "float", c -> c.result(number(c, part(c))));
        gui("setComponentIntegerValue", "int,int", "", c -> setNumber(c, part(c), c.getInt(1)));
        // The number is rounded: a float slider at 0.6 gives 1, a select field with nothing
        // selected gives -1.
        gui("getComponentIntegerValue", "int", "int", c -> c.result(Math.round(number(c, part(c)))));
        gui("setComponentState", "int,bool", "", c -> button(c, part(c)).setSelected(c.getBool(1)));
        gui("getComponentState", "int", "bool", c -> c.result(button(c, part(c)).isSelected()));
        gui("setComponentList", "string[]", "", c -> setList(c, packed(c), items(c)));
        gui("getComponentList", "int", "string[]", c -> c.resultArray(list(c, part(c)).toArray(new String[0])));
        // Each item text is matched to the index of its first occurrence in the list; texts that
        // are not in the list are skipped.
        gui("setComponentListSelected", "string[]", "", c -> {
            Part p = packed(c);
            List<String> list = list(c, p);
            ArrayList<Integer> index = new ArrayList<Integer>();
            for (String item : items(c)) {
                if (list.contains(item)) {
                    index.add(list.indexOf(item));
                }
            }
            select(c, p, index.stream().mapToInt(Integer::intValue).toArray());
        });
        // Returns the texts of the selected indexes; a select field yields at most one.
        gui("getComponentListSelected", "int", "string[]", c -> {
            Part p = part(c);
            List<String> list = list(c, p);
            int[] index = selected(c, p);
            String[] item = new String[index.length];
            for (int k = 0; k < index.length; k++) {
                item[k] = list.get(index[k]);
            }
            c.resultArray(item);
        });
        // The packed items are index numbers as text, e.g. {"5", "0", "2"} selects indexes 0 and 2
        // of component 5.
        gui("setComponentIntArrayValue", "string[]", "", c -> {
            Part p = packed(c);
            // Called only so that the program stops unless the component is a select field or
            // area.
            list(c, p);
            String[] item = items(c);
            int[] index = new int[item.length];
            for (int k = 0; k < item.length; k++) {
                index[k] = Integer.parseInt(item[k].trim());
            }
            select(c, p, index);
        });
        gui("getComponentIntArrayValue", "int", "int[]", c -> c.resultArray(selected(c, part(c))));
    }

    /** Lists a native whose body runs on the event dispatch thread. */
    private void gui(String name, String argumentTypes, String returnType, Consumer<Call> body) {
        // The body is wrapped as a supplier returning null so that onEdt serves natives with and
        // without results.
        driver.add(name, argumentTypes, returnType, c -> onEdt(c, () -> {
            body.accept(c);
            return null;
        }));
    }

    /** Lists a creator taking x, y, width, height and the further arguments; it returns the new ID. */
    private void create(String name, String moreTypes, Function<Call, Part> body) {
        // The creator's further arguments therefore start at index 4.
        String types = moreTypes.length() == 0 ? "int,int,int,int" : "int,int,int,int," + moreTypes;
        // part.add runs on the calling thread after onEdt has returned the built Part.
        driver.add(name, types, "int", c -> c.result(part.add(onEdt(c, () -> {
            Part p = body.apply(c);
            // A window already got its bounds in createWindow; other components get both their
            // bounds and a matching preferred size here.
            if (!(p.outer instanceof JFrame)) {
                p.outer.setBounds(i(c, 0), i(c, 1), i(c, 2), i(c, 3));
                p.outer.setPreferredSize(new Dimension(i(c, 2), i(c, 3)));
            }
            return p;
        }))));
    }

    /**
     * Runs the body at once when already on the event dispatch thread, because invokeAndWait may
     * not be called from that thread; otherwise it waits for the body to finish there.
     */
    private static <T> T onEdt(Call c, Supplier<T> body) {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return body.get();
            }
            // A list carries the result out of the lambda, which can't assign to a local variable.
            ArrayList<T> result = new ArrayList<T>();
            SwingUtilities.invokeAndWait(() -> result.add(body.get()));
            return result.get(0);
        } catch (InvocationTargetException e) {
            // Failures inside the body arrive wrapped; a missing display stops the program and
            // other unchecked exceptions are rethrown as they were.
            if (e.getCause() instanceof HeadlessException) {
                c.stop("画面がないため、GUIを使えません。 / No display for the GUI.");
            }
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (HeadlessException e) {
            c.stop("画面がないため、GUIを使えません。 / No display for the GUI.");
            return null;
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * A control has no content, so container() rejects it as the target of addComponent.
     */
    private static Part control(Component control) {
        return new Part(control, control, null);
    }

    private static Part scrolled(Component view) {
        // The scroll pane is placed and the view keeps the value and text.
        return new Part(new JScrollPane(view), view, null);
    }

    private static Part panel(JComponent panel) {
        return new Part(panel, panel, panel);
    }

    /**
     * BoxLayout needs the panel it lays out, so the panel is made before its layout.
     */
    private static Part box(int axis) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axis));
        return panel(panel);
    }

    private static Part slider(int orientation, boolean real, double value, double bound1, double bound2) {
        double min = Math.min(bound1, bound2), max = Math.max(bound1, bound2);
        // A float slider always has positions 0 to STEPS and starts at 0; an integer slider starts
        // at its minimum before setNumber moves it.
        JSlider slider = real ? new JSlider(orientation, 0, STEPS, 0) : new JSlider(orientation, (int) min, (int) max, (int) min);
        Part p = control(slider);
        p.real = real;
        p.min = min;
        p.max = max;
        // No Call is passed, since the slider branch of setNumber never uses it.
        setNumber(null, p, value);
        return p;
    }

    private Part part(Call c) {
        Part p = part.get(c.getInt(0));
        if (p == null) {
            c.stop("GUIコンポーネントが存在しません。 / No component of ID " + c.getInt(0) + ".");
        }
        return p;
    }

    /**
     * The container comes from argument 1 and must have content; a control has none and stops the
     * program.
     */
    private Part container(Call c) {
        Part p = part.get(c.getInt(1));
        if (p == null || p.content == null) {
            c.stop("コンテナが存在しません。 / No container of ID " + c.getInt(1) + ".");
        }
        return p;
    }

    /** The component named in slot 0 of a packed string array. */
    private Part packed(Call c) {
        String[] item = c.getStrings(0);
        // An empty array has no slot 0 and stops the program like an unknown ID.
        Part p = item.length == 0 ? null : part.get(Long.parseLong(item[0].trim()));
        if (p == null) {
            c.stop("GUIコンポーネントが存在しません。 / No component of ID " + (item.length == 0 ? "" : item[0]) + ".");
        }
        return p;
    }

    /** The items of a packed string array (after its slot 0). */
    private static String[] items(Call c) {
        String[] item = c.getStrings(0);
        // For {"7", "a", "b"} this gives {"a", "b"}; an empty array gives an empty one.
        String[] rest = new String[Math.max(0, item.length - 1)];
        System.arraycopy(item, 1, rest, 0, rest.length);
        return rest;
    }

    private static void refresh(Part p) {
        p.outer.revalidate();
        p.outer.repaint();
    }

    /**
     * A window is closed; any other component is taken out of its parent, which is laid out again.
     */
    private static void dispose(Part p) {
        if (p.outer instanceof JFrame) {
            ((JFrame) p.outer).dispose();
        } else if (p.outer.getParent() != null) {
            Container parent = p.outer.getParent();
            parent.remove(p.outer);
            parent.revalidate();
            parent.repaint();
        }
    }

    /** Shows the image on a label or button. */
    private static void setGraphics(Part p, long id, Picture picture) {
        // Only labels and buttons show the image, but the ID and picture are recorded for any
        // component, so refresh(Picture) repaints it too.
        if (p.inner instanceof JLabel) {
            ((JLabel) p.inner).setIcon(new PictureIcon(picture));
        } else if (p.inner instanceof AbstractButton) {
            ((AbstractButton) p.inner).setIcon(new PictureIcon(picture));
        }
        p.graphics = id;
        p.picture = picture;
        refresh(p);
    }

    private static String text(Part p) {
        // A window's text is its frame title; for other kinds inner is read, so a scrolled area
        // gives its area's text.
        Component c = p.outer instanceof JFrame ? p.outer : p.inner;
        if (c instanceof JFrame) {
            return ((JFrame) c).getTitle();
        } else if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        } else if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        } else if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        } else if (c instanceof TextComponent) {
            return ((TextComponent) c).getText();
        } else if (c instanceof JComboBox) {
            Object item = ((JComboBox<?>) c).getSelectedItem();
            return item == null ? "" : item.toString();
        } else if (c instanceof JList) {
            Object item = ((JList<?>) c).getSelectedValue();
            return item == null ? "" : item.toString();
        } else if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder) {
            return ((TitledBorder) ((JComponent) c).getBorder()).getTitle();
        }
        return "";
    }

    /** Sets the text; on a select field or area it selects that item, on a panel it is the title. */
    private static void setText(Part p, String text) {
        // The last branch applies only to components with content, so an empty text removes a
        // panel's border.
        Component c = p.outer instanceof JFrame ? p.outer : p.inner;
        if (c instanceof JFrame) {
            ((JFrame) c).setTitle(text);
        } else if (c instanceof AbstractButton) {
            ((AbstractButton) c).setText(text);
        } else if (c instanceof JLabel) {
            ((JLabel) c).setText(text);
        } else if (c instanceof JTextComponent) {
            ((JTextComponent) c).setText(text);
        } else if (c instanceof TextComponent) {
            ((TextComponent) c).setText(text);
        } else if (c instanceof JComboBox) {
            ((JComboBox<?>) c).setSelectedItem(text);
        } else if (c instanceof JList) {
            ((JList<?>) c).setSelectedValue(text, true);
        } else if (p.content != null && c instanceof JComponent) {
            ((JComponent) c).setBorder(text.length() == 0 ? null : new TitledBorder(text));
        }
        refresh(p);
    }

    private static void font(Part p, UnaryOperator<Font> change) {
        for (Component target : new Component[] { p.outer, p.inner }) {
            Font font = target.getFont();
            // A component without a font starts from Dialog, plain, size 12.
            target.setFont(change.apply(font == null ? new Font(Font.DIALOG, Font.PLAIN, 12) : font));
        }
        refresh(p);
    }

    /**
     * For style 3 (bold and italic), bit Font.BOLD (1) and on false, the result is 2, italic
     * alone.
     */
    private static int style(int style, int bit, boolean on) {
        return on ? style | bit : style & ~bit;
    }

    /** The value of a slider, or the selected index of a select field or area (-1 for none). */
    private static double number(Call c, Part p) {
        if (p.inner instanceof JSlider) {
            int value = ((JSlider) p.inner).getValue();
            // A float slider maps its position into the bounds: min 2, max 10 and position 2500
            // give 2 + 8 * 2500 / 10000 = 4.0.
            return p.real ? p.min + (p.max - p.min) * value / STEPS : value;
        } else if (p.inner instanceof JComboBox) {
            return ((JComboBox<?>) p.inner).getSelectedIndex();
        } else if (p.inner instanceof JList) {
            return ((JList<?>) p.inner).getSelectedIndex();
        }
        c.stop(NO_VALUE);
        return 0;
    }

    private static void setNumber(Call c, Part p, double value) {
        if (p.inner instanceof JSlider) {
            // The inverse of number(): value 4 with min 2 and max 10 gives position 2500; equal
            // bounds give position 0.
            double position = p.real ? (p.max == p.min ? 0 : (value - p.min) / (p.max - p.min) * STEPS) : value;
            ((JSlider) p.inner).setValue((int) Math.round(position));
        } else if (p.inner instanceof JComboBox || p.inner instanceof JList) {
            // A select field or area gets the single index, truncated to an int.
            select(c, p, new int[] { (int) value });
        } else {
            c.stop(NO_VALUE);
        }
    }

    /**
     * Only check boxes have a state; a plain button stops the program.
     */
    private static AbstractButton button(Call c, Part p) {
        if (!(p.inner instanceof JCheckBox)) {
            c.stop(NO_VALUE);
        }
        return (AbstractButton) p.inner;
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<String> combo(Call c, Part p) {
        if (!(p.inner instanceof JComboBox)) {
            c.stop(NO_VALUE);
        }
        return (JComboBox<String>) p.inner;
    }

    /** The items of a select field or area. */
    private static List<String> list(Call c, Part p) {
        // Items are turned into strings, so a model of other objects yields their toString text.
        ArrayList<String> items = new ArrayList<String>();
        if (p.inner instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) p.inner;
            for (int k = 0; k < combo.getItemCount(); k++) {
                items.add(String.valueOf(combo.getItemAt(k)));
            }
        } else if (p.inner instanceof JList) {
            JList<?> list = (JList<?>) p.inner;
            for (int k = 0; k < list.getModel().getSize(); k++) {
                items.add(String.valueOf(list.getModel().getElementAt(k)));
            }
        } else {
            c.stop(NO_VALUE);
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static void setList(Call c, Part p, String[] items) {
        // Replacing the model drops the old items together with their selection.
        if (p.inner instanceof JComboBox) {
            ((JComboBox<String>) p.inner).setModel(new DefaultComboBoxModel<String>(items));
        } else if (p.inner instanceof JList) {
            DefaultListModel<String> model = new DefaultListModel<String>();
            for (String item : items) {
                model.addElement(item);
            }
            ((JList<String>) p.inner).setModel(model);
        } else {
            c.stop(NO_VALUE);
        }
        refresh(p);
    }

    private static int[] selected(Call c, Part p) {
        // Called to stop the program unless the component is a select field or area, so the JList
        // cast below is reached only for a list.
        list(c, p);
        if (p.inner instanceof JComboBox) {
            int index = ((JComboBox<?>) p.inner).getSelectedIndex();
            return index < 0 ? new int[0] : new int[] { index };
        }
        return ((JList<?>) p.inner).getSelectedIndices();
    }

    /** Selects the indexes of a select field (its first one) or area; none clears the selection. */
    private static void select(Call c, Part p, int[] index) {
        if (p.inner instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) p.inner;
            // No indexes gives -1, which clears the selection of a select field.
            int first = index.length == 0 ? -1 : index[0];
            // Indexes below -1 or at or past the item count stop the program.
            if (first < -1 || combo.getItemCount() <= first) {
                c.stop("選択肢がありません。 / No item of index " + first + ".");
            }
            combo.setSelectedIndex(first);
        } else {
            ((JList<?>) p.inner).setSelectedIndices(index);
        }
    }

    private static final String NO_VALUE = "このGUIコンポーネントには、その値がありません。 / The component has no such value.";

    /** Repaints the components that show the picture. */
    void refresh(Picture picture) {
        // Runs on the calling thread and queues each repaint with invokeLater instead of waiting
        // for it.
        for (Part p : part.values()) {
            if (p.picture == picture) {
                SwingUtilities.invokeLater(() -> refresh(p));
            }
        }
    }

    /** Disposes the windows. */
    void dispose() {
        // The parts are copied before the table is cleared, so their IDs stop resolving at once
        // while only the frames are disposed later on the event dispatch thread.
        List<Part> parts = new ArrayList<Part>(part.values());
        part.clear();
        SwingUtilities.invokeLater(() -> parts.stream().filter(p -> p.outer instanceof JFrame).forEach(p -> ((JFrame) p.outer).dispose()));
    }

    /**
     * Narrows an integer argument to int, as Swing's bounds and sizes take.
     */
    private static int i(Call c, int i) {
        return (int) c.getInt(i);
    }
}
