/*
 * Prints a string by loading it into a JTextArea that is never shown and letting Swing's text
 * printing lay it out.
 */
package print;

import java.awt.print.PrinterException;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogOwner;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Prints text through the standard print dialog, wrapping lines at words and running onto
 * further pages as needed.
 */
public class PrintAssistant implements AssistantFace {

    @Override
    public void print(String text, JFrame jFrame) throws PrinterException {
        JTextArea area = new JTextArea(text);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // DialogOwner parents the print dialog to the given frame; the call below prints no header
        // or footer and, being non-interactive, blocks until done.
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new DialogOwner(jFrame));
        // A cancelled dialog returns false and prints nothing.
        area.print(null, null, true, null, attributes, false);
    }
}
