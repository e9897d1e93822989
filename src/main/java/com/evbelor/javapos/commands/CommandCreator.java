/*
 * Builds raw printer command byte sequences for the service layer, keeping no state between calls.
 * Each method maps JavaPOS-style arguments to a fixed prefix plus parameter bytes and returns a
 * new array. Sixteen-bit values are split into a low and a high byte by L and H, low byte first.
 * The composite builders (singleAreaPageCommand, imageCommand, barCodeCommand, qrCodeCommand and
 * pdf417Command) join several such sequences through an in-memory stream in a fixed order.
 */
package com.evbelor.javapos.commands;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class CommandCreator implements ICommandCreator {
    /**
     * Returns the low byte of a value, so 0x1234 gives 0x34. Every higher bit is dropped, which
     * means the value is taken modulo 256.
     */
    private static byte L(int value) {
        return(byte) (value & 0x00FF);
    }

    /**
     * Returns the high byte of the low 16 bits, so 0x1234 gives 0x12. For 70000 (0x11170) it gives
     * 0x11, and bits above 16 are lost.
     */
    private static byte H(int value) {
        return(byte) ((value >> 8) & 0x00FF);
    }
    
    public byte[] initPrintCommand(byte dpi) {
        // The same dpi byte is written into two consecutive parameter positions, so one value
        // serves both.
        byte[] data = {0x1B, 0x3D, 0x1, 0x1D, 0x50, dpi, dpi, 0x1B, 0x53};
        return data;
    }

    /**
     * Any control other than the four constants handled below yields null, so callers must pass
     * one of them or check the result before writing it.
     */
    public byte[] pageCommand(int control) {
        if (control == POSPrinterConst.PTR_PM_PAGE_MODE) {
            return new byte[]{0x1B, 0x4C};
        }
        else if (control == POSPrinterConst.PTR_PM_CANCEL) {
            return new byte[]{0x1B, 0x53};
        }
        else if (control == POSPrinterConst.PTR_PM_PRINT_SAVE) {
            return new byte[]{0x1B, 0x0C};
        }
        else if (control == POSPrinterConst.PTR_PM_NORMAL) {
            return new byte[]{0x0C};
        }

        // Invalid operation
        return null;
    }

    public byte[] printAreaCommand(Rectangle bounds) {
        // Each rectangle field becomes a low/high pair in x, y, width, height order; a 512-wide
        // area at the origin sends width as 0x00, 0x02.
        byte[] data = {0x1B, 0x57, L(bounds.x), H(bounds.x), L(bounds.y), H(bounds.y), L(bounds.width), H(bounds.width),
                       L(bounds.height), H(bounds.height)};
        return data;
    }
    
    public byte[] printDirectionCommand(int direction) {
        // An unrecognised direction falls back to 0, the same code as left-to-right, so the
        // command always carries a parameter.
        int n = (direction == POSPrinterConst.PTR_PD_LEFT_TO_RIGHT)
              ? 0
              : (direction == POSPrinterConst.PTR_PD_BOTTOM_TO_TOP)
              ? 1
              : (direction == POSPrinterConst.PTR_PD_RIGHT_TO_LEFT)
              ? 2
              : (direction == POSPrinterConst.PTR_PD_TOP_TO_BOTTOM) ? 3 : 0;
        return new byte[]{0x1B, 0x54, (byte)n};
    }

    public byte[] horizontalPositionCommand(int x) {
        // The position is sent as a little-endian pair; x = 300 (0x12C) gives 0x2C, 0x01.
        return new byte[]{0x1B, 0x24, L(x), H(x)};
    }
    
    public byte[] verticalPositionCommand(int y) {
        return new byte[]{0x1D, 0x24, L(y), H(y)};
    }
    
    public byte[] singleAreaPageCommand(Rectangle area, int printDirection, int horizontal, int vertical, byte[] content) {
        ByteArrayOutputStream buffer  = new ByteArrayOutputStream();
        // The stream only buffers in memory, so the IOException that OutputStream.write(byte[])
        // declares is not raised here. The empty catch exists only because that exception is
        // checked.
        try {
            // The order matters: page mode comes first, then area, direction and position are set
            // before the content. The trailing PTR_PM_NORMAL command closes the sequence after the
            // content.
            buffer.write(pageCommand(POSPrinterConst.PTR_PM_PAGE_MODE));
            buffer.write(printAreaCommand(area));
            buffer.write(printDirectionCommand(printDirection));
            buffer.write(horizontalPositionCommand(horizontal));
            buffer.write(verticalPositionCommand(vertical));
            buffer.write(content);
            buffer.write(pageCommand(POSPrinterConst.PTR_PM_NORMAL));
        }
        catch(IOException e) {}
        return buffer.toByteArray();
    }

    public byte[] lineFeedCommand() {
        return new byte[]{0x0A};
    }
    
    public byte[] clearPrintAreaCommand() {
        return new byte[]{0x18};
    }

    /**
     * n is narrowed to one byte, so values above 255 wrap (256 sends 0). byLine selects the
     * line-count form; otherwise the print-and-feed form is used.
     */
    public byte[] feedPaperCommand(int n, boolean byLine, boolean fireException) throws JposException {
        if (byLine) {
            return new byte[]{0x1B, 0x64, (byte)n};
        }
        else { // print & feed
            return new byte[]{0x1B, 0x4A, (byte)n};
        }

    }

    public byte[] cutPaperCommand(int percentage, boolean feed, boolean fireException) throws JposException {
        // Validation comes first: an out-of-range percentage either throws JPOS_E_ILLEGAL or
        // returns null, depending on fireException.
        if (percentage < 0 || percentage > 100) {
            if (fireException) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: value of percentage is unsupported.");
            }
            else {
                return null;
            }
        }
        // 0 is accepted but means no cut, so null tells the caller there is nothing to send.
        if (percentage == 0) { // nothing done
            return null;
        }

        // Every percentage from 1 to 100 produces the same bytes; only feed changes the command.
        // The feed form carries a fixed count of five lines.
        if (feed) {
            int linesToPaperCut = 5;
            if (linesToPaperCut < 0 || linesToPaperCut > 127) {
                if (fireException) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: value of linesToPaperCut is unsupported.");
                }
                else {
                    return null;
                }
            }
            return new byte[]{0x1D, 0x56, 0x42, (byte)linesToPaperCut};
        }
        else {  // no feed
            return new byte[]{0x1D, 0x56, 0x31};
        }
    }

    public byte[] upsideDownCommand(boolean isOn) {
        return new byte[]{0x1B, 0x7B, (byte)(isOn ? 0x01 : 0)};
    }
  
    public byte[] countryCommand(int country) {
        return new byte[]{0x1B, 0x52, (byte)country};
    }

    public byte[] codeTableCommand(int codepage) {
        return new byte[]{0x1B, 0x74, (byte)codepage};
    }

    public byte[] normalFontCommand() {
        return new byte[]{0x1B, 0x21, 0x00};
    }

    public byte[] fontTypeFaceCommand(int fontTypeFace) {
        return new byte[]{0x1B, 0x4D, (byte)fontTypeFace};
    }

    public byte[] fontBoldCommand(boolean isBold) {
        return new byte[]{0x1B, 0x45, (byte)(isBold ? 1 : 0)};
    }

    /**
     * Turning underline off forces the thickness byte to 0, whatever thickness was passed.
     */
    public byte[] fontUnderlineCommand(boolean isUnderline, int thickness) {
        if (!isUnderline) {
            thickness = 0;
        }
        return new byte[]{0x1B, 0x2D, (byte)thickness};
    }

    public byte[] fontSizeCommand(int widthSize, int heightSize) {
        // Both sizes are clamped to 1..8 and packed as (width-1) in the high nibble and (height-1)
        // in the low nibble. Width 2 with height 3 gives 0x12; width 10 clamps to 8 and puts 7 in
        // the high nibble (0x70).
        if (widthSize < 1) {
            widthSize = 1;
        }
        else if (widthSize > 8) {
            widthSize = 8;
        }
        if (heightSize < 1) {
            heightSize = 1;
        }
        else if (heightSize > 8) {
            heightSize = 8;
        }

        int n = ((widthSize - 1) << 4) + (heightSize - 1);
        return new byte[]{0x1D, 0x21, (byte)n};
    }

    public byte[] reverseVideoCommand(boolean reversed) {
        return new byte[]{0x1D, 0x42, (byte)(reversed ? 1 : 0)};
    }

    public byte[] asbCommand(boolean enabled) {
        // Enabling sends 0x0F and disabling sends 0.
        return new byte[]{0x1D, 0x61, (byte)(enabled ? 0xF : 0)};
    }

    public byte[] leftMarginCommand(int margin) {
        return new byte[]{0x1D, 0x4C, L(margin), H(margin)};
    }

    public byte[] lineWidthCommand(int lineWidth) {
        return new byte[]{0x1D, 0x57, L(lineWidth), H(lineWidth)};
    }

    public byte[] alignmentCommand(int lineWidth, int objectWidth, int alignment) {
        // -1: left, -2: middle, -3: right, otherwise an absolute position
        int x = (alignment == -1)
                ? 0
                : (alignment == -2)
                ? (lineWidth - objectWidth) / 2
                : (alignment == -3)
                ? (lineWidth - objectWidth)
                : alignment;
        // This clamp covers an object wider than the line. For example, right alignment with
        // lineWidth 512 and objectWidth 600 gives -88, which becomes 0. Centering 200 in 512 gives
        // 156.
        if (x < 0) {
            x = 0;
        }
        // The byte layout is the same as horizontalPositionCommand, so alignment becomes an
        // absolute horizontal position; 156 sends 0x9C, 0x00.
        return new byte[]{0x1B, 0x24, (byte)(x & 0xFF), (byte)((x & 0xFF00) >> 8)};
    }

    public byte[] lineSpacingCommand(int lineSpacing) {
        // lineSpacing is narrowed to one byte, so values above 255 wrap.
        return new byte[]{0x1B, 0x33, (byte)lineSpacing};
    }

    // ESC/POS
    public byte[] imageCommand(byte[][] imageData, int imageWidth, int imageHeight) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = null;

        // Requires at least one row, and assumes each row is as long as row 0. The length counts
        // the pixel bytes plus the ten header bytes that follow p4 below. For 100 rows of 48
        // bytes, len is 4810 (0x12CA), sent as 0xCA, 0x12, 0x00, 0x00.
        int len = imageData.length * imageData[0].length + 10;
        byte p1 = (byte) (len & 0xFF);
        byte p2 = (byte) ((len >> 8) & 0xFF);
        byte p3 = (byte) ((len >> 16) & 0xFF);
        byte p4 = (byte) ((len >> 24) & 0xFF);

        byte bx = 1;
        byte by = 1;
        byte colors = '1';

        // Width and height are each split into low/high bytes, so sizes above 65535 lose their
        // upper bits.
        byte xL = (byte) (imageWidth & 0xFF);
        byte xH = (byte) ((imageWidth >> 8) & 0xFF);
        byte yL = (byte) (imageHeight & 0xFF);
        byte yH = (byte) ((imageHeight >> 8) & 0xFF);

        data = new byte[]{0x1D, 0x38, 'L', p1, p2, p3, p4, '0', 'p', '0', bx, by, colors, xL, xH, yL, yH};
        try {
            buffer.write(data);

            // Rows are appended in array order directly after the header.
            for (int i = 0; i < imageData.length; i++) {
                buffer.write(imageData[i]);
            }

            // A fixed seven-byte command follows the pixel data, so the returned sequence always
            // ends with this trailer.
            data = new byte[]{0x1D, 0x28, 'L', 2, 0, '0', '2'};
            buffer.write(data);
        }
        catch (IOException e) {}

        return buffer.toByteArray();
    }

    public byte[] barCodeCommand(int symbology, byte[] code, int height, int size, int textPosition, int fontTypeFace) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = null;
        // Height, size and typeface are each narrowed to a single byte. The typeface is sent only
        // when text is shown.
        try {
            // height
            data = new byte[]{0x1D, 0x68, (byte)height};
            buffer.write(data);

            // size
            data = new byte[]{0x1D, 0x77, (byte)size};
            buffer.write(data);

            // show text ? (-11: no text)
            if (textPosition != POSPrinterConst.PTR_BC_TEXT_NONE) {
                // typeface
                data = new byte[]{0x1D, 0x66, (byte)fontTypeFace};
                buffer.write(data);
            }

            // text position (-11: none, -12: above), sent every time as the printer keeps it
            int textPos = (textPosition == POSPrinterConst.PTR_BC_TEXT_NONE) ? 0
                    : (textPosition == POSPrinterConst.PTR_BC_TEXT_ABOVE) ? 1 : 2; // 1: above, 2: below
            // Any text position other than NONE or ABOVE, including an unknown value, maps to 2.
            data = new byte[]{0x1D, 0x48, (byte)textPos};
            buffer.write(data);

            // print barcode
            data = new byte[]{0x1D, 0x6B, (byte)symbology, (byte)code.length};
            // The data length travels in a single byte, so code longer than 255 bytes sends a
            // wrapped count. The code bytes follow unchanged.
            buffer.write(data);
            buffer.write(code);
        }
        catch(IOException e) {}

        return buffer.toByteArray();
    }

    public byte[] qrCodeCommand(byte[] codeData, int size, int errorCorrectionLevel) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // function 65: set model
            byte mode = 50;
            byte[] data = new byte[]{0x1D, 0x28, 'k', 4, 0, '1', 'A', mode, 0};
            buffer.write(data);

            // function 67: set the size of module
            data = new byte[]{0x1D, 0x28, 'k', 3, 0, '1', 'C', (byte)size};
            buffer.write(data);

            // function 69: set the error correction level
            int level = errorCorrectionLevel + 48;
            // Adding 48 turns a 0-based level into its ASCII digit: 0 becomes '0' (48) and 3
            // becomes '3' (51).
            data = new byte[]{0x1D, 0x28, 'k', 3, 0, '1', 'E', (byte)level};
            buffer.write(data);

            // function 80: stores the symbol data in the symbol storage area
            int len = codeData.length + 3;
            // The length counts the data plus the three bytes '1', 'P', '0' that precede it.
            // Twenty data bytes give 23, sent as 23, 0.
            data = new byte[]{0x1D, 0x28, 'k', L(len), H(len), '1', 'P', '0'};
            buffer.write(data);
            buffer.write(codeData);

            // function 81: prints the symbol data in the symbol storage area
            data = new byte[]{0x1D, 0x28, 'k', 3, 0, '1', 'Q', '0'};
            buffer.write(data);
        }
        catch(IOException e) {}

        return buffer.toByteArray();
    }

    public byte[] pdf417Command(byte[] codeData, int columns, int widthSize, int heightSize, int errorCorrectionLevel) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // This follows the same store-then-print structure as qrCodeCommand, but with '0' as the
        // selector byte in place of '1'.
        try {
            // function 67: set the width of module
            byte[] data = new byte[]{0x1D, 0x28, 'k', 3, 0, '0', 'C', (byte)widthSize};
            buffer.write(data);

            // function 65: set columns
            data = new byte[]{0x1D, 0x28, 'k', 3, 0, '0', 'A', (byte)columns};
            buffer.write(data);

            // function 68: set the height of module
            data = new byte[]{0x1D, 0x28, 'k', 3, 0, '0', 'D', (byte)heightSize};
            buffer.write(data);

            // function 69: set the error correction level
            data = new byte[]{0x1D, 0x28, 'k', 4, 0, '0', 'E', '1', (byte)errorCorrectionLevel};
            // This parameter block is four bytes long because it carries an extra '1' before the
            // level. The level is therefore passed as given, not shifted to ASCII.
            buffer.write(data);

            // function 80: stores the symbol data in the symbol storage area
            int len = codeData.length + 3;
            // As in qrCodeCommand, the length covers the data plus the three bytes '0', 'P', '0'.
            data = new byte[]{0x1D, 0x28, 'k', L(len), H(len), '0', 'P', '0'};
            buffer.write(data);
            buffer.write(codeData);

            // function 81: prints the symbol data in the symbol storage area
            data = new byte[]{0x1D, 0x28, 'k', 3, 0, '0', 'Q', '0'};
            buffer.write(data);
        }
        catch(IOException e) {}

        return buffer.toByteArray();
    }
}
