package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposConst;
import jpos.JposException;

/**
 * Base for barcodes whose width is a whole multiple of baseWidth, so the scale comes from one
 * division.
 */
public abstract class BarCode1DFix extends BarCode1D {

  public BarCode1DFix(String code, Dimension dimension, byte symbology, int alignment,
                      int textPosition) {
    super(code, dimension, symbology, alignment, textPosition);
  }

  /**
   * Picks the scale that fits the component width, limited to the allowed scale range, and
   * sets the barcode dimension from it.
   */
  @Override
  public void fit() {
    // Integer division, then clamped to 2..6; for example a width of 300 with baseWidth 95 gives
    // 3, for a width of 285. A baseWidth of 0 throws ArithmeticException, so subclasses must set
    // it before calling fit().
    size = dimension.width / baseWidth;
    if (size < BARCODE_SCALE_MIN) size = BARCODE_SCALE_MIN;
    else if (size > BARCODE_SCALE_MAX) size = BARCODE_SCALE_MAX;
    barCodeDimension.width = size * baseWidth;
    barCodeDimension.height = dimension.height;
  }

  /**
   * Only ASCII digits pass; an empty code passes this loop.
   */
  protected void checkCodeSet() throws JposException {
    for (int i = 0; i < code.length(); i++) {
      if (code.charAt(i) < '0' || code.charAt(i) > '9') {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
            "Illegal request: barcode code should between '0' and '9'.");
      }
    }
  }

}
