/*
 * Schedules all window setup on the Swing event thread, where Swing components must be created. It
 * builds the frame and a green-on-black TypeArea, binds the print action before the window
 * appears, then packs, shows and focuses the area.
 */
package example;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import typewriter.ColorScheme;
import typewriter.TypeArea;

/**
 * A window holding a TypeArea; Ctrl+P prints what was typed.
 */
public class TypewriterExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Typewriter");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            TypeArea typeArea = new TypeArea();
            typeArea.setColorScheme(new ColorScheme(Color.GREEN, Color.BLACK));
            typeArea.putInputMap(KeyStroke.getKeyStroke("control P"), "print", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        typeArea.doPrint(frame);
                    } catch (PrinterException ex) {
                        // A failed print only logs its stack trace, and the window stays open.
                        ex.printStackTrace();
                    }
                }
            });
            frame.add(typeArea);
            frame.pack();
            frame.setVisible(true);
            // Focus is asked for after setVisible, since a component can only take the focus once
            // it is showing.
            typeArea.requestFocus();
        });
    }
}
