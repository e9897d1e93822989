/*
 * Sizes a PDF417 two-dimensional barcode and builds its print command. The constructor calls fit,
 * which estimates the message length in codewords, picks an error correction level from that
 * length, and then searches column counts and module sizes for the printed size whose
 * width-to-height ratio is closest to the requested one while fitting inside the requested
 * dimension. The chosen module size, columns, rows and pixel size are stored in fields. validate
 * rejects the code when no combination fitted, and getCommand passes the stored values with the
 * decoded text to the command creator.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.tree.settings.Charset;

import java.awt.Dimension;

import jpos.JposConst;
import jpos.JposException;

public class PDF417 extends BarCode2D {
    /**
     * Widths here are in modules, before scaling by the module size: a fixed 69 modules per row,
     * plus 17 per data column, plus 2 margin modules on each side.
     */
    private static final int baseWidth = 69;
    private static final int codeWidth = 17;
    private static final int MarginWidth = 2;
    private static final int minColumn = 3;
    private static final int maxColumn = 30;
    private static final double defaultRatio = 2.5;
    private int columns = 0;
    private int rows = 0;
    /**
     * Level 1 is kept when the message needs 40 or fewer estimated codewords, and fit only ever
     * raises it.
     */
    private int errorCorrectionLevel = 1;
    /**
     * Row height in modules, used for the size estimate and also sent in the print command.
     */
    private final int moduleHeight = 3;

    public PDF417(String code, Dimension dimension, int alignment, int textPosition) {
        super(code, dimension, alignment, textPosition);
        this.fit();
    }

    @Override
    public void fit() {
        // 1. get the correct level
        int codeLength = Encoder.getSourceCodeWords(this.code);
        // Example: 100 source codewords exceed 40 but not 160, so level 3 is chosen, which gives
        // 16 error correction codewords.
        if (codeLength > 320) {
            errorCorrectionLevel = 5;
        }
        else if (codeLength > 160) {
            errorCorrectionLevel = 4;
        }
        else if (codeLength > 40) {
            errorCorrectionLevel = 3;
        }
        checkBest(codeLength, errorCorrectionLevel);
    }

    @Override
    public Dimension getDimension() {
        return this.dimension;
    }

    @Override
    public void validate() throws JposException {
        if (size == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal Request: \"colorData\" is too big for 2D code.");
        }
    }

    /**
     * Tries every combination of 3 to 30 columns and module sizes 2 to 8, 196 candidates in all.
     * Each candidate that fits is scored by how far its width/height ratio is from the target. A
     * closer ratio wins, and a tie within 1e-5 goes to the wider symbol. If nothing fits, every
     * result stays zero, which leaves size at 0 for validate to reject.
     */
    void checkBest(int codeLength, int errorCorrectionLevel) {
        int bc = 0;
        int br = 0;
        int bs = 0;
        int bw = 0;
        int bh = 0;
        // The target ratio is 2.5 unless both requested dimensions are positive, in which case it
        // is their quotient.
        double bestRatio = 2.5;
        // Starting from a huge ratio means the first candidate that fits always wins.
        double bestRatioFound = Integer.MAX_VALUE;
        if (this.dimension.width > 0 && this.dimension.height > 0) {
            bestRatio = this.dimension.width * 1.0 / this.dimension.height;
        }

        for (int c = minColumn; c <= maxColumn; c++) {
            for (int s = 2; s <= 8; s++) {
                int ecc = Encoder.getErrorCorrectionCodewordCount(errorCorrectionLevel);
                int nRow = Encoder.calculateNumberOfRows(codeLength, ecc, c);
                Dimension d = this.checkDimension(c, nRow, s);
                if (d != null) {
                    double ratio = d.width * 1.0 / d.height;
                    double dr0 = Math.abs(bestRatioFound - bestRatio);
                    double dr2 = Math.abs(ratio - bestRatio);
                    if ((dr2 < dr0 - 1.0E-5) || (Math.abs(dr2 - dr0) < 1.0E-5 && d.width > bw)) {
                        bestRatioFound = ratio;
                        bc = c;
                        br = nRow;
                        bs = s;
                        bw = d.width;
                        bh = d.height;
                    }
                }
            }
        }

        this.size = bs;
        this.columns = bc;
        this.rows = br;
        this.barCodeDimension.width = bw;
        this.barCodeDimension.height = bh;
    }

    /**
     * Returns the printed size in pixels, or null when it exceeds a positive requested width or
     * height; a zero or negative limit counts as unbounded. Example: 3 columns, 10 rows and size 2
     * give width (69+4+51)*2=248 and height (4+30)*2=68.
     */
    Dimension checkDimension(int nCol, int nRow, int size) {
        // add left margin and right margin
        int w = (baseWidth + MarginWidth * 2 + codeWidth * nCol) * size;
        int h = (4 + moduleHeight * nRow) * size;
        if ((this.dimension.width > 0 && w > this.dimension.width) ||
                (this.dimension.height > 0 && h > this.dimension.height)) {
            return null;
        }

        return new Dimension(w, h);
    }

    @Override
    public byte[] getCommand(ICommandCreator cmdCreator, Charset charset, FontTypeFace fontTypeFace) {
        // The text is turned into bytes by the selected charset before it reaches the printer
        // command.
        byte[] sourceData = charset.decode(this.code);
        return cmdCreator.pdf417Command(sourceData, this.columns, this.size, moduleHeight, this.errorCorrectionLevel);
    }

    /**
     * Estimates how many codewords the message needs by modelling the text compaction sub-modes.
     */
    private static class Encoder {
        private static final int SUBMODE_ALPHA = 0;
        private static final int SUBMODE_LOWER = 1;
        private static final int SUBMODE_MIXED = 2;
        private static final int SUBMODE_PUNCTUATION = 3;

        private static boolean isAlphaUpper(char c) {
            return c == ' ' || (c >= 'A' && c <= 'Z');
        }

        private static boolean isAlphaLower(char c) {
            return c == ' ' || (c >= 'a' && c <= 'z');
        }

        private static boolean isMixed(char c) {
            return "\t\r #$%&*+,-./0123456789:=^".indexOf(c) > -1;
        }

        private static boolean isPunctuation(char c) {
            return "\t\n\r!\"$'()*,-./:;<>?@[\\]_`{|}~".indexOf(c) > -1;
        }

        /**
         * Rows needed for m data codewords, k error correction codewords and one extra codeword
         * spread over c columns, which is the ceiling of (m+1+k)/c. Example: with m+1+k=20 and
         * c=5, r starts at 5 and 25>=25 drops it to 4; with 21 it stays at 5.
         */
        public static int calculateNumberOfRows(int m, int k, int c) {
            int r = ((m + 1 + k) / c) + 1;
            if (c * r >= (m + 1 + k + c)) {
                r--;
            }
            return r;
        }

        public static int getErrorCorrectionCodewordCount(int errorCorrectionLevel) {
            // Two to the power of level+1, so level 1 gives 4 and level 5 gives 64.
            return 1 << (errorCorrectionLevel + 1);
        }

        /**
         * Counts half-codeword values. A character in the current sub-mode costs 1, and a latch
         * costs 1, after which the character is read again in the new sub-mode. A one-off shift or
         * any other character costs 2. Two values pack into one codeword, hence the rounded-up
         * halving. Example: "Ab" counts A=1, the latch to lower=1 and b=1, a total of 3, so 2
         * codewords.
         */
        public static int getSourceCodeWords(String msg) {
            int len = 0;
            int submode = SUBMODE_ALPHA;
            final int msgLength = msg.length();
            int i = 0;
            // a submode switch re-examines the same character in the new submode
            while (i < msgLength) {
                final char ch = msg.charAt(i);
                switch (submode) {
                    case SUBMODE_ALPHA:
                        if (isAlphaUpper(ch)) {
                            len += 1;
                        }
                        else if (isAlphaLower(ch)) {
                            submode = SUBMODE_LOWER;
                            len += 1;
                            continue;
                        }
                        else if (isMixed(ch)) {
                            submode = SUBMODE_MIXED;
                            len += 1;
                            continue;
                        }
                        else {
                            len += 2;
                        }
                        break;

                    case SUBMODE_LOWER:
                        if (isAlphaLower(ch)) {
                            len += 1;
                        }
                        else if (isAlphaUpper(ch)) {
                            len += 2;
                        }
                        else if (isMixed(ch)) {
                            submode = SUBMODE_MIXED;
                            len += 1;
                            continue;
                        }
                        else {
                            len += 2;
                        }
                        break;

                    case SUBMODE_MIXED:
                        if (isMixed(ch)) {
                            len += 1;
                        }
                        else if (isAlphaUpper(ch)) {
                            submode = SUBMODE_ALPHA;
                            len += 1;
                            continue;
                        }
                        else if (isAlphaLower(ch)) {
                            submode = SUBMODE_LOWER;
                            len += 1;
                            continue;
                        }
                        else if (i + 1 < msgLength && isPunctuation(msg.charAt(i + 1))) {
                            submode = SUBMODE_PUNCTUATION;
                            len += 1;
                            continue;
                        }
                        else {
                            len += 2;
                        }
                        break;

                    default:
                        if (isPunctuation(ch)) {
                            len += 1;
                        }
                        else {
                            // Leaving punctuation latches back to upper case and reads the same
                            // character again there.
                            submode = SUBMODE_ALPHA;
                            len += 1;
                            continue;
                        }
                }
                i++;
            }
            return (len + 1) / 2;
        }
    }
}
