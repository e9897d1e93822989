package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

/** This class represents the barcode which has variable width. */
public abstract class BarCode1DVar extends BarCode1D {

  public BarCode1DVar(String code, Dimension dimension, byte symbology, int alignment,
                      int textPosition) {
    super(code, dimension, symbology, alignment, textPosition);
  }

}
