/*
 * Drives the printer service in asynchronous mode against the fixture that FixtureTest creates for
 * each test, checking output IDs, OutputCompleteEvents and the idle status, the ErrorEvent raised
 * when the device is gone, and what clearOutput leaves printed with queued output and with a held
 * transaction.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.bytes;
import static com.evbelor.javapos.PrinterFixture.indexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbelor.javapos.services.ThermalPrinterService;

import java.util.List;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;

import org.junit.Test;

/** Asynchronous output. */
public class AsyncOutputTest extends FixtureTest {

    @Test
    public void outputCompleteEventsAndFlagWhenIdle() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setAsyncMode(true);
        printer.printNormal(2, "ONE\n");
        printer.printNormal(2, "TWO\n");
        // getOutputID reports the last ID handed out, so the two prints got IDs 1 and 2, and their
        // events must arrive in that order.
        assertEquals(2, printer.getOutputID());
        List<OutputCompleteEvent> done = fixture.awaitEvents(OutputCompleteEvent.class, 2);
        assertEquals(2, done.size());
        assertEquals(1, done.get(0).getOutputID());
        assertEquals(2, done.get(1).getOutputID());
        // Waiting for TWO to be printed lets the queue drain first, so setting FlagWhenIdle should
        // raise PTR_SUE_IDLE.
        fixture.awaitPrinted("TWO");
        printer.setFlagWhenIdle(true);
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_IDLE);
    }

    @Test
    public void failedOutputRaisesErrorEvent() throws Exception {
        ThermalPrinterService printer = fixture.open("POSPrinter");
        printer.claim(1000);
        // UnifiedPOS lets PowerNotify be set only while the device is disabled, so it comes before
        // setDeviceEnabled; without it no POWER_OFF status would be raised.
        printer.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        printer.setAsyncMode(true);
        // the printer goes away under the service
        fixture.printer.close();
        // Waiting for POWER_OFF makes sure the print below is queued only after the connection is
        // gone.
        fixture.awaitStatus(JposConst.JPOS_SUE_POWER_OFF);
        printer.printNormal(2, "LOST\n");
        List<ErrorEvent> errors = fixture.awaitEvents(ErrorEvent.class, 1);
        assertEquals(1, errors.size());
        assertEquals(JposConst.JPOS_E_NOHARDWARE, errors.get(0).getErrorCode());
        assertEquals(JposConst.JPOS_EL_OUTPUT, errors.get(0).getErrorLocus());
        assertTrue(fixture.events(OutputCompleteEvent.class).isEmpty());
        // Polls up to 20 times 100 ms for the state to settle back to idle after the error.
        for (int i = 0; i < 20 && printer.getState() != JposConst.JPOS_S_IDLE; i++) {
            Thread.sleep(100);
        }
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
    }

    /**
     * clearOutput lets the output in progress end, drops the rest and resets the printer after
     * it; the next output completes. Rounds of one to four queued lines.
     */
    @Test
    public void clearOutputWhileOutputIsQueued() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setAsyncMode(true);
        int rounds = 100;
        for (int round = 0; round < rounds; round++) {
            // round % 4 gives one to four queued lines: round 0 one, round 3 four, round 4 one
            // again.
            for (int line = 0; line <= round % 4; line++) {
                printer.printNormal(2, "QUEUED " + round + "\n");
            }
            printer.clearOutput();
            printer.printNormal(2, "AFTER " + round + "\n");
            int id = printer.getOutputID();
            // Waits up to 500 times 10 ms for the OutputCompleteEvent of the line printed after
            // the clear.
            for (int i = 0; i < 500 && !completed(id); i++) {
                Thread.sleep(10);
            }
            assertTrue("output " + id + " did not complete", completed(id));
        }
        byte[] printed = fixture.awaitPrinted("AFTER " + (rounds - 1) + "\n");
        byte[] reset = bytes(0x1B, 0x3D, 0x01, 0x1D, 0x50, 0xCB, 0xCB, 0x1B, 0x53);
        // Searching starts past the length of one reset, skipping the reset sent on enabling,
        // which is taken to sit at the very start.
        int from = reset.length; // after the reset of enabling
        for (int round = 0; round < rounds; round++) {
            // A reset must come before each round's AFTER line, and no QUEUED line of that round
            // may follow that reset.
            int after = indexOf(printed, ascii("AFTER " + round + "\n"), from);
            int resetAt = indexOf(printed, reset, from);
            assertTrue("round " + round, resetAt >= 0 && resetAt < after);
            assertEquals("round " + round, -1, indexOf(printed, ascii("QUEUED " + round + "\n"), resetAt));
            from = after;
        }
        for (int i = 0; i < 50 && printer.getState() != JposConst.JPOS_S_IDLE; i++) {
            Thread.sleep(10);
        }
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
    }

    private boolean completed(int outputId) {
        for (OutputCompleteEvent e : fixture.events(OutputCompleteEvent.class)) {
            if (e.getOutputID() == outputId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clearOutputDropsHeldOutputAndResets() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_TRANSACTION);
        printer.printNormal(2, "DROPPED\n");
        printer.clearOutput();
        // clearOutput drops the held line and ends the transaction, so ending it again is refused.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.transactionPrint(2, POSPrinterConst.PTR_TP_NORMAL));
        printer.printNormal(2, "KEPT\n");
        byte[] printed = fixture.awaitPrinted("KEPT");
        assertEquals(-1, indexOf(printed, ascii("DROPPED"), 0));
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
    }
}
