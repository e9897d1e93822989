/*
 * Fixed-length UPC-A barcode with its module widths and quiet zones set before fit, so that sizing
 * uses them.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

public class UPCA extends BarCode1DFix {
    public UPCA(String code, Dimension dimension, int alignment, int textPosition) {
        super(code, dimension, (byte) 0x41, alignment, textPosition);
        // Quiet zones and symbol width are in modules; fit must run after they are assigned.
        this.leftQuietZone = 11;
        this.baseWidth = 95;
        this.rightQuietZone = 7;
        this.fit();
    }

    @Override
    public void validate() throws JposException {
        checkCodeLength(11, 12);
        checkCodeSet();
    }
}
