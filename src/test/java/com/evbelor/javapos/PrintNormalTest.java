/*
 * Checks how printNormal turns UnifiedPOS escape sequences into printer bytes: styles, alignment,
 * feeds and cut, logos, inline barcodes and stored bitmaps, line wrapping and unknown sequences.
 * Each test sends text, waits for a byte run that can only come at the end of its output, and then
 * checks that the expected parts appear in order.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.ascii;
import static com.evbelor.javapos.PrinterFixture.assertInOrder;
import static com.evbelor.javapos.PrinterFixture.bytes;

import com.evbelor.javapos.services.ThermalPrinterService;

import java.io.File;

import org.junit.Test;

/** Text with UnifiedPOS escape sequences. */
public class PrintNormalTest extends FixtureTest {

    @Test
    public void styledTextFeedsAndCut() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.printNormal(2, ESC + "bC" + ESC + "uC" + ESC + "rvC" + ESC + "4C" + ESC + "2fT" + "STYLE\n"
                + ESC + "N" + ESC + "rA" + "RIGHT\n" + ESC + "cA" + "MID\n" + ESC + "3lF" + ESC + "20uF" + ESC + "100fP");
        // The cut command is the last thing sent, so waiting for it means every earlier part has
        // arrived.
        byte[] printed = fixture.awaitPrinted(bytes(0x1D, 0x56, 0x42, 5));
        // Offsets are sent low byte first: 0x04 + 0x02 * 256 = 516 and 0x0E + 0x01 * 256 = 270,
        // with 12 dots as the font A character width.
        assertInOrder(printed,
                bytes(0x1B, 0x4D, 1), bytes(0x1B, 0x45, 1), bytes(0x1B, 0x2D, 1), bytes(0x1D, 0x21, 0x11),
                bytes(0x1D, 0x42, 1), ascii("STYLE\n"),
                // right: 576 - 5 * 12 = 516 dots
                bytes(0x1B, 0x24, 0x04, 0x02), bytes(0x1B, 0x21, 0), ascii("RIGHT\n"),
                // centre: (576 - 3 * 12) / 2 = 270 dots
                bytes(0x1B, 0x24, 0x0E, 0x01), ascii("MID\n"),
                bytes(0x1B, 0x64, 3), bytes(0x1B, 0x4A, 20), bytes(0x1D, 0x56, 0x42, 5));
    }

    @Test
    public void logosInlineBarcodeAndStoredBitmap() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        printer.setLogo(1, "TOP\n");
        printer.setLogo(2, "BOTTOM\n");
        File picture = PrinterFixture.picture("bmp", 24, 8);
        printer.setBitmap(1, 2, picture.getPath(), -11, -2);
        // The letters carry the barcode's fields; its d field is the EAN-13 data, which appears
        // below after a command with length 12.
        String barcode = "s104h80w300a-2t-11d490123456789e";
        // barcode.length() is put into the sequence so the service can tell where the barcode's
        // fields end and the next text begins.
        printer.printNormal(2, ESC + "tL" + "BODY\n" + ESC + "*" + barcode.length() + "R" + barcode + ESC + "1B" + ESC + "bL");
        // The stored bitmap prints again in a later print.
        printer.printNormal(2, ESC + "1B" + "END\n");
        byte[] printed = fixture.awaitPrinted("END");
        // The stored bitmap must appear twice: once in the first call, before the bottom logo, and
        // once in the second call.
        byte[] bitmap = bytes(0x1D, 0x38, 0x4C, 34, 0, 0, 0, 0x30, 0x70, 0x30, 1, 1, 0x31, 24, 0, 8, 0);
        assertInOrder(printed, ascii("TOP\n"), ascii("BODY\n"),
                bytes(0x1D, 0x6B, 67, 12), ascii("490123456789"), bitmap, ascii("BOTTOM\n"), bitmap, ascii("END\n"));
    }

    /** A line wraps after its last whole character; an unknown sequence prints whole as text. */
    @Test
    public void lineWrapAndUnknownSequenceText() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // The test line is exactly 42 characters, so CDE must start a new line rather than be
        // split.
        printer.setRecLineChars(42);
        String line = "0123456789012345678901234567890123456789AB";
        printer.printNormal(2, line + "CDE\n" + "AB" + ESC + "xyz" + "CD\n" + "Q" + ESC + "q");
        // The unknown sequence at the end is the last output, so waiting for its final bytes
        // covers the whole call.
        byte[] printed = fixture.awaitPrinted("|q");
        assertInOrder(printed, ascii(line + "\nCDE\n"), ascii("AB\u001b|xyzCD\n"), ascii("Q\u001b|q"));
    }
}
