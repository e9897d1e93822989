/*
 * Holds the mutable state of a POS printer service on top of the common device properties, seeded
 * from an IPrinterConfig. The constructor stores the config and then calls reset(). reset() first
 * restores the shared fields through CommonProperties.reset(), then loads printer defaults and
 * config values, and ends with resetPagePrint() to clear the page-mode print window. Several
 * values are derived rather than stored directly: setCharacterSet() looks the set up in the
 * config's map table to fix the code table, the Font B availability and the line-character cap.
 * The sideways limits and the line-chars list are computed from config on each call.
 */
package com.evbelor.javapos.services.props;

import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.enums.PrintDirection;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.services.config.IPrinterConfig;

import java.awt.Dimension;
import java.awt.Rectangle;

import jpos.POSPrinterConst;

public class PrinterProperties extends CommonProperties implements IPrinterProperties {

    // =================================================
    // == Fields ==
    // =================================================
    protected IPrinterConfig printerConfig;
    /**
     * 指示是否已打开事务打印，默认 false
     */
    protected boolean isTransactionPrint;
    /**
     * 指示是否已打开页模式打印，默认 false
     */
    protected boolean isPagePrint;
    /**
     * 指示是否已打开旋转打印，默认 false
     */
    protected boolean isRotatePrint;
    /**
     * Reset to PrintMode.LineMode.
     */
    protected PrintMode printMode;
    /**
     * Rotation code, reset to POSPrinterConst.PTR_RP_NORMAL. It is not part of IPrinterProperties,
     * so only code typed as PrinterProperties can read or change it.
     */
    private int rotation;

    /**
     * 异步模式，默认值 false
     */
    protected boolean asyncMode;

    /**
     * 墨盒低墨时是否启用 StatusUpdateEvent 事件,默认 0 (禁用)
     */
    protected int cartridgeNotify;

    /**
     * 默认 false
     */
    protected boolean flagWhenIdle;

    protected boolean coverOpen;

    /**
     * 打印机 异常状态码
     */
    private int errorLevel;

    /**
     * 打印机 异常 Station
     */
    private int errorStation;

    /**
     * 打印机异常状态说明
     */
    private String errorString;

    protected String[] fontTypefaceList;

    protected int[] characterSetList;

    protected int countryCode;

    /**
     * 当前使用的字符集
     */
    protected int characterSet;

    /**
     * Derived field: written only by setCharacterSet(), from row 1 of the config's map table, and
     * it has no setter.
     */
    protected int codeTable;

    /**
     * True when row 2 of the map table holds 1 for the current character set. It decides whether
     * getLineCharsList() adds a Font B entry.
     */
    protected boolean curCharacterSetHasFontB;

    protected boolean mapCharacterSet;

    /**
     * 映射模式，默认 1
     */
    private int mapMode;

    private int rotateSpecial;

    /**
     * 每行可使用字符数
     */
    protected int lineChars;

    /**
     * 是否使用 Font B，默认Font A
     */
    protected boolean useFontB;

    protected int leftMargin;

    protected int lineHeight;

    protected int lineSpacing;

    /**
     * Copied from config at reset. The page-mode area width in reset() reads the config directly,
     * so the two match only until setLineWidth() is called.
     */
    private int lineWidth;

    /**
     * 出纸口距离切刀口的行数
     */
    protected int linesToPaperCut;

    protected int[] barCodeRotationList;

    protected int[] bitmapRotationList;

    protected boolean letterQuality;

    protected boolean paperEmpty;

    protected boolean paperNearEnd;

    protected int cartridgeState;

    protected int currentCartridge;

    protected int pageModeStation;

    protected Dimension pageModeArea;

    protected int pageModeDescriptor;

    protected Rectangle pageModePrintArea;

    protected PrintDirection pageModePrintDirection;

    protected int pageModeHorizontalPosition;

    protected int pageModeVerticalPosition;

    // =================================================
    // == Constructors ==
    // =================================================

