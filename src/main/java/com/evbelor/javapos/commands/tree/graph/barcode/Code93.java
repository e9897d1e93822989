/*
 * Code 93 barcode with a fixed-ratio width. The constructor derives baseWidth from the count of
 * double-width characters, and the inherited fit divides the component width by it. Validation
 * accepts 1 to 255 characters with codes 0 to 127.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

public class Code93 extends BarCode1DFix {

  private int wideCount = 0;

  public Code93(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 72, alignment, textPosition);
    wideCount = getWideCount(code);
    // Narrow characters plus two extra symbols count 9, and wide characters count 18, after a
    // fixed 19. For "a1", 'a' is wide, so 19+9*3+18=64.
    baseWidth = 19 + 9 * (this.code.length() - wideCount + 2) + 18 * wideCount;
    leftQuietZone = 10;
    rightQuietZone = 10;
    fit();
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(1, 255);
    checkCodeSet();
  }

  private static final int[] SCALE_W = new int[]{0, 16, 29, 45, 58, 74, 90};

  @SuppressWarnings("WeakerAccess")
  protected static int getWideCount(String code) {
    int count = 0;
    for (int i = 0; i < code.length(); i++) {
      int c = code.charAt(i);
      // Control codes, lowercase and some punctuation count as wide. Digits, uppercase letters,
      // space, $ % + - . / use the narrow width.
      if ((c >= 0x00 && c <= 0x1f) || (c >= 0x21 && c <= 0x23) || (c >= 0x26 && c <= 0x2a)
          || (c == 0x2c) || (c >= 0x3a && c <= 0x40) || (c >= 0x5b && c <= 0x7f)) {
        count++;
      }
    }
    return count;
  }

  @Override
  protected void checkCodeSet() throws JposException {
    for (int i = 0; i < code.length(); i++) {
      int c = code.charAt(i);
      if (c < 0 || c > 127) {
        throw barCodeDataException;
      }
    }
  }

}
