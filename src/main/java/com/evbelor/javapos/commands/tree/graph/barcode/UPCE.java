/*
 * Fixed-length UPC-E barcode with its module widths and quiet zones set before fit, so that sizing
 * uses them.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

public class UPCE extends BarCode1DFix {
    public UPCE(String code, Dimension dimension, int alignment, int textPosition) {
        super(code, dimension, (byte) 0x42, alignment, textPosition);
        this.leftQuietZone = 11;
        // The symbol is narrower than UPC-A, while the quiet zones and accepted input length are
        // the same.
        this.baseWidth = 51;
        this.rightQuietZone = 7;
        this.fit();
    }

    @Override
    public void validate() throws JposException {
        checkCodeLength(11, 12);
        checkCodeSet();
    }
}
