package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

/** This class represents the Code 39 barcode.  Quiet zones is also needed. */
public class Code39 extends BarCode1DVar {

  public Code39(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 69, alignment, textPosition);
    leftQuietZone = 10;
    rightQuietZone = 10;
    fit();
  }

  /** Returns the dimension of this component. */
  @Override
  public Dimension getDimension() {
    return dimension;
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(1, 255);
    checkDataSet();
  }

  /** Width of one character (start/stop included) for each scale. */
  private static final int[] SCALE_W = {0, 16, 29, 45, 58, 74, 90};

  /** Picks the largest scale whose width fits the component width. */
  @Override
  public void fit() {
    int scale = BARCODE_SCALE_MAX;
    for (; scale > BARCODE_SCALE_MIN; scale--) {
      // Adds 2 for the start and stop characters; for example 8 characters at scale 4 give 58 * 10
      // = 580. Never falls below scale 2.
      if (SCALE_W[scale] * (code.length() + 2) <= dimension.width) break;
    }
    barCodeDimension.width = SCALE_W[scale] * (code.length() + 2);
    barCodeDimension.height = dimension.height;
    size = scale;
  }

  /**
   * "0-9", "A-Z", "-", ".", "/",  " ", "$%+"
   *
   * @throws JposException If the code contains any other character.
   */
  @SuppressWarnings("Duplicates")
  protected void checkDataSet() throws JposException {
    for (int i = 0; i < code.length(); i++) {
      char c = code.charAt(i);
      if (!((c >= 0x30 && c <= 0x39) || (c >= 0x41 && c <= 0x5a) || (c == 0x2d)
          || (c == 0x2e) || (c == 0x2f) || (c == 0x20) || (c == 0x24) ||
          (c == 0x25) || (c == 0x2b))) {
        throw barCodeDataException;
      }
    }
  }

}
