package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;
import static com.evbelor.javapos.PrinterFixture.indexOf;
import static org.junit.Assert.assertEquals;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;
import jpos.POSPrinterConst;

import org.junit.Test;

/** Page mode. */
public class PageModeTest extends FixtureTest {

    @Test
    public void pageWithAreaDirectionPositionsAndClear() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        assertEquals("576,1662", printer.getPageModeArea());
        printer.setPageModePrintArea("0,0,576,400");
        assertEquals("0,0,576,400", printer.getPageModePrintArea());
        printer.setPageModePrintDirection(POSPrinterConst.PTR_PD_LEFT_TO_RIGHT);
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        printer.setPageModeHorizontalPosition(10);
        printer.setPageModeVerticalPosition(40);
        printer.printNormal(2, "PAGE\n");
        printer.clearPrintArea();
        printer.printNormal(2, "AGAIN\n");
        printer.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
        assertInOrder(fixture.awaitPrinted("AGAIN"), bytes(0x1B, 0x4C), bytes(0x1B, 0x57, 0, 0, 0, 0, 0x40, 0x02, 0x90, 0x01),
                bytes(0x1B, 0x54, 0),
                // 40 dots down, plus the 21 dots of the text above its baseline; 10 dots across
                bytes(0x1D, 0x24, 61, 0), bytes(0x1B, 0x24, 10, 0), ascii("PAGE"),
                bytes(0x18), ascii("AGAIN"), bytes(0x0C));
    }

    /** PRINT_SAVE ends the page with ESC FF, CANCEL with ESC S and nothing printed. */
    @Test
    public void pageEndsWithItsControl() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setPageModePrintArea("0,0,576,400");
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        printer.printNormal(2, "SAVED PAGE\n");
        printer.pageModePrint(POSPrinterConst.PTR_PM_PRINT_SAVE);
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        printer.printNormal(2, "CANCELLED PAGE\n");
        printer.pageModePrint(POSPrinterConst.PTR_PM_CANCEL);
        // the cancelled page's line, its feed (ESC J 9), then ESC S in place of FF
        byte[] printed = fixture.awaitPrinted("CANCELLED PAGE\u001bJ\u0009\u001bS");
        assertInOrder(printed, bytes(0x1B, 0x4C), ascii("SAVED PAGE"), bytes(0x1B, 0x0C), bytes(0x1B, 0x4C));
        assertEquals(-1, indexOf(printed, bytes(0x0C), indexOf(printed, ascii("CANCELLED PAGE"), 0)));
    }

    /** The text below a barcode keeps its room before the next line. */
    @Test
    public void barcodeTextBelowKeepsItsRoom() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setPageModePrintArea("0,0,576,400");
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        String barcode = "s108h80w400a-2t-13dCODE39e";
        printer.printNormal(2, ESC + "*" + barcode.length() + "R" + barcode + "AFTER\n");
        printer.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
        // from the bars' bottom: 30 dots of text, then 21 dots of the next line above its baseline
        assertInOrder(fixture.awaitPrinted("AFTER"), ascii("CODE39"), bytes(0x1B, 0x4A, 51), ascii("AFTER"));
    }

    @Test
    public void printAreaAndStateChecks() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setPageModePrintArea("0,0,600,400"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setPageModePrintArea("0,1300,576,400"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setPageModePrintArea("0,0,576"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setPageModePrintArea("a,0,10,10"));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setPageModePrintDirection(5));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.pageModePrint(POSPrinterConst.PTR_PM_NORMAL));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.clearPrintArea());
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE));
    }
}
