/*
 * Builds printer settings from a JposEntry after CommonConfig has read productName and
 * portSettings. It then reads vendor, resolution, line, margin, page and code-page properties and
 * fills the rest from fixed tables. vendorName, dpi and lineWidth are required and throw
 * JPOS_E_NOEXIST when absent or mistyped; other properties fall back to defaults. All values are
 * read in the constructor, and the getters do no further lookups in the entry.
 */
package com.evbelor.javapos.services.config;

import com.evbelor.javapos.commands.enums.FontTypeFace;

import java.awt.Dimension;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;

public class PrinterConfig extends CommonConfig implements IPrinterConfig {

    protected double dpi;
    public double getDPI() {
        return dpi;
    }

    protected int lineWidth;
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Rows are keyed by their first element; getLineCharList picks a row by matching that key
     * against lineWidth.
     */
    protected int[][] lineWidthCharsMapTable;
    /**
     * Linear search by lineWidth: a width of 576 returns {576,48,64}, while a width missing from
     * the table, such as 400, returns null, so callers must handle null.
     */
    public int[] getLineCharList() {
        for(int i=0;i<lineWidthCharsMapTable.length;i++){
            if(lineWidth == lineWidthCharsMapTable[i][0])
                return lineWidthCharsMapTable[i];
        }
        return null;
    }

    protected int leftMargin;
    public int getLeftMargin() {
        return leftMargin;
    }

    protected int lineSpacing;
    public int getLineSpacing() {
        return lineSpacing;
    }

    protected int lineHeight;
    public int getLineHeight() {
        return lineHeight;
    }

    protected Dimension fontADimension;
    protected Dimension fontBDimension;
    /**
     * FontA and FontB return the stored Dimension instances themselves, not copies; any other
     * value, including null, gets a fresh 0x0 Dimension.
     */
    public Dimension getFontDimension(FontTypeFace fontTypeFace) {
        if(fontTypeFace == FontTypeFace.FontA)
            return fontADimension;
        else if(fontTypeFace == FontTypeFace.FontB)
            return fontBDimension;
        else
            return new Dimension(0,0);
    }

    protected int pageModeDescriptor;
    public int getPageModeDescriptor() {
        return pageModeDescriptor;
    }

    protected int pageAreaHeight;
    public int getPageAreaHeight() {
        return pageAreaHeight;
    }

    protected Dimension pageModeArea;
    public Dimension getPageModeArea() {
        return pageModeArea;
    }

    protected int countryCode;
    public  int getCountryCode(){
        return countryCode;
    }

    protected int characterSet;
    public int getCharacterSet() {
        return characterSet;
    }

    protected int[] characterSetList;
    public  int[] getCharacterSetList(){
        return characterSetList;
    }

    protected String[] fontTypeFaceList;
    public String[] getFontTypeFaceList(){
        return fontTypeFaceList;
    }

    boolean mapCharacterSet;
    public boolean getMapCharacterSet() {
        return mapCharacterSet;
    }

    int[][] characterSetMapTable;
    public int[][] getCharacterSetMapTable(){
        return characterSetMapTable;
    }

    int[] bitmapRotationList;
    public int[] getBitmapRotationList(){
        return bitmapRotationList;
    }

    int[] barCodeRotationList;
    public  int[] getBarCodeRotationList(){
        return barCodeRotationList;
    }

    protected int linesToPaperCut;
    public int getLinesToPaperCut() {
        return linesToPaperCut;
    }

    public PrinterConfig(JposEntry jposEntry) throws JposException {
        super(jposEntry);

        load();
    }

