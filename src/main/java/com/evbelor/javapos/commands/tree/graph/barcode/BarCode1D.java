/*
 * Shared base for linear barcodes. It keeps the printer symbology byte, the scale limits 2 to 6,
 * quiet zones and a base width that subclasses set before sizing. It checks code length and builds
 * the print command. Subclasses pick a scale into the inherited size and set barCodeDimension,
 * then getCommand sends the symbology, code bytes, height, size and text position to the command
 * creator.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.tree.graph.BarCode;
import com.evbelor.javapos.commands.tree.settings.Charset;

import java.awt.Dimension;

import jpos.JposConst;
import jpos.JposException;

public abstract class BarCode1D extends BarCode {

  @SuppressWarnings("WeakerAccess")
  protected static final int BARCODE_SCALE_MIN = 2;

  @SuppressWarnings("WeakerAccess")
  protected static final int BARCODE_SCALE_MAX = 6;

  protected byte symbology;

  @SuppressWarnings({"WeakerAccess", "unused"})
  protected int leftQuietZone = 0;

  @SuppressWarnings({"WeakerAccess", "unused"})
  protected int rightQuietZone = 0;

  protected int baseWidth = 0;

  public BarCode1D(String code, Dimension dimension, byte symbology, int alignment,
                   int textPosition) {
    super(code, dimension, alignment, textPosition);
    this.symbology = symbology;
  }

  protected void checkCodeLength(int min, int max) throws JposException {
    // A null code counts as length 0, so it fails whenever min is above 0. With min 12 and max 13,
    // a 13-character code passes and an 11-character code throws.
    int len = code == null ? 0 : code.length();
    if (len >= min && len <= max) return;
    throw new JposException(JposConst.JPOS_E_ILLEGAL,
        "Illegal request: code length of barcode is invalid.");
  }

  /**
   * A single static instance that subclasses throw for any character outside their allowed set.
   */
  protected static JposException barCodeDataException =
      new JposException(JposConst.JPOS_E_ILLEGAL,
          "Illegal request: barcode code is invalid.");

  @Override
  public byte[] getCommand(ICommandCreator commandCreator, Charset charset,
                           FontTypeFace fontTypeFace) {
    // The charset converts the code to bytes, and size is the scale that fit chose. This means fit
    // must already have run.
    byte[] codeBytes = charset.decode(code);
    byte[] data = commandCreator.barCodeCommand(symbology, codeBytes, dimension.height, size,
        textPosition, fontTypeFace.getValue());
    return data;
  }
}
