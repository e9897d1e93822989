/*
 * Checks that printNormal and cutPaper output is held back while a transaction is open, and that
 * ending the transaction sends all of it in call order. A transaction can only be started when
 * none is open and only ended when one is.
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

/** Output is held until the transaction ends. */
public class TransactionPrintTest extends FixtureTest {

    @Test
    public void outputHeldUntilTransactionEnds() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        // Ending a transaction when none is open is illegal.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.transactionPrint(2, POSPrinterConst.PTR_TP_NORMAL));
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_TRANSACTION);
        // Transactions do not nest.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.transactionPrint(2, POSPrinterConst.PTR_TP_TRANSACTION));
        printer.printNormal(2, "LINE ONE\n");
        printer.printNormal(2, "LINE TWO\n");
        printer.cutPaper(100);
        // The pause gives output time to reach the printer if it were not being held.
        Thread.sleep(300);
        assertEquals(-1, indexOf(fixture.printed(), ascii("LINE ONE"), 0));

        printer.transactionPrint(2, POSPrinterConst.PTR_TP_NORMAL);
        // Waiting for the cut bytes, the last output, makes sure both lines have arrived before
        // their order is checked.
        assertInOrder(fixture.awaitPrinted(bytes(0x1D, 0x56, 0x42, 5)), ascii("LINE ONE\n"), ascii("LINE TWO\n"),
                bytes(0x1D, 0x56, 0x42, 5));
    }
}