    /**
     * Runs after CommonConfig's load, so productName is already set when the default names are
     * built; with vendorName V and productName P the default physicalDeviceName is "V P Printer".
     */
    private void load() throws JposException {
        String vendorName = getString("vendorName");
        physicalDeviceName = getString("physicalDeviceName", vendorName + " " + productName + " Printer");
        physicalDeviceDescription = getString("physicalDeviceDescription", vendorName + " " + productName + " High Performance Thermal Printer");
        // Uses the physicalDeviceName resolved just above; if this line came first, the default
        // would begin with "null".
        deviceServiceDescription = getString("deviceServiceDescription", physicalDeviceName + " UnifiedPOS Compatible Service Driver");
        deviceServiceVersion = 1014000;

        dpi = getDouble("dpi");
        // Must be loaded before pageModeArea is built below, and it drives the row that
        // getLineCharList returns.
        lineWidth = getInteger("lineWidth");
        lineWidthCharsMapTable = new int[][]{ {360,30,40}, {384,32,42}, {512,42,56},{576,48,64}};

        leftMargin = getInteger("leftMargin", 0);
        lineSpacing = getInteger("lineSpacing", 30);
        lineHeight = getInteger("lineHeight", 24);

        fontADimension = new Dimension(12,24);
        fontBDimension = new Dimension(9,24);

        pageModeDescriptor = 15;
        pageAreaHeight = getInteger("areaHeight", 1662);
        // Width comes from lineWidth and height from areaHeight; for example, lineWidth 576 with
        // no areaHeight gives 576x1662.
        pageModeArea = new Dimension(lineWidth,pageAreaHeight);

        countryCode = getInteger("countryCode", 0);

        // Defaults to the JavaPOS ASCII character set constant when the entry has no characterSet.
        characterSet = getInteger("characterSet", POSPrinterConst.PTR_CS_ASCII);

        // Parsed from a comma-separated list. Integer.parseInt does not trim, so "437, 850" or an
        // empty string fails and raises JPOS_E_NOEXIST for characterSetList.
        String characterSetListText = getString("characterSetList", "437,850,860,863,865,857,737,1252,866,852,858,720,775,855,862,864,1250,1251,1253,1254,1255,1256,1257,1258,3848,936,998,999");
        String [] characterSetListStr = characterSetListText.split(",");
        characterSetList = new int[characterSetListStr.length];
        for(int i=0;i<characterSetListStr.length;i++) {
            try {
                characterSetList[i] = Integer.parseInt(characterSetListStr[i]);
            } catch (NumberFormatException ex) {
                // The thrown JposException leaves both the loop and the constructor, so a partly
                // filled list is never handed out.
                configNotExistsException("characterSetList");
            }
        }

        String fontTypeFaceText = getString("fontTypeFaceList", "FontA,FontB");
        // Names are split as given, with no trimming and no check against FontTypeFace, so "FontA,
        // FontB" yields " FontB" with a leading space.
        fontTypeFaceList = fontTypeFaceText.split(",");

        // Set here regardless of the entry; the mapping table below is likewise fixed in code
        // rather than read from properties.
        mapCharacterSet = true;
        characterSetMapTable = new int[][] {
                { 437,	1,    850, 860, 863, 865, 857, 737, 0x0F, 1252, 866, 852, 858, 0x14, 0x15, 0x1A, 720, 775,	855, 862, 864, 0x1D, 0x28, 1250, 1251, 1253, 1254, 1255, 1256, 1257, 1258, 3848, 936, 998, 999},
                { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x1A, 0x20, 0x21, 0x22, 0x24, 0x25, 0x27, 0x28, 0x2D, 0x2E, 0x2F, 0x30, 0x31, 0x32, 0x33, 0x34, 0x43,	-1,   0, 16},
                {	1,   0,    1,   1,   1,   1,	  0,    1,	   0,	  0,   1,	 1,	   1,	  1,   1,   1,    1,   0,	   0,   0,   0,	   0,	  0,	0,	   0,	  1,	 0,	   0,	 0,	  0,	0,	  0,	 1,	   1,   0}
        };

        // Both rotation lists hold the same four values but are separate arrays, so changing one
        // leaves the other intact.
        bitmapRotationList = new int[] {POSPrinterConst.PTR_RP_NORMAL, POSPrinterConst.PTR_RP_RIGHT90,
                POSPrinterConst.PTR_RP_LEFT90, POSPrinterConst.PTR_RP_ROTATE180};
        barCodeRotationList = new int[] {POSPrinterConst.PTR_RP_NORMAL, POSPrinterConst.PTR_RP_RIGHT90,
                POSPrinterConst.PTR_RP_LEFT90, POSPrinterConst.PTR_RP_ROTATE180};
    }
}
