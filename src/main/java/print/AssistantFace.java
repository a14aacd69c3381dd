/*
 * Contract for printing text with a given frame; failures throw PrinterException.
 */
package print;

import java.awt.print.PrinterException;

import javax.swing.JFrame;

public interface AssistantFace {
        void print(String text,JFrame jFrame) throws PrinterException;
}