    public PrinterProperties(IPrinterConfig config) {
        // super(config) stores the same object as commonConfig. printerConfig must be set before
        // reset(), because the overridden reset() reads it at once.
        super(config);
        setPrinterConfig(config);
        reset();
    }

    @Override
    public void reset() {
        // Common fields are restored first, then printer fields; some steps below depend on the
        // order within this method.
        super.reset();
        setTransactionPrint(false);
        setPagePrint(false);
        setRotatePrint(false);
        setPrintMode(PrintMode.LineMode);
        setRotation(POSPrinterConst.PTR_RP_NORMAL);
        setCountryCode(printerConfig.getCountryCode());
        setAsyncMode(false);
        setCartridgeNotify(0);
        setFlagWhenIdle(false);
        setCoverOpen(false);
        setErrorLevel(0);
        setErrorStation(0);
        setErrorString("");
        setFontTypefaceList(printerConfig.getFontTypeFaceList());
        setCharacterSetList(printerConfig.getCharacterSetList());
        // Runs before lineChars is set below, so its clamp compares against the previous lineChars
        // (0 on first construction). If the configured set is not in the map table, characterSet,
        // codeTable and the Font B flag keep their previous values.
        setCharacterSet(printerConfig.getCharacterSet());
        setMapCharacterSet(printerConfig.getMapCharacterSet());
        setMapMode(POSPrinterConst.PTR_MM_DOTS);
        setRotateSpecial(POSPrinterConst.PTR_RP_NORMAL);
        setPageModeStation(POSPrinterConst.PTR_S_RECEIPT);
        setLineWidth(printerConfig.getLineWidth());
        // Assigned directly instead of through setUseFontB(); the result is the same because the
        // setter only stores the value.
        useFontB = false;
        //获取字符集列表中 FontA 最大字符数，设置为每行字母数
        int[] list = printerConfig.getLineCharList();
        // Index 1 is the Font A count, so a list whose second entry is 42 sets lineChars to 42.
        // With a null or one-entry list, lineChars keeps its previous value, which is 0 on first
        // construction.
        if (list != null && list.length > 1) {
            setLineChars(list[1]);
        }
        setLineHeight(printerConfig.getLineHeight());
        setLineSpacing(printerConfig.getLineSpacing());
        letterQuality = false;
        paperEmpty = false;
        // These three read-only values are fixed here from config, and their getters hand out the
        // stored arrays without copying.
        linesToPaperCut = printerConfig.getLinesToPaperCut();
        barCodeRotationList = printerConfig.getBarCodeRotationList();
        bitmapRotationList = printerConfig.getBitmapRotationList();
        setCartridgeState(POSPrinterConst.PTR_CART_UNKNOWN);
        setCurrentCartridge(POSPrinterConst.PTR_COLOR_PRIMARY);
        // A new Dimension is created on each reset, with width from the config's line width and
        // height from its page-area height, so copies handed out earlier are unaffected.
        setPageModeArea(new Dimension(printerConfig.getLineWidth(), printerConfig.getPageAreaHeight()));
        setPageModeDescriptor(printerConfig.getPageModeDescriptor());
        // Runs last, so the page-mode print window and cursor start cleared after every reset.
        resetPagePrint();
    }

    @Override
    public void resetPagePrint() {
        // Zero-sized rectangle at the origin, meaning no print area has been set yet.
        setPageModePrintArea(new Rectangle(0, 0, 0, 0));
        setPageModePrintDirection(PrintDirection.LeftToRight);
        setPageModeHorizontalPosition(0);
        setPageModeVerticalPosition(0);
    }

    public IPrinterConfig getPrinterConfig() {
        return printerConfig;
    }

    public void setPrinterConfig(IPrinterConfig printerConfig) {
        this.printerConfig = printerConfig;
    }

    @Override
    public boolean isTransactionPrint() {
        return isTransactionPrint;
    }

