/*
 * Checks three things: validateData accepts supported, well-formed escape sequences without
 * printing them; it refuses unsupported, out-of-range and malformed ones with JPOS_E_ILLEGAL; and
 * printNormal handles the same input by dropping unsupported sequences and printing malformed ones
 * literally. The inherited ESC prefix is the escape character followed by a vertical bar, as the
 * expected bytes show.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;
import static com.evbelor.javapos.PrinterFixture.indexOf;
import static org.junit.Assert.assertEquals;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;
import jpos.POSPrinterConst;

import org.junit.Test;

/** validateData checks without printing; printNormal leaves out what it can't print. */
public class ValidateDataTest extends FixtureTest {

    /** Nothing validated prints, even in a transaction, and the next print is as it would be. */
    @Test
    public void validDataPassesAndNothingIsPrinted() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_TRANSACTION);
        // Bold, double wide and a three-line feed are all valid, and this call is made inside a
        // transaction, where printed output would be held.
        printer.validateData(2, ESC + "bC" + ESC + "2C" + "VALID\n" + ESC + "3lF");
        printer.printNormal(2, ESC + "bC" + "BOLD\n");
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_NORMAL);
        byte[] printed = fixture.awaitPrinted("BOLD\n");
        // Bold set through printNormal becomes the bold-on command ahead of the text.
        assertInOrder(printed, bytes(0x1B, 0x45, 1), ascii("BOLD\n"));
        // Ending the transaction has released any held output, so validated text would show up
        // here if it had been queued.
        assertEquals(-1, indexOf(printed, ascii("VALID"), 0));
    }

    @Test
    public void unsupportedOrMalformedSequences() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        // Italic is unsupported, so its sequence is refused.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "iC" + "italic"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "9C"));
        // The line-feed count of 200 is refused.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "200lF"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "*20R" + "short"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "*5R" + "s1h2e"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "5R" + "s1h2e"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(2, ESC + "5B"));
        // Station 2 is the receipt station; 3 includes the journal, which is refused here.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.validateData(3, "journal"));

        // Without exceptions the unsupported sequence is left out and a malformed one prints as
        // its own characters, once.
        printer.printNormal(2, ESC + "iC" + "ITALIC\n" + "BEFORE" + ESC + "*20R" + "short\n");
        byte[] printed = fixture.awaitPrinted("short");
        // The italic sequence disappears and leaves ITALIC plain, while ESC|*20R is copied into
        // the output byte for byte.
        assertInOrder(printed, ascii("ITALIC\n"), ascii("BEFORE\u001b|*20Rshort\n"));
        // BEFORE must appear once, so printing the malformed sequence literally does not resend
        // the text in front of it.
        assertEquals(-1, indexOf(printed, ascii("BEFOREBEFORE"), 0));
    }
}
