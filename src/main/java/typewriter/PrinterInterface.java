/*
 * Contract for printing a text; failures are reported as PrinterException.
 */
package typewriter;

import java.awt.print.PrinterException;

public interface PrinterInterface {
    void print(String text) throws PrinterException;
}
