/*
 * Tests cutPaper against the bytes the printer receives: the cut follows the open line, ended with
 * a line feed, and an out-of-range or zero percentage sends no cut.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;
import static com.evbelor.javapos.PrinterFixture.indexOf;
import static org.junit.Assert.assertEquals;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;

import org.junit.Test;

/** Cut the paper, after the line in progress. */
public class CutPaperTest extends FixtureTest {

    @Test
    public void cutPaperFeedsAndCuts() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.printNormal(2, "LAST LINE");
        printer.cutPaper(100);
        // The unfinished line gets its newline before the cut command, which the test first waits
        // for.
        assertInOrder(fixture.awaitPrinted(bytes(0x1D, 0x56, 0x42, 5)), ascii("LAST LINE\n"), bytes(0x1D, 0x56, 0x42, 5));
    }

    /** Over 100 percent is refused, 0 cuts nothing, and neither holds up the next print. */
    @Test
    public void percentageOutOfRangeRefusedAndZeroCutsNothing() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.cutPaper(150));
        printer.cutPaper(0);
        printer.printNormal(2, "NEXT\n");
        byte[] printed = fixture.awaitPrinted("NEXT\n");
        // No bytes that start the cut command appear anywhere up to NEXT, so neither the refused
        // cut nor the zero cut sent one.
        assertEquals(-1, indexOf(printed, bytes(0x1D, 0x56), 0));
    }
}
