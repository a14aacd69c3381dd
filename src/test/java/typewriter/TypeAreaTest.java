/*
 * Checks a TypeArea through the JTextArea inside its scroll pane: key and mouse events are
 * dispatched straight to that text area on the Swing thread, and results are read back through the
 * TypeArea's own methods. Each test gets a fresh, visible frame whose area holds the focus, and
 * the frame is disposed afterwards. waitFor polls for effects that arrive later, such as focus
 * changes and the printed PDF file.
 */
package typewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.*;

import org.junit.*;

/**
 * Drives a TypeArea shown in a window, as a host program holds it.
 */
public class TypeAreaTest {

    private JFrame frame;
    private TypeArea typeArea;
    /**
     * The text area wrapped by the TypeArea, found in show; events are sent to it directly.
     */
    private JTextArea inner;

    @BeforeClass
    public static void anotherAreaFirst() throws Exception {
        // A host may hold several areas; the first one clears the shared default actions.
        SwingUtilities.invokeAndWait(TypeArea::new);
    }

    @Before
    public void show() throws Exception {
        // Built with invokeAndWait so the fields are set before the test method runs.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            typeArea = new TypeArea();
            frame.add(typeArea);
            frame.pack();
            frame.setVisible(true);
            // Relies on the area's first child being a JScrollPane whose viewport view is the
            // JTextArea; the casts fail otherwise.
            inner = (JTextArea) ((JScrollPane) typeArea.getComponent(0)).getViewport().getView();
            typeArea.requestFocus();
        });
        // Key events go to the focus owner, so they are sent only once the area has the focus.
        waitFor(inner::isFocusOwner);
    }

    @After
    public void close() throws Exception {
        // Disposing leaves only the next test's own frame showing, which matters when the print
        // helper searches the open windows.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Polls up to 400 times, 50 ms apart (about 20 seconds), then asserts one last call, so a
     * condition that never holds fails the test instead of passing silently.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Sends a press and, for keys that make a character, a typed event, as a real keyboard would;
     * invokeAndWait means their effect is complete when key returns.
     */
    private void key(int code, char c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            inner.dispatchEvent(new KeyEvent(inner, KeyEvent.KEY_PRESSED, 0, 0, code, c));
            if (c != KeyEvent.CHAR_UNDEFINED) {
                inner.dispatchEvent(new KeyEvent(inner, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    @Test
    public void typingInsertsTextButEditingKeysAndMouseChangeNothing() throws Exception {
        key(KeyEvent.VK_A, 'a');
        // Enter and Tab arrive as typed characters and so are inserted like letters.
        key(KeyEvent.VK_ENTER, '\n');
        key(KeyEvent.VK_TAB, '\t');
        key(KeyEvent.VK_B, 'b');
        for (int code : new int[] {KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_LEFT, KeyEvent.VK_UP}) {
            key(code, KeyEvent.CHAR_UNDEFINED);
        }
        // A click near the top-left corner would move an ordinary caret to 0; here the caret must
        // stay at 4, the length of "a\n\tb".
        SwingUtilities.invokeAndWait(() -> inner.dispatchEvent(new MouseEvent(inner, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1)));
        assertEquals("a\n\tb", typeArea.getText());
        assertEquals(4, inner.getCaretPosition());
    }

    @Test
    public void wheelScrollsByLinesAndClampsAtTheEnd() throws Exception {
        JScrollBar bar = ((JScrollPane) typeArea.getComponent(0)).getVerticalScrollBar();
        int[] values = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 200; i++) {
                typeArea.appendLine("line " + i);
            }
            // Laying out the 200 lines first gives the scroll bar a range to move in.
            typeArea.validate();
            for (int i = 0; i < 2; i++) {
                // The same unit scroll with rotation 3, then 10000; the second far overshoots the
                // content.
                inner.dispatchEvent(new MouseWheelEvent(inner, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, i == 0 ? 3 : 10000));
                values[i] = bar.getValue();
            }
        });
        // Three lines of scrolling: with a font height of 17 pixels the bar moves to 51.
        assertEquals(3 * inner.getFontMetrics(inner.getFont()).getHeight(), values[0]);
        // Maximum minus visible amount is the largest value the bar can take.
        assertEquals(bar.getMaximum() - bar.getVisibleAmount(), values[1]);
    }

    @Test
    public void colorSchemeSetsForegroundBackgroundAndCaret() {
        typeArea.setColorScheme(new ColorScheme(Color.GREEN, Color.BLACK));
        assertEquals(Color.GREEN, inner.getForeground());
        assertEquals(Color.BLACK, inner.getBackground());
        assertEquals(Color.GREEN, inner.getCaretColor());
    }

    @Test
    public void boundKeyRunsItsActionAndReusedNameReplacesIt() throws Exception {
        // Each action records the key it was bound with; both keys are bound under one name.
        List<String> ran = new ArrayList<>();
        // First pass binds F6 to "act" and pressing F6 records "F6"; second pass binds F7 under
        // the same name, and pressing F6 now records "F7", so the new action replaced the old one
        // for every key mapped to that name.
        for (String bound : new String[] {"F6", "F7"}) {
            typeArea.putInputMap(KeyStroke.getKeyStroke(bound), "act", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ran.add(bound);
                }
            });
            key(KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED);
        }
        // F7 itself also reaches the newest action, giving the third entry.
        key(KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);
        assertEquals(List.of("F6", "F7", "F7"), ran);
    }

    @Test
    public void listenersGetTheAreasEvents() throws Exception {
        List<String> events = new ArrayList<>();
        // The listeners are added to the TypeArea while events go to the inner text area, so they
        // are expected to be passed on.
        typeArea.addCaretListener(e -> events.add("caret " + e.getDot()));
        typeArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                events.add("typed " + e.getKeyChar());
            }
        });
        typeArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                events.add("focus");
            }
        });
        key(KeyEvent.VK_X, 'x');
        // The typed event is recorded before the caret moves to 1.
        assertEquals(List.of("typed x", "caret 1"), events);
        // Focus is moved away and back because the area already holds it, and no focus gain would
        // be reported otherwise.
        JComponent other = (JComponent) frame.getContentPane();
        SwingUtilities.invokeAndWait(other::requestFocus);
        waitFor(other::isFocusOwner);
        SwingUtilities.invokeAndWait(typeArea::requestFocus);
        waitFor(() -> events.contains("focus"));
    }

    @Test
    public void appendLineSeparatesLinesAndClearEmpties() {
        typeArea.appendLine("a");
        typeArea.appendLine("b");
        assertEquals("a\r\nb", typeArea.getText());
        typeArea.clear();
        assertEquals("", typeArea.getText());
    }

    @Test
    public void setTheSizeChangesThePreferredSize() {
        typeArea.setTheSize(300, 200);
        assertEquals(new Dimension(300, 200), typeArea.getPreferredSize());
    }

    @Test
    public void printSendsTheTextToThePrinterAndCancelPrintsNothing() throws Exception {
        // The confirmed job is expected to appear as a new PDF file in the PDF folder under the
        // home directory; files already there are noted so that only new ones count.
        File folder = new File(System.getProperty("user.home"), "PDF");
        folder.mkdirs();
        List<String> before = List.of(folder.list());
        // A line of over 200 characters forces word wrapping; it goes through a cancelled dialog
        // first.
        typeArea.appendLine("a long line of words ".repeat(10) + "wrapped end");
        print(false);
        for (int i = 1; i <= 80; i++) {
            typeArea.appendLine("row " + i);
        }
        print(true);
        String[] text = new String[1];
        // A PDF from the cancelled dialog would come first and lack the rows, so the wait would fail.
        waitFor(() -> {
            List<String> added = new ArrayList<>(List.of(folder.list()));
            added.removeAll(before);
            // Text is read with pdftotext only when exactly one new file exists; otherwise the
            // empty string keeps the wait going.
            text[0] = added.size() != 1 ? "" : new String(new ProcessBuilder("pdftotext",
                    new File(folder, added.get(0)).getPath(), "-").start().getInputStream().readAllBytes());
            return text[0].contains("row 80");
        });
        assertTrue(text[0].contains("wrapped end"));
        // pdftotext ends each page with a form feed, so more than one piece means the text ran
        // onto a further page.
        assertTrue(text[0].split("\\f").length > 1);
    }

    // Calls doPrint as a key binding would, then presses Print on the dialog or closes it.
    private void print(boolean confirm) throws Exception {
        // doPrint runs in a FutureTask posted with invokeLater, since the modal dialog it opens
        // would block an invokeAndWait call from this thread.
        FutureTask<Void> task = new FutureTask<>(() -> {
            typeArea.doPrint(frame);
            return null;
        });
        SwingUtilities.invokeLater(task);
        JDialog[] dialog = new JDialog[1];
        // Keeps the last showing JDialog found, which is taken to be the print dialog.
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                dialog[0] = window.isShowing() && window instanceof JDialog ? (JDialog) window : dialog[0];
            }
            return dialog[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            if (confirm) {
                // This runs on the event thread while the modal dialog is open, which works
                // because a modal dialog keeps dispatching events.
                dialog[0].getRootPane().getDefaultButton().doClick();
            } else {
                dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
            }
        });
        // Waits for doPrint to return; an exception it threw is rethrown here wrapped, and a hang
        // fails after 20 seconds.
        task.get(20, TimeUnit.SECONDS);
    }
}
