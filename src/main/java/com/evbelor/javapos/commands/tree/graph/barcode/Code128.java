package com.evbelor.javapos.commands.tree.graph.barcode;

import java.awt.Dimension;

import jpos.JposException;

public class Code128 extends BarCode1DFix {

  private int codeLength = 0;

  public Code128(String code, Dimension dimension, int alignment, int textPosition) {
    super(code, dimension, (byte) 73, alignment, textPosition);
    // 24 plus 11 per character of the data, including the "{" control pairs; for example "{A123"
    // gives 24 + 55 = 79.
    baseWidth = 24 + 11 * (this.code.length());
    // add quiet zones
    leftQuietZone = 10;
    rightQuietZone = 10;
    fit();
  }

  @Override
  public void validate() throws JposException {
    checkCodeLength(2, 255);
    checkCodeSet();
  }

  /** The format of code 128 barcode data code should be "{[ABC]data...". */
  @Override
  protected void checkCodeSet() throws JposException {
    int c;
    int codeChar;
    boolean control = false;
    boolean shift = false;
    int code = 0;
    codeLength = 0;
    // The first two characters must be "{" followed by A, B or C; checkCodeLength already ensures
    // at least two exist.
    int c0 = this.code.charAt(0);
    int c1 = this.code.charAt(1);
    if (c0 != 0x7B || ((c0 == 0x7B) && !(c1 == 0x41 || c1 == 0x42 || c1 == 0x43)))
      throw barCodeDataException;
    for (int i = 0; i < this.code.length(); i++) {
      c = this.code.charAt(i);
      if (c < 0 || c > 127) throw barCodeDataException;
      // "{" starts a two-character control sequence and cannot be the last character.
      if (c == 0x7b && !control) {
        // control character
        if (i == (this.code.length() - 1)) throw barCodeDataException;
        else control = true;
      } else {
        shift = false;
        // Each control sequence or data character counts once toward codeLength.
        codeLength++;
        if (control) {
          control = false;
          codeChar = c & 0xFF;
          switch (codeChar) {
            // code tracks the active set: 1 = A, 2 = B, 3 = C, 4 = A shifted to from B, 5 = B
            // shifted to from A. Selecting the set already active is rejected.
            case 0x41: // control code A
              if (code == 1 || code == 5) throw barCodeDataException;
              code = 1;
              break;
            case 0x42: // control code B
              if (code == 2 || code == 4) throw barCodeDataException;
              code = 2;
              break;
            case 0x43: // control code C
              if (code == 3) throw barCodeDataException;
              code = 3;
              break;
            // Shift is allowed only from A or B and swaps to the other set for one character.
            case 0x53: // control S
              if (code == 1 || code == 5) {
                code = 4;
              } else if (code == 2 || code == 4) {
                code = 5;
              } else throw barCodeDataException;
              break;
            case 0x31:
              shift = true;
              break;
            case 0x32:
            case 0x33:
            case 0x34:
              if (code == 3) throw barCodeDataException;
              shift = true;
              break;
            // "{{" stands for a literal "{" and is allowed only in set B.
            case 0x7b:
              if (code != 2) throw barCodeDataException;
              shift = true;
              break;
            default:
              throw barCodeDataException;
          }
        } else {
          // Set A rejects 0x60 and up, set B rejects control characters up to 0x1F, and set C
          // accepts only values below 100.
          if ((code == 1 || code == 5) && c >= 0x60 || (code == 2 || code == 4) && c <= 0x1f
              || (code == 3 && c >= 0x64))
            throw barCodeDataException;
          control = false;
          shift = true;
        }
        // After one character under a shift, the set returns to the one in effect before the
        // shift.
        if (shift) {
          if (code == 4) code = 1;
          else if (code == 5) code = 2;
        }
      }
    }
  }

  /**
   * Parses barcode data: each pair of digits following a "{C" switch is converted to the
   * character with that value, until the next "{" switch other than "{1".
   */
  public static String parseCode(String code) throws JposException {
    // For example "{C1234" becomes "{C" plus characters 12 and 34; an odd digit count gets a
    // leading 0, so "123" is read as 01 and 23.
    StringBuffer newData = new StringBuffer();

    int startIndex = 0;
    boolean codeCMode = false;
    String codeC = new String("{C");
    String f1 = new String("{1");
    String bracket = new String("{");

    int codeCIndex = 0, f1Index = 0, bracketIndex = 0, nexIndex = 0;

    String codeCData = null;
    StringBuffer newCodeCData = null;

    while (true) {
      // Look for switch to Code C
      codeCIndex = code.indexOf(codeC, startIndex);
      // In C mode a later "{C" counts only when it is the next switch.
      if (codeCIndex != -1 && (!codeCMode || codeCIndex == code.indexOf(bracket, startIndex))) {
        // A second "{C" before the current C segment ends is rejected.
        if (codeCMode) {
          // Nested switch to code C is invalid
          throw barCodeDataException;
        }
        codeCMode = true;
        newData.append(code.substring(startIndex, codeCIndex + 2));
        startIndex = startIndex + ((codeCIndex + 2) - startIndex);
      } else {
        if (!codeCMode) {
          // No switch to CODE C, just copy the rest of the string
          newData.append(code.substring(startIndex, code.length()));
          break;
        }

        // Look for the next switch
        f1Index = code.indexOf(f1, startIndex);
        bracketIndex = code.indexOf(bracket, startIndex);
        if (f1Index == -1) {
          f1Index = code.length();
        }
        if (bracketIndex == -1) {
          bracketIndex = code.length();
        }
        nexIndex = Math.min(f1Index, bracketIndex);

        // A "{1" keeps C mode for the next segment; any other "{" ends it.
        if (nexIndex != f1Index) {
          // Switch back to normal mode at the end of this segment
          codeCMode = false;
        }

        codeCData = code.substring(startIndex, nexIndex);
        newCodeCData = new StringBuffer();
        if (codeCData.length() % 2 != 0) {
          codeCData = "0" + codeCData;
        }
        for (int i = 0; i < codeCData.length();) {
          String strNum = codeCData.substring(i, i + 2);
          try {
            // Non-digit pairs fail parseInt and are reported as invalid data.
            newCodeCData.append((char) Integer.parseInt(strNum));
            i += 2;
          } catch (Exception ex) {
            throw barCodeDataException;
          }
        }
        newData.append(newCodeCData);

        // The switch found is copied as it was and scanning resumes just after it.
        if (nexIndex != code.length()) {
          if (codeCMode) {
            newData.append(f1);
            startIndex = nexIndex + 2;
          } else {
            newData.append(bracket);
            startIndex = nexIndex + 1;
          }
        } else {
          startIndex = nexIndex;
        }
      }
      if (!(startIndex < code.length())) {
        break;
      }
    }
    return newData.toString();
  }

}
