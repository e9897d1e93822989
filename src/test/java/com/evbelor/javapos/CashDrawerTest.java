/*
 * Tests the cash drawer service driven through the printer: the bytes it sends to fire the drawer
 * and to beep, the open and closed status events in order, and its health checks.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbelor.javapos.services.CashDrawerService;

import java.util.List;

import jpos.CashDrawerConst;
import jpos.JposConst;

import org.junit.Test;

/** The cash drawer that the printer drives. */
public class CashDrawerTest extends FixtureTest {
    /** ESC p, drawer 0, the entry's pulse widths 100 and 200 ms in 2 ms units. */
    private static final byte[] OPEN_DRAWER = bytes(0x1B, 0x70, 0, 50, 100);

    @Test
    public void openWaitForCloseWithBeepsAndStatusEvents() throws Exception {
        CashDrawerService drawer = fixture.enabledDrawer();
        assertFalse(drawer.getDrawerOpened());
        drawer.openDrawer();
        fixture.awaitPrinted(OPEN_DRAWER);
        // The status event is awaited before getDrawerOpened is checked, as the state follows the
        // printer's report rather than the command.
        fixture.awaitStatus(CashDrawerConst.CASH_SUE_DRAWEROPEN);
        assertTrue(drawer.getDrawerOpened());

        // past the 100 ms timeout it beeps until the drawer closes
        drawer.waitForDrawerClose(100, 100, 200, 200);
        assertFalse(drawer.getDrawerOpened());
        // These bytes are the beep command the wait sends once its timeout has passed with the
        // drawer still open.
        fixture.awaitPrinted(bytes(0x1B, 0x28, 0x41, 5, 0, 0x61, 0x64, 2, 2, 2));
        fixture.awaitStatus(CashDrawerConst.CASH_SUE_DRAWERCLOSED);
        // The open event must be the first status and the closed one the second.
        List<Integer> statuses = fixture.statuses();
        assertEquals(CashDrawerConst.CASH_SUE_DRAWEROPEN, (int) statuses.get(0));
        assertEquals(CashDrawerConst.CASH_SUE_DRAWERCLOSED, (int) statuses.get(1));
    }

    @Test
    public void healthChecks() throws Exception {
        final CashDrawerService drawer = fixture.enabledDrawer();
        // The external check fires the drawer, so the same open command is expected on the
        // printer.
        drawer.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        assertEquals("External HCheck: Successful", drawer.getCheckHealthText());
        fixture.awaitPrinted(OPEN_DRAWER);
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> drawer.checkHealth(JposConst.JPOS_CH_INTERNAL));
        assertEquals("External HCheck: Completed", PrinterFixture.interactiveCheckHealth(drawer));
    }
}
