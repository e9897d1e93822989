/*
 * Walks a POSPrinter service through open, claim, enable, disable, release and close, checking the
 * state properties after each step. It also checks the errors for calls made out of turn. These
 * are enabling without a claim, releasing a claim never made, a negative claim timeout, claiming
 * while another instance holds the device, and printing while not enabled.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;

import org.junit.Test;

/** Open, claim, enable, disable, release, close. */
public class PrinterLifecycleTest extends FixtureTest {

    @Test
    public void enableConnectsAndResetsThePrinter() throws Exception {
        ThermalPrinterService printer = fixture.open("POSPrinter");
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
        printer.claim(1000);
        assertTrue(printer.getClaimed());
        printer.setDeviceEnabled(true);
        assertTrue(printer.getDeviceEnabled());
        // Enabling connects to the PrinterStandIn and sends these setup bytes, awaited here as one
        // contiguous run.
        fixture.awaitPrinted(bytes(0x1B, 0x3D, 0x01, 0x1D, 0x50, 0xCB, 0xCB, 0x1B, 0x53));

        printer.setDeviceEnabled(false);
        assertFalse(printer.getDeviceEnabled());
        printer.release();
        assertFalse(printer.getClaimed());
        printer.close();
        assertEquals(JposConst.JPOS_S_CLOSED, printer.getState());
    }

    @Test
    public void claimAndEnableStateErrors() throws Exception {
        final ThermalPrinterService first = fixture.open("POSPrinter");
        final ThermalPrinterService second = fixture.open("POSPrinter");
        assertRefused(JposConst.JPOS_E_NOTCLAIMED, () -> second.setDeviceEnabled(true));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> second.release());
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> first.claim(-2));

        first.claim(0);
        // an instance that never claimed leaves the other's claim alone
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> second.release());
        // Timeout 0 fails at once, while 500 must wait the full 500 ms and still give up within a
        // second.
        assertRefused(JposConst.JPOS_E_TIMEOUT, () -> second.claim(0));
        long start = System.currentTimeMillis();
        assertRefused(JposConst.JPOS_E_TIMEOUT, () -> second.claim(500));
        long waited = System.currentTimeMillis() - start;
        assertTrue("waited " + waited, waited >= 500 && waited < 1000);
        // first holds the claim but was never enabled, so printing is refused as disabled.
        assertRefused(JposConst.JPOS_E_DISABLED, () -> first.printNormal(2, "x"));

        first.release();
        // Once first has released, second can claim without waiting.
        second.claim(0);
        assertTrue(second.getClaimed());
    }
}
