package com.evbelor.javapos.commands.tree.graph.barcode;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.tree.settings.Charset;

import java.awt.Dimension;

import jpos.JposConst;
import jpos.JposException;

/**
 * Picks the version of a QR Code symbol from the data's length at error correction level M, and
 * the largest module size whose symbol fits the requested dimension.
 */
public class QRCode extends BarCode2D {
    /**
     * Module sizes in dots that fit tries, from largest to smallest.
     */
    private static final int minSize = 1;
    private static final int maxSize = 16;
    /** Level M, sent to the printer as '1' (48 + 1). */
    private static final int errorCorrectionLevel = 1;
    /** Bytes that versions 1 to 40 hold in byte mode at level M. */
    private static final int[] CAPACITY_M = {14, 26, 42, 62, 84, 106, 122, 152, 180, 213, 251, 287,
            331, 362, 412, 450, 504, 560, 624, 666, 711, 779, 857, 911, 997, 1059, 1125, 1190, 1264,
            1370, 1452, 1538, 1628, 1722, 1809, 1911, 1989, 2099, 2213, 2331};

    public QRCode(String code, Dimension dimension, int alignment, int textPosition) {
        super(code, dimension, alignment, textPosition);
        this.fit();
    }

    /**
     * Example: 30 characters fit version 3 (capacity 42), 29 modules a side; with a width of 300,
     * size 16 gives 464, so size 10 and 290 dots are chosen.
     */
    @Override
    public void fit() {
        // Stays 0 when the data is longer than 2331, the capacity of version 40; size then stays 0
        // and validate refuses.
        int version = 0;
        for (int v = 1; v <= CAPACITY_M.length && version == 0; v++) {
            if (code.length() <= CAPACITY_M[v - 1]) {
                version = v;
            }
        }
        int bs = 0;
        int bw = 0;
        if (version > 0) {
            // Version v has 17 + 4v modules a side, 21 for version 1.
            int modules = 17 + 4 * version;
            for (int s = maxSize; s >= minSize && bs == 0; s--) {
                int w = modules * s;
                // A limit of 0 or less is ignored, as PDF417 does.
                if ((this.dimension.width <= 0 || w <= this.dimension.width) &&
                        (this.dimension.height <= 0 || w <= this.dimension.height)) {
                    bs = s;
                    bw = w;
                }
            }
        }
        // Size 0 marks a symbol that does not fit; validate turns it into JPOS_E_ILLEGAL.
        this.size = bs;
        this.barCodeDimension.width = bw;
        this.barCodeDimension.height = bw;
    }

    @Override
    public Dimension getDimension() {
        return this.dimension;
    }

    @Override
    public void validate() throws JposException {
        if (size == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal Request: the data is too big for a QR Code of this dimension.");
        }
    }

    @Override
    public byte[] getCommand(ICommandCreator cmdCreator, Charset charset, FontTypeFace fontTypeFace) {
        // The code is encoded with the printer's charset before it is sent.
        byte[] sourceData = charset.decode(this.code);
        return cmdCreator.qrCodeCommand(sourceData, this.size, errorCorrectionLevel);
    }
}
