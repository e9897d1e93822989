/*
 * Checks how rotatePrint and setRotateSpecial change the bytes sent. Sideways text and a rotated
 * barcode are printed through a page whose print direction is set, and the page is ended when
 * rotation stops. Upside-down text is printed with a switch turned on before the text and off
 * after it. The second test checks that rotations must be opened and closed in turn, and that a
 * sideways rotation cannot start while page mode is in use.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;

import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;
import jpos.POSPrinterConst;

import org.junit.Test;

/** Rotated printing and rotated barcodes. */
public class RotatePrintTest extends FixtureTest {

    @Test
    public void sidewaysUpsideDownAndRotatedBarcode() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // Sideways text goes into a page that is printed only when rotation returns to normal.
        printer.rotatePrint(2, POSPrinterConst.PTR_RP_RIGHT90);
        printer.printNormal(2, "SIDE\n");
        printer.rotatePrint(2, POSPrinterConst.PTR_RP_NORMAL);
        // a page whose direction is top to bottom
        assertInOrder(fixture.awaitPrinted("SIDE"), bytes(0x1B, 0x4C), bytes(0x1B, 0x54, 3), ascii("SIDE"), bytes(0x0C));

        // Upside-down printing uses no page: the switch byte goes to 1 before the text and back to
        // 0 after it.
        printer.rotatePrint(2, POSPrinterConst.PTR_RP_ROTATE180);
        printer.printNormal(2, "UPSIDE\n");
        printer.rotatePrint(2, POSPrinterConst.PTR_RP_NORMAL);
        assertInOrder(fixture.awaitPrinted("UPSIDE"), bytes(0x1B, 0x7B, 1), ascii("UPSIDE"), bytes(0x1B, 0x7B, 0));

        // setRotateSpecial rotates the barcode alone, without a rotatePrint call, and it still
        // prints through a page.
        printer.setRotateSpecial(POSPrinterConst.PTR_RP_LEFT90);
        printer.printBarCode(2, "CODE39", POSPrinterConst.PTR_BCS_Code39, 80, 300, -2, -11);
        // bottom to top
        assertInOrder(fixture.awaitPrinted("CODE39"), bytes(0x1B, 0x4C), bytes(0x1B, 0x54, 1), bytes(0x1D, 0x6B, 0x45, 6),
                ascii("CODE39"), bytes(0x0C));
    }

    @Test
    public void rotationMustStartAndEndInTurn() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        // Ending a rotation when none has started is illegal.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.rotatePrint(2, POSPrinterConst.PTR_RP_NORMAL));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.rotatePrint(2, 0x105));
        printer.rotatePrint(2, POSPrinterConst.PTR_RP_LEFT90);
        // A second rotation cannot start inside an open one; it must first be ended with
        // PTR_RP_NORMAL.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.rotatePrint(2, POSPrinterConst.PTR_RP_ROTATE180));
        printer.rotatePrint(2, POSPrinterConst.PTR_RP_NORMAL);
        printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
        // Once page mode has been entered with pageModePrint, a sideways rotation is refused.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.rotatePrint(2, POSPrinterConst.PTR_RP_RIGHT90));
    }
}
