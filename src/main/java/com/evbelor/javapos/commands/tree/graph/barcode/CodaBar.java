/*
 * Sizes and validates a Codabar barcode. The constructor counts the wide characters before calling
 * fit, because fit needs that count together with the code length. Validation needs 2 to 255
 * characters, with A to D at both ends and only digits or $-+./: between them.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

/** This class represents the CodaBar  barcode.  Quiet zones is also needed. */
public class CodaBar extends BarCode1DVar {
  
  /**
   * Characters that getWideCount counts. Every other character is sized with the narrow table.
   */
  private int wideCount = 0;

  public CodaBar(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 0x47, alignment, textPosition);
    wideCount = getWideCount(code);
    leftQuietZone = 10;
    rightQuietZone = 10;
    fit();
  }

  /**
   * Wide and narrow character widths, indexed by scale. fit only reads indices 2 to 6.
   */
  private static final int[] WIDE_M = {0, 14, 25, 39, 50, 64, 78};

  private static final int[] WIDE_N = {0, 12, 22, 34, 44, 56, 68};

  @SuppressWarnings("WeakerAccess")
  protected static int getWideCount(String code) {
    int count = 0;
    for (int i = 0; i < code.length(); i++) {
      int c = code.charAt(i);
      // 'A' to 'D'
      // '/', '.', '+' and ':'
      if ((c >= 0x41 && c <= 0x44) || (c == 0x2B) || (c == 0x2E) || (c == 0x2F) || (c == 0x3A)) {
        count++;
      }
    }
    return count;
  }

  /** Picks the largest scale whose width fits the component width. */
  @Override
  public void fit() {
    int scale = BARCODE_SCALE_MAX;
    // Steps down from scale 6 and stops at 2 even when that still does not fit. For "A123B" (2
    // wide, 3 narrow), scale 6 gives 78*2+68*3=360 and scale 5 gives 296, so a width of 300 picks
    // scale 5.
    for (; scale > BARCODE_SCALE_MIN; scale--) {
      int width = WIDE_M[scale] * wideCount + WIDE_N[scale] * (code.length() - wideCount);
      if (width <= dimension.width) break;
    }
    barCodeDimension.width = WIDE_M[scale] * wideCount + WIDE_N[scale]
        * (code.length() - wideCount);
    barCodeDimension.height = dimension.height;
    size = scale;
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(2, 255);
    checkDataSet();
  }

  protected void checkDataSet() throws JposException {
    for (int i = 0; i < code.length(); i++) {
      int c = code.charAt(i);
      // The first and last characters are start and stop codes and must be A to D.
      if (i == 0 || i == (code.length() - 1)) {
        // Start/stop character
        if (c < 0x41 || c > 0x44) throw barCodeDataException;
      } else {
        // Data content
        // 0 - 9
        // '$', '-', '+', '.', '/', and ':'
        if (!((c >= 0x30 && c <= 0x39) || (c == 0x24) || (c == 0x2D) || (c == 0x2B) || (c == 0x2E)
            || (c == 0x2F) || (c == 0x3A)))
          throw barCodeDataException;
      }

    }
  }

}
