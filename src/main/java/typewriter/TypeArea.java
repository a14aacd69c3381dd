/*
 * Builds a typewriter-like writing panel: a word-wrapping monospaced JTextArea inside a scroll
 * pane with both scroll bars hidden. The inner area's inherited key actions and its mouse
 * listeners are stripped at construction, with Tab and Enter actions put back, and the mouse wheel
 * scrolls by text lines. Callers add their own key bindings, listeners and colours through this
 * panel, which forwards each to the inner area. Text leaves through getText or doPrint, which
 * hands it to a print assistant looked up by class name at run time.
 */
package typewriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.print.PrinterException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultEditorKit;

import print.AssistantFace;

public class TypeArea extends JPanel {

    private JScrollPane jScrollPane;
    /**
     * Created as a CrippleArea; every listener, binding and text call on this panel is forwarded
     * to it.
     */
    private JTextArea textArea;

    /**
     * Cripple the JTextArea's default behaviors.
     */
    @SuppressWarnings("serial")
	private class CrippleArea extends JTextArea {

        /**
         * The body runs after JTextArea's constructor has installed its UI, caret and action maps,
         * so the removals below find them.
         */
        public CrippleArea() {
            ActionMap map = this.getActionMap();
            map = map.getParent(); // The default actions sit three parent levels up.
            map = map.getParent();
            map = map.getParent();
            map.clear(); // Drop the inherited default actions.
            map.put("insert-tab", new DefaultEditorKit.InsertTabAction()); //Turning Tab back on
            // The cleared map is shared by every text area, so later areas need Enter back too.
            map.put("insert-break", new DefaultEditorKit.InsertBreakAction());

            // The caret is among these listeners, so after removal clicks and drags no longer move
            // the caret or select text.
            MouseListener[] ml = this.getMouseListeners(); //Removing the mouse click handling
            for (MouseListener mouseListener : ml) {
                this.removeMouseListener(mouseListener);
            }

            MouseMotionListener[] mml = this.getMouseMotionListeners(); //Removing the mouse drag handling
            for (MouseMotionListener mouseMotionListener : mml) {
                this.removeMouseMotionListener(mouseMotionListener);
            }
        }
    }

    public TypeArea() {
        this.setLayout(new BorderLayout());

        textArea = new CrippleArea();
        textArea.setText("");
        jScrollPane = new JScrollPane(textArea);
        add(jScrollPane, BorderLayout.CENTER);

        // The scroll bars are hidden but still hold the view position, which the wheel handler
        // below changes through the vertical bar's value.
        jScrollPane.setBorder(null);
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane.setPreferredSize(new Dimension(700, 500));

        textArea.setColumns(20);
        textArea.setFont(new Font("Courier", Font.PLAIN, 18));
        textArea.setLineWrap(true);
        textArea.setTabSize(4);
        textArea.setWrapStyleWord(true);
        textArea.setAutoscrolls(false);

        // Scroll by whole lines of the current font.
        textArea.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Example: with a line height of 21 and getUnitsToScroll of 3, a value of 100
                // becomes 163; negative units scroll up, and the bar's model clamps values beyond
                // its range.
                int value = jScrollPane.getVerticalScrollBar().getValue();
                FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
                int lineHeight = fm.getHeight();
                value += e.getUnitsToScroll()*lineHeight;
                jScrollPane.getVerticalScrollBar().setValue(value);
            }
        });

    }

    /**
     * Focus goes to the inner text area, the component that actually receives keys.
     */
    @Override
    public void requestFocus() {
        textArea.requestFocus();
    }

    public void addCaretListener(CaretListener listener) {
        textArea.addCaretListener(listener);
    }

    /**
     * The caret uses the foreground colour so it stays visible on the background.
     */
    public void setColorScheme(ColorScheme scheme) {
        textArea.setForeground(scheme.getForeground());
        textArea.setBackground(scheme.getBackground());
        textArea.setCaretColor(scheme.getForeground());
    }

    /**
     * Maps the keystroke to name in the area's focused input map and name to action in its own
     * action map; the same keystroke or name again replaces the earlier entry.
     */
    public synchronized void putInputMap(KeyStroke keyStroke, String name, Action action) {
        textArea.getInputMap().put(keyStroke, name);
        textArea.getActionMap().put(name, action);
    }

    /**
     * Overrides the panel's own method, so key listeners attach to the text area rather than to
     * this panel.
     */
    public synchronized void addKeyListener(KeyListener listener) {
        textArea.addKeyListener(listener);
    }

    public synchronized void addFocusListener(FocusListener listener) {
        textArea.addFocusListener(listener);
    }

    public void doPrint(JFrame frame) throws PrinterException {
        // The print assistant is loaded by name at run time.
        AssistantFace assistant=null;
        try {
            // Calls the first public constructor with no arguments, so that constructor must take
            // none. A missing class or failed construction throws PrinterException, and nothing
            // is printed. PrinterException from print propagates to the caller.
            assistant = (AssistantFace) Class.forName("print.PrintAssistant").getConstructors()[0].newInstance();
            assistant.print(textArea.getText(), frame);
        } catch (InstantiationException e) {
            throw new PrinterException(e.toString());
        } catch (IllegalAccessException e) {
            throw new PrinterException(e.toString());
        } catch (InvocationTargetException e) {
            // Reports the exception thrown inside the constructor rather than the reflective
            // wrapper.
            throw new PrinterException(e.getCause().toString());
        } catch (ClassNotFoundException e) {
            throw new PrinterException(e.toString());
        }
    }

    public String getText() {
        return textArea.getText();
    }

    /**
     * Only the preferred size changes; it shows on the parent's next layout.
     */
    public void setTheSize(int width, int height) {
        jScrollPane.setPreferredSize(new Dimension(width, height));
    }

    public void clear() {
        textArea.setText("");
    }

    /**
     * Puts CR LF before each line except into an empty area: appending "a" then "b" gives
     * "a\r\nb", while appending "" to an empty area leaves it empty, so the next line gets no
     * separator.
     */
    public void appendLine(String line) {
        if (!textArea.getText().equals("")) {
            textArea.append("\r\n");
        }
        textArea.append(line);
    }


}
