/*
 * Checks that printBarCode sends each symbology's command followed by its data, refuses data a
 * symbology cannot encode, and centres each symbol on the width it really prints at. Each test
 * takes an enabled printer from the fixture and prints. It then waits until the PrinterFixture
 * output file holds the expected byte run, so the service is only observed through the bytes the
 * PrinterStandIn received. The QR Code test also checks the module size byte the service derives
 * from data length, the requested dimensions and MapMode.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;

import com.evbelor.javapos.services.ThermalPrinterService;

import java.util.Arrays;

import jpos.JposConst;
import jpos.POSPrinterConst;

import org.junit.Test;

/** Barcodes of every symbology; bad data refused. */
public class PrintBarCodeTest extends FixtureTest {

    /**
     * Prefix of the QR module size command as these tests expect it; the one byte appended after
     * it is the module size in dots that qrModuleSizeFollowsDataLengthDimensionAndMapMode
     * compares.
     */
    private static final byte[] QR_MODULE_SIZE = bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43);

    /**
     * Prints at station 2, height 80, width 400, centred, text below, then waits until the command
     * and the printed data arrive as one contiguous run; the printed data may differ from the
     * input, as Code 128 gains a code set selector.
     */
    private static void assertPrinted(ThermalPrinterService printer, PrinterFixture fixture, String data, int symbology,
            byte[] command, String printedData) throws Exception {
        printer.printBarCode(2, data, symbology, 80, 400, POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW);
        fixture.awaitPrinted(concat(command, ascii(printedData)));
    }

    @Test
    public void everySymbology() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        assertPrinted(printer, fixture, "01234567890", POSPrinterConst.PTR_BCS_UPCA, bytes(0x1D, 0x6B, 0x41, 11), "01234567890");
        assertPrinted(printer, fixture, "01234500005", POSPrinterConst.PTR_BCS_UPCE, bytes(0x1D, 0x6B, 0x42, 11), "01234500005");
        assertPrinted(printer, fixture, "1234567", POSPrinterConst.PTR_BCS_EAN8, bytes(0x1D, 0x6B, 0x44, 7), "1234567");
        assertPrinted(printer, fixture, "490123456789", POSPrinterConst.PTR_BCS_EAN13, bytes(0x1D, 0x6B, 0x43, 12), "490123456789");
        assertPrinted(printer, fixture, "123456", POSPrinterConst.PTR_BCS_ITF, bytes(0x1D, 0x6B, 0x46, 6), "123456");
        assertPrinted(printer, fixture, "A1234B", POSPrinterConst.PTR_BCS_Codabar, bytes(0x1D, 0x6B, 0x47, 6), "A1234B");
        assertPrinted(printer, fixture, "CODE39", POSPrinterConst.PTR_BCS_Code39, bytes(0x1D, 0x6B, 0x45, 6), "CODE39");
        assertPrinted(printer, fixture, "CODE93", POSPrinterConst.PTR_BCS_Code93, bytes(0x1D, 0x6B, 0x48, 6), "CODE93");
        // Plain Code 128 data gets a leading {B selector, so the 7 characters of Code128 become 9
        // and the length byte is 9.
        assertPrinted(printer, fixture, "Code128", POSPrinterConst.PTR_BCS_Code128, bytes(0x1D, 0x6B, 0x49, 9), "{BCode128");
        // two code set C runs, their digit pairs packed
        assertPrinted(printer, fixture, "{C1234{Babc{C5678", POSPrinterConst.PTR_BCS_Code128_Parsed, bytes(0x1D, 0x6B, 0x49, 13),
                "{C\f\"{Babc{C8N"); // 12, 34 and 56, 78
        // The two length bytes of the 2D commands count the data plus 3: PDF417 DATA is 11
        // characters, giving 14, and QR DATA is 7, giving 10.
        assertPrinted(printer, fixture, "PDF417 DATA", POSPrinterConst.PTR_BCS_PDF417,
                bytes(0x1D, 0x28, 0x6B, 14, 0, 0x30, 0x50, 0x30), "PDF417 DATA");
        assertPrinted(printer, fixture, "QR DATA", POSPrinterConst.PTR_BCS_QRCODE,
                bytes(0x1D, 0x28, 0x6B, 10, 0, 0x31, 0x50, 0x30), "QR DATA");
    }

    @Test
    public void badDataRefused() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        final Object[][] cases = {
                {"12345", POSPrinterConst.PTR_BCS_UPCA}, // too short
                {"0123456789X", POSPrinterConst.PTR_BCS_UPCA}, // not a digit
                {"12345", POSPrinterConst.PTR_BCS_ITF}, // odd length
                {"123456", POSPrinterConst.PTR_BCS_Codabar}, // no start and stop characters
                {"code39", POSPrinterConst.PTR_BCS_Code39}, // lower case
                {"{D123", POSPrinterConst.PTR_BCS_Code128}, // no such code set
        };
        // Every row must be refused with JPOS_E_ILLEGAL; the reason each one breaks is in its
        // trailing comment.
        for (final Object[] c : cases) {
            assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.printBarCode(2, (String) c[0], (Integer) c[1], 80, 400, -2, -13));
        }
        // 1500 characters is more than either 2D symbology is expected to accept, so both PDF417
        // and QR Code refuse it.
        final char[] long2D = new char[1500];
        Arrays.fill(long2D, 'x');
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.printBarCode(2, new String(long2D), POSPrinterConst.PTR_BCS_PDF417, 100, 100, -2, -11));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.printBarCode(2, new String(long2D), POSPrinterConst.PTR_BCS_QRCODE, 100, 100, -2, -11));
        // The same Code 39 data that station 2 printed in everySymbology is refused at station 1.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.printBarCode(1, "CODE39", POSPrinterConst.PTR_BCS_Code39, 80, 400, -2, -11));
        // Once disabled, the same call fails with JPOS_E_DISABLED rather than JPOS_E_ILLEGAL, so
        // the enabled state is checked too.
        printer.setDeviceEnabled(false);
        assertRefused(JposConst.JPOS_E_DISABLED, () -> printer.printBarCode(2, "CODE39", POSPrinterConst.PTR_BCS_Code39, 80, 400, -2, -11));
    }

    /** Centred on the size each symbol prints at; a barcode without text turns the text off. */
    @Test
    public void alignedOnPrintedSizeAndTextTurnedOff() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // All five barcodes go out before one wait; the QR Code data comes last, so once it has
        // arrived and the file has settled, the earlier symbols are in it too.
        printer.printBarCode(2, "1234567890", POSPrinterConst.PTR_BCS_ITF, 80, 300, -2, POSPrinterConst.PTR_BC_TEXT_BELOW);
        printer.printBarCode(2, "ABC", POSPrinterConst.PTR_BCS_Code39, 80, 400, -2, POSPrinterConst.PTR_BC_TEXT_NONE);
        printer.printBarCode(2, "A1234B", POSPrinterConst.PTR_BCS_Codabar, 80, 400, -2, POSPrinterConst.PTR_BC_TEXT_NONE);
        printer.printBarCode(2, "PDF417 DATA", POSPrinterConst.PTR_BCS_PDF417, 200, 400, -2, POSPrinterConst.PTR_BC_TEXT_NONE);
        printer.printBarCode(2, "QR DATA", POSPrinterConst.PTR_BCS_QRCODE, 300, 300, -2, POSPrinterConst.PTR_BC_TEXT_NONE);
        // Each offset follows 0x1B 0x24 as low byte then high byte, and all are under 256 here, so
        // each high byte is 0; the byte after 0x1D 0x48 is 2 for the ITF with text and 0 where
        // text is turned off.
        assertInOrder(fixture.awaitPrinted("QR DATA"),
                // ITF: 26 + 25 * 10 = 276 dots, (576 - 276) / 2 = 150
                bytes(0x1B, 0x24, 150, 0), bytes(0x1D, 0x48, 2, 0x1D, 0x6B, 0x46, 10),
                // Code 39: 74 * 5 = 370 dots, 103
                bytes(0x1B, 0x24, 103, 0), bytes(0x1D, 0x48, 0, 0x1D, 0x6B, 0x45, 3),
                // Codabar: 64 * 2 + 56 * 4 = 352 dots, 112
                bytes(0x1B, 0x24, 112, 0), bytes(0x1D, 0x48, 0, 0x1D, 0x6B, 0x47, 6),
                // PDF417: 372 dots, 102
                bytes(0x1B, 0x24, 102, 0), ascii("PDF417 DATA"),
                // QR Code: 21 modules of 14 dots, 294 dots, 141
                bytes(0x1B, 0x24, 141, 0), ascii("QR DATA"));
    }

    /** The largest module size whose symbol, of the version the data needs, fits the dimension. */
    @Test
    public void qrModuleSizeFollowsDataLengthDimensionAndMapMode() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // version 1, 21 modules: 200 / 21 gives 9
        printer.printBarCode(2, "SHORT", POSPrinterConst.PTR_BCS_QRCODE, 200, 200, -2, -11);
        // 9 is the largest size that fits: 21 * 9 = 189 is within 200, while 21 * 10 = 210 is not.
        fixture.awaitPrinted(concat(QR_MODULE_SIZE, bytes(9)));
        // 100 bytes need version 6, 41 modules: 200 / 41 gives 4
        char[] data = new char[100];
        Arrays.fill(data, 'Q');
        // 41 * 4 = 164 fits within 200, while 41 * 5 = 205 does not.
        printer.printBarCode(2, new String(data), POSPrinterConst.PTR_BCS_QRCODE, 200, 200, -2, -11);
        fixture.awaitPrinted(concat(QR_MODULE_SIZE, bytes(4)));
        // 10 mm at 203 dpi is 80 dots: 80 / 21 gives 3
        printer.setMapMode(POSPrinterConst.PTR_MM_METRIC);
        printer.printBarCode(2, "METRIC", POSPrinterConst.PTR_BCS_QRCODE, 1000, 1000, -2, -11);
        fixture.awaitPrinted(concat(QR_MODULE_SIZE, bytes(3)));
    }

    /**
     * Builds a new array holding a and then b, so a command prefix and its data can be matched as
     * one run.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
