/*
 * EAN-8 barcode with quiet zones of 7 on each side, accepting 7 or 8 digits.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

public class EAN8 extends BarCode1DFix {

  public EAN8(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 68, alignment, textPosition);
    leftQuietZone = 7;
    // Set before fit, which divides by it. A width of 300 gives scale 4 and a barcode width of
    // 268.
    baseWidth = 67;
    rightQuietZone = 7;
    fit();
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(7, 8);
    checkCodeSet();
  }
}