    @Override
    public void setTransactionPrint(boolean transactionPrint) {
        isTransactionPrint = transactionPrint;
    }

    @Override
    public boolean isPagePrint() {
        return isPagePrint;
    }

    @Override
    public void setPagePrint(boolean pagePrint) {
        isPagePrint = pagePrint;
    }

    public boolean isRotatePrint() {
        return isRotatePrint;
    }

    public void setRotatePrint(boolean rotatePrint) {
        isRotatePrint = rotatePrint;
    }

    @Override
    public PrintMode getPrintMode() {
        return printMode;
    }

    @Override
    public void setPrintMode(PrintMode printMode) {
        this.printMode = printMode;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isAsyncMode() {
        return asyncMode;
    }

    public void setAsyncMode(boolean asyncMode) {
        this.asyncMode = asyncMode;
    }

    @Override
    public int getCartridgeNotify() {
        return cartridgeNotify;
    }

    @Override
    public void setCartridgeNotify(int cartridgeNotify) {
        this.cartridgeNotify = cartridgeNotify;
    }

    public boolean isFlagWhenIdle() {
        return flagWhenIdle;
    }

    public void setFlagWhenIdle(boolean flagWhenIdle) {
        this.flagWhenIdle = flagWhenIdle;
    }

    public boolean getCoverOpen() {
        return coverOpen;
    }

    public void setCoverOpen(boolean coverOpen) {
        this.coverOpen = coverOpen;
    }

    @Override
    public int getErrorLevel() {
        return errorLevel;
    }

    @Override
    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    public int getErrorStation() {
        return errorStation;
    }

    public void setErrorStation(int errorStation) {
        this.errorStation = errorStation;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    @Override
    public String[] getFontTypefaceList() {
        return fontTypefaceList;
    }

    @Override
    public void setFontTypefaceList(String[] fontTypefaceList) {
        this.fontTypefaceList = fontTypefaceList;
    }

    @Override
    public int[] getCharacterSetList() {
        return characterSetList;
    }

    @Override
    public void setCharacterSetList(int[] characterSetList) {
        this.characterSetList = characterSetList;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(int characterSet) {
        // Looks characterSet up in the config's map table: row 0 lists set ids, row 1 the matching
        // code table, and row 2 holds 1 when Font B exists. The first matching column wins, and an
        // unknown id changes nothing and returns silently. Example: rows {5, 7}, {20, 30}, {1, 0}
        // with characterSet 7 give codeTable 30 and no Font B. All three rows must be at least as
        // long as row 0.
        int[][] mapTable = printerConfig.getCharacterSetMapTable();
        int size = mapTable[0].length;
        // If non-null, this list needs at least two entries, because index 1 is read as soon as a
        // match is found.
        int[] list = printerConfig.getLineCharList();
        for (int i = 0; i < size; i++) {
            if (mapTable[0][i] == characterSet) {
                this.characterSet = characterSet;
                curCharacterSetHasFontB = mapTable[2][i] == 1;
                codeTable = mapTable[1][i];
                //当前每行字符数超过字符集FontA的字符数量时，限制到该数量
                if (list != null && lineChars > list[1]) {
                    lineChars = list[1];
                }
                return;
            }
        }
    }

    public int getCodeTable() {
        return codeTable;
    }

    public boolean getMapCharacterSet() {
        return mapCharacterSet;
    }

    public void setMapCharacterSet(boolean mapCharacterSet) {
        this.mapCharacterSet = mapCharacterSet;
    }

    public int getMapMode() {
        return mapMode;
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    public int getRotateSpecial() {
        return rotateSpecial;
    }

    public void setRotateSpecial(int rotateSpecial) {
        this.rotateSpecial = rotateSpecial;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineChars() {
        return lineChars;
    }

    public void setLineChars(int lineChars) {
        this.lineChars = lineChars;
    }

    public boolean getUseFontB() {
        return useFontB;
    }

    public void setUseFontB(boolean useFontB) {
        this.useFontB = useFontB;
    }

    /**
     * 获取旋转打印后，最大打印的行数
     */
    public int getSidewaysMaxLines() {
        // Uses the config's page-mode area, not the pageModeArea field, and divides its width by
        // the current line spacing with integer division: width 512 and spacing 30 give 17. A
        // spacing of zero throws ArithmeticException.
        Dimension dimension = printerConfig.getPageModeArea();
        return dimension.width / getLineSpacing();
    }

    /**
     * 获取旋转打印后，每行最大字符数量
     */
    public int getSidewaysMaxChars() {
        // Divides the height of the config's page-mode area by the width FontTypeFace reports for
        // the active font, truncating the result: height 400 with width 12 gives 33.
        Dimension dimension = printerConfig.getPageModeArea();
        FontTypeFace fontTypeFace = getUseFontB() ? FontTypeFace.FontB : FontTypeFace.FontA;
        return dimension.height / fontTypeFace.getWidth();
    }

    public int[] getLineCharsList() {
        // A null config list gives an empty array. Otherwise index 1 (Font A) is always included
        // and index 2 (Font B) only when the current character set supports it, so a Font B set
        // needs a list of at least three entries.
        int[] list = printerConfig.getLineCharList();
        if (list == null) {
            return new int[0];
        }
        if (curCharacterSetHasFontB) {
            return new int[]{list[1], list[2]};
        }
        return new int[]{list[1]};
    }

    public int getCurrentCartridge() {
        return currentCartridge;
    }

    public void setCurrentCartridge(int currentCartridge) {
        this.currentCartridge = currentCartridge;
    }

    public int getCartridgeState() {
        return cartridgeState;
    }

    public void setCartridgeState(int cartridgeState) {
        this.cartridgeState = cartridgeState;
    }

    public int getPageModeStation() {
        return pageModeStation;
    }

    public void setPageModeStation(int pageModeStation) {
        this.pageModeStation = pageModeStation;
    }

    public Dimension getPageModeArea() {
        // Returns a copy, so changes a caller makes to it do not reach the stored area. The
        // setter, by contrast, keeps the caller's object itself.
        return (Dimension) pageModeArea.clone();
    }

    public void setPageModeArea(Dimension pageModeArea) {
        this.pageModeArea = pageModeArea;
    }

    public int getPageModeDescriptor() {
        return pageModeDescriptor;
    }

    public void setPageModeDescriptor(int pageModeDescriptor) {
        this.pageModeDescriptor = pageModeDescriptor;
    }

    public Rectangle getPageModePrintArea() {
        // Same copy-on-read rule as getPageModeArea(): the stored rectangle is changed only
        // through the setter or resetPagePrint().
        return (Rectangle)pageModePrintArea.clone();
    }

    public void setPageModePrintArea(Rectangle pageModePrintArea) {
        this.pageModePrintArea = pageModePrintArea;
    }

    public PrintDirection getPageModePrintDirection() {
        return pageModePrintDirection;
    }

    public void setPageModePrintDirection(PrintDirection pageModePrintDirection) {
        this.pageModePrintDirection = pageModePrintDirection;
    }

    public int getPageModeHorizontalPosition() {
        return pageModeHorizontalPosition;
    }

    public void setPageModeHorizontalPosition(int pageModeHorizontalPosition) {
        this.pageModeHorizontalPosition = pageModeHorizontalPosition;
    }

    public int getPageModeVerticalPosition() {
        return pageModeVerticalPosition;
    }

    public void setPageModeVerticalPosition(int pageModeVerticalPosition) {
        this.pageModeVerticalPosition = pageModeVerticalPosition;
    }

    @Override
    public int getLinesToPaperCut() {
        return linesToPaperCut;
    }

    @Override
    public int[] getBarCodeRotationList() {
        return barCodeRotationList;
    }

    @Override
    public int[] getBitmapRotationList() {
        return bitmapRotationList;
    }
}
