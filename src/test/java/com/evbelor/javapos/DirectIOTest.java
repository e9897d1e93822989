/*
 * Tests that directIO passes a byte array to the printer unchanged and refuses a String with
 * JPOS_E_ILLEGAL.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.bytes;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;

import org.junit.Test;

/** Raw bytes to the device. */
public class DirectIOTest extends FixtureTest {

    @Test
    public void rawBytesReachThePrinter() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        printer.directIO(0, null, bytes(0x1B, 0x40, 'R', 'A', 'W'));
        fixture.awaitPrinted(bytes(0x1B, 0x40, 'R', 'A', 'W'));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.directIO(0, null, "RAW"));
    }
}
