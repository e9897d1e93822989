/*
 * EAN-13 barcode with quiet zones of 11 and 7, accepting 12 or 13 digits.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

public class EAN13 extends BarCode1DFix {

  public EAN13(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 67, alignment, textPosition);
    leftQuietZone = 11;
    // Set before fit, which divides by it. A width of 400 gives scale 4 and a barcode width of
    // 380.
    baseWidth = 95;
    rightQuietZone = 7;
    fit();
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(12, 13);
    checkCodeSet();
  }
}
