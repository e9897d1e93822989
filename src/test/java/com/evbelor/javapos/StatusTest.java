/*
 * Drives the fixture's printer through cover, paper and power changes and checks three things for
 * each: the service reports it as a status update event, shows it in its properties, and refuses
 * printing while the cover is open or the roll is empty. Each change is followed by waiting for
 * the matching event before any property is read, because the service learns the status by
 * polling.
 */
package com.evbelor.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbelor.javapos.services.ThermalPrinterService;

import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

import org.junit.Test;

/** Printer status from the status polling. */
public class StatusTest extends FixtureTest {

    @Test
    public void coverAndPaperRaiseEventsAndRefusePrinting() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        fixture.printer.setCoverOpen(true);
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OPEN);
        assertTrue(printer.getCoverOpen());
        // An open cover refuses text with JPOS_E_EXTENDED, and the cause is carried in the
        // extended error code.
        JposException e = assertRefused(JposConst.JPOS_E_EXTENDED, () -> printer.printNormal(2, "x\n"));
        assertEquals(POSPrinterConst.JPOS_EPTR_COVER_OPEN, e.getErrorCodeExtended());
        // Bar codes are refused the same way; -2 and -11 are the JavaPOS centred alignment and
        // no-text constants.
        e = assertRefused(JposConst.JPOS_E_EXTENDED, () -> printer.printBarCode(2, "CODE39", POSPrinterConst.PTR_BCS_Code39, 80, 400, -2, -11));
        assertEquals(POSPrinterConst.JPOS_EPTR_COVER_OPEN, e.getErrorCodeExtended());
        fixture.printer.setCoverOpen(false);
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OK);
        assertFalse(printer.getCoverOpen());

        // near its end the roll still prints
        fixture.printer.setPaperNearEmpty(true);
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_REC_NEAREMPTY);
        assertTrue(printer.getRecNearEnd());
        assertFalse(printer.getRecEmpty());
        printer.printNormal(2, "NEAR END\n");

        // Near-empty is still set here, so only the empty flag changes.
        fixture.printer.setPaperEmpty(true);
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_REC_EMPTY);
        assertTrue(printer.getRecEmpty());
        // An empty roll refuses a cut as well as printing.
        e = assertRefused(JposConst.JPOS_E_EXTENDED, () -> printer.cutPaper(100));
        assertEquals(POSPrinterConst.JPOS_EPTR_REC_EMPTY, e.getErrorCodeExtended());
        fixture.printer.setPaperEmpty(false);
        fixture.printer.setPaperNearEmpty(false);
        // PAPEROK is awaited only after both the empty and near-empty flags are cleared.
        fixture.awaitStatus(POSPrinterConst.PTR_SUE_REC_PAPEROK);
        assertFalse(printer.getRecEmpty());
    }

    @Test
    public void powerNotifyReportsOfflineAndOnline() throws Exception {
        final ThermalPrinterService printer = fixture.open("POSPrinter");
        printer.claim(1000);
        // Power notify must be set before the device is enabled; once it is enabled the service
        // refuses to change it, as the next assertion checks.
        printer.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setPowerNotify(JposConst.JPOS_PN_DISABLED));
        // With notification on, enabling reports the current power state as an online event.
        fixture.awaitStatus(JposConst.JPOS_SUE_POWER_ONLINE);
        fixture.printer.setOffline(true);
        fixture.awaitStatus(JposConst.JPOS_SUE_POWER_OFFLINE);
        assertEquals(JposConst.JPOS_PS_OFFLINE, printer.getPowerState());
        fixture.printer.setOffline(false);
        // Polls at most 50 times at 100 ms, about five seconds, for the power state to return
        // online.
        for (int i = 0; i < 50 && printer.getPowerState() != JposConst.JPOS_PS_ONLINE; i++) {
            Thread.sleep(100);
        }
        List<Integer> statuses = fixture.statuses();
        // The newest event must be the online one, so no late offline event follows it.
        assertEquals(JposConst.JPOS_SUE_POWER_ONLINE, (int) statuses.get(statuses.size() - 1));

        // switched off
        fixture.printer.close();
        fixture.awaitStatus(JposConst.JPOS_SUE_POWER_OFF);
        assertEquals(JposConst.JPOS_PS_OFF, printer.getPowerState());
    }
}
