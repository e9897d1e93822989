/*
 * Checks that printImmediate goes out at once while a transaction holds normal output, and that
 * the held text follows only when the transaction ends with PTR_TP_NORMAL.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.indexOf;
import static org.junit.Assert.assertEquals;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.POSPrinterConst;

import org.junit.Test;

/** printImmediate goes ahead of output that is held back. */
public class PrintImmediateTest extends FixtureTest {

    @Test
    public void printImmediateGoesAheadOfHeldOutput() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_TRANSACTION);
        printer.printNormal(2, "HELD\n");
        printer.printImmediate(2, ESC + "bC" + "NOW\n");
        // By the time NOW has arrived, HELD must still be absent from the output.
        assertEquals(-1, indexOf(fixture.awaitPrinted("NOW"), ascii("HELD"), 0));
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_NORMAL);
        // After the transaction ends, NOW comes before HELD in the output.
        assertInOrder(fixture.awaitPrinted("HELD"), ascii("NOW"), ascii("HELD"));
    }
}
