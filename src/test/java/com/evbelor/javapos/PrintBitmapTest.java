/*
 * Checks that printBitmap and printMemoryBitmap send a picture as the raster command in
 * PICTURE_24X8, for BMP, GIF and JPEG files and for BMP bytes held in memory. It also checks that
 * a width in dots rescales the picture, and that input that cannot be read as a picture is refused
 * and sends no picture command.
 */
package com.evbelor.javapos;

import static com.evbelor.javapos.PrinterFixture.bytes;
import static com.evbelor.javapos.PrinterFixture.indexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbelor.javapos.services.ThermalPrinterService;

import java.io.File;
import java.nio.file.Files;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

import org.junit.Test;

/** Pictures from a file and from memory. */
public class PrintBitmapTest extends FixtureTest {
    /** GS 8 L for a 24 x 8 picture: 3 bytes a row, 8 rows, 10 header bytes. */
    private static final byte[] PICTURE_24X8 = bytes(0x1D, 0x38, 0x4C, 34, 0, 0, 0, 0x30, 0x70, 0x30, 1, 1, 0x31, 24, 0, 8, 0,
            0xFF, 0xFF, 0xFF);

    /**
     * Counts matches of part in data, restarting the search one byte after each match, so
     * overlapping matches count as well.
     */
    private static int count(byte[] data, byte[] part) {
        int n = 0;
        for (int at = indexOf(data, part, 0); at >= 0; at = indexOf(data, part, at + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void picturesFromFilesAndMemory() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // PTR_BM_ASIS keeps each picture 24 dots wide, so each of these three must match
        // PICTURE_24X8.
        for (String format : new String[]{"bmp", "gif", "jpg"}) {
            printer.printBitmap(2, PrinterFixture.picture(format, 24, 8).getPath(), POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT);
        }
        byte[] bmp = Files.readAllBytes(PrinterFixture.picture("bmp", 24, 8).toPath());
        printer.printMemoryBitmap(2, bmp, POSPrinterConst.PTR_BMT_BMP, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT);
        // scaled to 11 dots across
        printer.printBitmap(2, PrinterFixture.picture("bmp", 24, 8).getPath(), 11, POSPrinterConst.PTR_BM_LEFT);
        printer.printNormal(2, "END\n"); // arrives after all the pictures
        byte[] printed = fixture.awaitPrinted("END\n");
        // Three files and one memory bitmap give four unscaled pictures; the scaled one carries a
        // different width and is not counted here.
        assertEquals(4, count(printed, PICTURE_24X8));
        // The scaled picture's header holds width 11 where the others hold 24.
        assertEquals(1, count(printed, bytes(0x30, 0x70, 0x30, 1, 1, 0x31, 11, 0)));
    }

    @Test
    public void unreadablePictureRefused() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        final File text = File.createTempFile("picture", ".bmp");
        text.deleteOnExit();
        Files.write(text.toPath(), "not a picture".getBytes("US-ASCII"));
        // A .bmp file holding text fails with JPOS_E_EXTENDED and the extended code
        // JPOS_EPTR_BADFORMAT.
        JposException e = assertRefused(JposConst.JPOS_E_EXTENDED, () -> printer.printBitmap(2, text.getPath(), -11, -1));
        assertEquals(POSPrinterConst.JPOS_EPTR_BADFORMAT, e.getErrorCodeExtended());
        assertRefused(JposConst.JPOS_E_EXTENDED, () -> printer.printMemoryBitmap(2, new byte[]{1, 2, 3}, POSPrinterConst.PTR_BMT_BMP, -11, -1));
        assertRefused(JposConst.JPOS_E_EXTENDED, () -> printer.printBitmap(2, "picture.png", -11, -1));
        // None of the refused calls sent the picture command prefix.
        assertTrue(indexOf(fixture.printed(), bytes(0x1D, 0x38, 0x4C), 0) < 0);
    }
}
