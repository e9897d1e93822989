package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;

import com.evbelor.javapos.services.ThermalPrinterService;

import org.junit.Test;

/** J7: cut the paper, after the line in progress. */
public class J07CutPaperTest extends FixtureTest {

    @Test
    public void j7_cutPaperFeedsAndCuts() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.printNormal(2, "LAST LINE");
        printer.cutPaper(100);
        assertInOrder(fixture.awaitPrinted(bytes(0x1D, 0x56, 0x42, 5)), ascii("LAST LINE\n"), bytes(0x1D, 0x56, 0x42, 5));
    }
}
