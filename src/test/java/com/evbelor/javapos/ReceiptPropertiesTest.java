/*
 * Checks receipt properties on an enabled printer. The line character count picks a font and sets
 * the line width in dots, and line spacing and character sets are read back. Lengths convert
 * between the four MapModes at 203 dpi, and the capability flags describe a receipt-only station.
 */
package com.evbelor.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbelor.javapos.services.ThermalPrinterService;

import java.util.Arrays;

import jpos.JposConst;
import jpos.POSPrinterConst;

import org.junit.Test;

/** Receipt properties, MapMode conversions and capabilities. */
public class ReceiptPropertiesTest extends FixtureTest {

    @Test
    public void lineCharsPickTheFontAndSetTheLineWidth() throws Exception {
        final ThermalPrinterService printer = fixture.enabledPrinter();
        // The list names 48 and 64, yet 42 is accepted below, so a count up to 64 is allowed and
        // picks the font.
        assertEquals("48,64", printer.getRecLineCharsList());
        printer.setRecLineChars(64); // font B, 9 dots a character
        assertEquals(64, printer.getRecLineChars());
        // 64 characters of 9 dots fill all 576 dots.
        assertEquals(576, printer.getRecLineWidth());
        printer.setRecLineChars(42); // font A, 12 dots
        // 42 fits within font A's 48, so the line is 42 * 12 = 504 dots rather than the full 576.
        assertEquals(504, printer.getRecLineWidth());
        // 65 is beyond font B's 64 and 0 is below any count, so both are illegal.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setRecLineChars(65));
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> printer.setRecLineChars(0));

        printer.setRecLineSpacing(40);
        assertEquals(40, printer.getRecLineSpacing());
        // Line spacing set to 40 leaves the line height at 24 dots.
        assertEquals(24, printer.getRecLineHeight());

        printer.setCharacterSet(850);
        assertEquals(850, printer.getCharacterSet());
        assertTrue(Arrays.asList(printer.getCharacterSetList().split(",")).contains("850"));
        assertEquals("FontA,FontB", printer.getFontTypefaceList());
        // a character set with no Java encoding still prints its text
        printer.setCharacterSet(3848);
        printer.printNormal(2, "MAPPED\n");
        // Waiting on the text shows it reached the printer as these ASCII bytes.
        fixture.awaitPrinted("MAPPED\n");

        assertTrue(printer.getCapRecPresent());
        assertTrue(printer.getCapRecBarCode());
        assertTrue(printer.getCapRecPapercut());
        assertTrue(printer.getCapRecPageMode());
        assertFalse(printer.getCapJrnPresent());
        assertFalse(printer.getCapSlpPresent());
    }

    /** 576 dots at 203 dpi in each map mode, and a value set in one read back in it. */
    @Test
    public void mapModeConvertsLengths() throws Exception {
        ThermalPrinterService printer = fixture.enabledPrinter();
        // 48 characters in font A fill all 576 dots, the width the table converts.
        printer.setRecLineChars(48);
        // 576 dots at 203 dpi is 576 / 203 inch: times 1440 is 4085.9, times 1000 is 2837.4, times
        // 2540 is 7207.1, each rounded to the nearest whole number.
        int[][] modes = {
                {POSPrinterConst.PTR_MM_DOTS, 576},
                {POSPrinterConst.PTR_MM_TWIPS, 4086}, // 1/1440 inch
                {POSPrinterConst.PTR_MM_ENGLISH, 2837}, // 0.001 inch
                {POSPrinterConst.PTR_MM_METRIC, 7207}, // 0.01 mm
        };
        for (int[] mode : modes) {
            printer.setMapMode(mode[0]);
            assertEquals(mode[0], printer.getMapMode());
            assertEquals(mode[1], printer.getRecLineWidth());
        }
        // Set while MapMode is still metric, the last mode in the table, so 500 means 5 mm; 5 /
        // 25.4 * 203 = 39.96, read back as 40 in dots.
        printer.setRecLineSpacing(500); // 5 mm is 40 dots
        printer.setMapMode(POSPrinterConst.PTR_MM_DOTS);
        assertEquals(40, printer.getRecLineSpacing());
    }
}
