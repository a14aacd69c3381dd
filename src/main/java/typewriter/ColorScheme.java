/*
 * Holds a fixed pair of colours; the tests show a TypeArea using the foreground for its caret too.
 */
package typewriter;

import java.awt.Color;

/**
 * Foreground and background colours for a TypeArea.
 */
public class ColorScheme {

    private final Color foreground;
    private final Color background;

    /**
     * Either colour may be null; nothing is checked.
     */
    public ColorScheme(Color foreground, Color background) {
        this.foreground = foreground;
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }
}
