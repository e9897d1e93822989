/*
 * Interleaved digit barcode. Validation needs an even count of 2 to 254 digits. fit picks the
 * largest scale from 6 down to 2 whose width fits, taken as a per-scale fixed part plus a
 * per-digit width.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposConst;
import jpos.JposException;

public class ITF extends BarCode1DVar {

  public ITF(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 70, alignment, textPosition);
    // add quiet zones
    leftQuietZone = 10;
    rightQuietZone = 10;
    fit();
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(2, 254);
    checkCodeSet();
    // Runs after the digit check, so "12345" passes that check but is rejected here for odd
    // length.
    if (code.length() % 2 == 1)
      throw new JposException(JposConst.JPOS_E_ILLEGAL,
          "Illegal request: length of barcode code is invalid.");
  }

  private static final int[] SCALE_C = {0, 9, 17, 26, 34, 43, 52};

  private static final int[] SCALE_W = {0, 9, 16, 25, 32, 41, 50};

  /** Picks the largest scale whose width fits the component width. */
  @Override
  public void fit() {
    int scale = BARCODE_SCALE_MAX;
    for (; scale > BARCODE_SCALE_MIN; scale--) {
      // For 10 digits, scale 6 gives 52+500=552, scale 5 gives 453 and scale 4 gives 354, so a
      // width of 400 picks scale 4. Scale 2 is kept even if too wide.
      if (SCALE_C[scale] + SCALE_W[scale] * (code.length()) <= dimension.width) break;
    }
    barCodeDimension.width = SCALE_C[scale] + SCALE_W[scale] * (code.length());
    barCodeDimension.height = dimension.height;
    size = scale;
  }

  protected void checkCodeSet() throws JposException {
    for (int i = 0; i < code.length(); i++) {
      if (code.charAt(i) < '0' || code.charAt(i) > '9') {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
            "Illegal request: barcode code should between '0' and '9'.");
      }
    }
  }
}
