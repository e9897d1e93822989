package com.evbelor.javapos.commands.tree.graph.barcode;

import com.evbelor.javapos.commands.tree.graph.BarCode;

import java.awt.Dimension;

import jpos.JposException;
import jpos.POSPrinterConst;

/** The factory of creating barcode component. */
public class BarCodeFactory {
  /**
   * Create barcode component.
   *
   * @param data the barcode data
   * @param symbology the barcode symbology number
   * @param height Specifies a height of bar codes
   * @param width Specifies a width of bar codes
   * @param alignment the alignment of the barcode
   * @param textPosition the position of the human readable text
   * @return The specified barcode component, or null if the symbology is not supported.
   * @throws JposException If the barcode data is invalid.
   */
  public static BarCode createBarCode(String data, int symbology, int height, int width,
                                      int alignment, int textPosition) throws JposException {
    BarCode barcode;
    // Dimension takes width first, so the height and width arguments are swapped here on purpose.
    Dimension dimension = new Dimension(width, height);

    barcode = null;
    // Symbology numbers not listed here leave barcode null, which is returned as unsupported
    // rather than thrown.
    switch (symbology) {
      case POSPrinterConst.PTR_BCS_UPCA:
        barcode = new UPCA(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_UPCE:
        barcode = new UPCE(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_EAN8:
        barcode = new EAN8(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_EAN13:
        barcode = new EAN13(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_ITF:
        barcode = new ITF(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_Codabar:
        barcode = new CodaBar(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_Code39:
        barcode = new Code39(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_Code93:
        barcode = new Code93(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_Code128: {
        barcode = null;
        String tmpData = "";
        // Throws NullPointerException on null data, before any length check runs.
        if (data.startsWith("{A") || data.startsWith("{B") || data.startsWith("{C")) {
          // Barcode data already starts with a code set selection.
          tmpData = null;
        } else {
          // Try code sets A, B and C in turn and keep the first one that validates.
          try {
            // Each break leaves the switch with a Code128 whose code set is known to validate, so
            // the final validate() repeats that check and passes.
            tmpData = "{A" + data;
            barcode = new Code128(tmpData, dimension, alignment, textPosition);
            barcode.validate();
            break;
          } catch (JposException e) {
          }
          try {
            tmpData = "{B" + data;
            barcode = new Code128(tmpData, dimension, alignment, textPosition);
            barcode.validate();
            break;
          } catch (JposException e) {
          }
          try {
            tmpData = "{C" + data;
            barcode = new Code128(tmpData, dimension, alignment, textPosition);
            barcode.validate();
            break;
          } catch (JposException e) {
            // If no code set fits, null is returned, the same as for an unsupported symbology,
            // instead of throwing.
            barcode = null;
          }
        }
        // Reached only when the data already starts with a code set selection; it is then used
        // unchanged and checked by the final validate().
        if (tmpData == null) {
          barcode = new Code128(data, dimension, alignment, textPosition);
        }
        break;
      }
      case POSPrinterConst.PTR_BCS_Code128_Parsed: {
        // Digit pairs after "{C" are packed into single characters before the component is built,
        // so baseWidth counts the packed length.
        String newData = Code128.parseCode(data);
        barcode = new Code128(newData, dimension, alignment, textPosition);
        break;
      }
      case POSPrinterConst.PTR_BCS_PDF417:
        barcode = new PDF417(data, dimension, alignment, textPosition);
        break;
      case POSPrinterConst.PTR_BCS_QRCODE:
        barcode = new QRCode(data, dimension, alignment, textPosition);
        break;
    }
    // Every non-null component is validated here, so invalid data throws JposException instead of
    // being returned.
    if (barcode != null) {
      barcode.validate();
    }
    return barcode;
  }
}
