package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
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

/** J11: asynchronous output. */
public class J11AsyncOutputTest extends FixtureTest {

    @Test
    public void j11_outputCompleteEventsAndFlagWhenIdle() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setAsyncMode(true);
        printer.printNormal(2, "ONE\n");
        printer.printNormal(2, "TWO\n");
        assertEquals(2, printer.getOutputID());
        List<OutputCompleteEvent> done = fixture.awaitEvents(OutputCompleteEvent.class, 2);
        assertEquals(2, done.size());
        assertEquals(1, done.get(0).getOutputID());
        assertEquals(2, done.get(1).getOutputID());
        fixture.awaitPrinted("TWO");
        printer.setFlagWhenIdle(true);
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_IDLE);
    }

    @Test
    public void j11_failedOutputRaisesErrorEvent() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setAsyncMode(true);
        // the printer goes away under the service
        fixture.printer.close();
        Thread.sleep(500);
        printer.printNormal(2, "LOST\n");
        List<ErrorEvent> errors = fixture.awaitEvents(ErrorEvent.class, 1);
        assertEquals(1, errors.size());
        assertEquals(JposConst.JPOS_E_EXTENDED, errors.get(0).getErrorCode());
        assertEquals(JposConst.JPOS_EL_OUTPUT, errors.get(0).getErrorLocus());
        assertTrue(fixture.events(OutputCompleteEvent.class).isEmpty());
        for (int i = 0; i < 20 && printer.getState() != JposConst.JPOS_S_IDLE; i++) {
            Thread.sleep(100);
        }
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
    }

    @Test
    public void j11_clearOutputDropsHeldOutputAndResets() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        printer.transactionPrint(2, POSPrinterConst.PTR_TP_TRANSACTION);
        printer.printNormal(2, "DROPPED\n");
        printer.clearOutput();
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.transactionPrint(2, POSPrinterConst.PTR_TP_NORMAL));
        printer.printNormal(2, "KEPT\n");
        byte[] printed = fixture.awaitPrinted("KEPT");
        assertEquals(-1, indexOf(printed, ascii("DROPPED"), 0));
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
    }
}
