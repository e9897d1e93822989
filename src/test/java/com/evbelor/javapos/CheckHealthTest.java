/*
 * Tests the printer's health checks: the external and interactive ones print a test page and set
 * the check health text, while the internal level is refused.
 */
package com.evbelor.javapos;

import static org.junit.Assert.assertEquals;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;

import org.junit.Test;

/** Health checks of the printer. */
public class CheckHealthTest extends FixtureTest {

    @Test
    public void externalPrintsATestPageInternalIsRefused() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        printer.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        fixture.awaitPrinted("TP80X External Health Check");
        assertEquals("External HCheck: Successful", printer.getCheckHealthText());
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.checkHealth(JposConst.JPOS_CH_INTERNAL));
    }

    @Test
    public void interactiveShowsADialogThatPrintsTheTestPage() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // PrinterFixture.interactiveCheckHealth returns the text left after the interactive check,
        // which must read Completed rather than Successful.
        assertEquals("External HCheck: Completed", PrinterFixture.interactiveCheckHealth(printer));
        fixture.awaitPrinted("TP80X External Health Check");
    }
}
