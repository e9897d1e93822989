/*
 * Contract for POS printer properties layered on the common set. It mixes plain get/set pairs with
 * read-only values that PrinterProperties derives from configuration, such as the code table, the
 * sideways limits, the line-chars list and the rotation lists.
 */
package com.evbelor.javapos.services.props;

import com.evbelor.javapos.commands.enums.PrintDirection;
import com.evbelor.javapos.commands.enums.PrintMode;

import java.awt.Dimension;
import java.awt.Rectangle;

public interface IPrinterProperties extends ICommonProperties {

    /**
     * Redeclared so that a printer implementation restores printer-specific fields as well as the
     * common ones.
     */
    void reset();

    /**
     * In PrinterProperties this clears only the page-mode print window, direction and positions.
     * The page-mode area, station and descriptor stay as they are.
     */
    void resetPagePrint();

    boolean isTransactionPrint();

    void setTransactionPrint(boolean transactionPrint);

    boolean isPagePrint();

    void setPagePrint(boolean pagePrint);

    boolean isRotatePrint();

    void setRotatePrint(boolean rotatePrint);

    PrintMode getPrintMode();

    void setPrintMode(PrintMode printMode);

    boolean isAsyncMode();

    void setAsyncMode(boolean asyncMode);

    int getCartridgeNotify();

    void setCartridgeNotify(int cartridgeNotify);

    boolean isFlagWhenIdle();

    void setFlagWhenIdle(boolean flagWhenIdle);

    boolean getCoverOpen();

    void setCoverOpen(boolean coverOpen);

    int getErrorLevel();

    void setErrorLevel(int errorLevel);

    int getErrorStation();

    void setErrorStation(int errorStation);

    String getErrorString();

    void setErrorString(String errorString);

    String[] getFontTypefaceList();

    void setFontTypefaceList(String[] fontTypefaceList);

    int[] getCharacterSetList();

    void setCharacterSetList(int[] characterSetList);

    int getCountryCode();

    void setCountryCode(int countryCode);

    int getCharacterSet();

    void setCharacterSet(int characterSet);

    /**
     * Has no setter, because the code table follows from setCharacterSet().
     */
    int getCodeTable();

    boolean getMapCharacterSet();

    void setMapCharacterSet(boolean mapCharacterSet);

    int getMapMode();

    void setMapMode(int mapMode);

    int getRotateSpecial();

    void setRotateSpecial(int rotateSpecial);

    int getLeftMargin();

    void setLeftMargin(int leftMargin);

    int getLineHeight();

    void setLineHeight(int lineHeight);

    int getLineSpacing();

    void setLineSpacing(int lineSpacing);

    int getLineWidth();

    void setLineWidth(int lineWidth);

    int getLineChars();

    void setLineChars(int lineChars);

    boolean getUseFontB();

    void setUseFontB(boolean useFontB);

    /**
     * Both sideways limits are computed on each call from configuration and current settings, not
     * stored.
     */
    int getSidewaysMaxLines();

    int getSidewaysMaxChars();

    /**
     * Returns one or two entries, depending on whether the current character set supports Font B.
     */
    int[] getLineCharsList();

    int getCurrentCartridge();

    void setCurrentCartridge(int currentCartridge);

    int getCartridgeState();

    void setCartridgeState(int cartridgeState);

    int getPageModeStation();

    void setPageModeStation(int pageModeStation);

    /**
     * In PrinterProperties, this getter and getPageModePrintArea() return copies, while the
     * setters keep the passed object.
     */
    Dimension getPageModeArea();

    void setPageModeArea(Dimension pageModeArea);

    int getPageModeDescriptor();

    void setPageModeDescriptor(int pageModeDescriptor);

    Rectangle getPageModePrintArea();

    void setPageModePrintArea(Rectangle pageModePrintArea);

    PrintDirection getPageModePrintDirection();

    void setPageModePrintDirection(PrintDirection printDirection);

    int getPageModeHorizontalPosition();

    void setPageModeHorizontalPosition(int pageModeHorizontalPosition);

    int getPageModeVerticalPosition();

    void setPageModeVerticalPosition(int pageModeVerticalPosition);

    /**
     * This value and the two rotation lists below are loaded from configuration at reset and have
     * no setters.
     */
    int getLinesToPaperCut();

    int[] getBarCodeRotationList();

    int[] getBitmapRotationList();
}
