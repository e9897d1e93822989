/*
 * Common base for two-dimensional barcodes, which take no symbology byte.
 */
package com.evbelor.javapos.commands.tree.graph.barcode;

import com.evbelor.javapos.commands.tree.graph.BarCode;

import java.awt.Dimension;

public abstract class BarCode2D extends BarCode {

  public BarCode2D(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, alignment, textPosition);
  }

}
