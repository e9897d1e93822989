/*
 * Read-only view of printer settings on top of the common ones: resolution, line geometry, font
 * sizes, page mode area, code pages and their mapping table, font face names and supported
 * rotations.
 */
package com.evbelor.javapos.services.config;

import com.evbelor.javapos.commands.enums.FontTypeFace;

import java.awt.Dimension;

public interface IPrinterConfig extends ICommonConfig {
    public double getDPI();

    public int getLineWidth();

    /**
     * In PrinterConfig this returns the table row whose first element equals the line width, or
     * null when no row matches.
     */
    public int[] getLineCharList();

    public int getLeftMargin();

    public int getLineSpacing();

    public int getLineHeight();

    public Dimension getFontDimension(FontTypeFace fontTypeFace);

    public int getPageModeDescriptor();

    public int getPageAreaHeight();

    public Dimension getPageModeArea();

    int getCountryCode();

    public int getCharacterSet();

    public boolean getMapCharacterSet();

    public int[][] getCharacterSetMapTable();

    public int getLinesToPaperCut();

    int[] getCharacterSetList();

    String[] getFontTypeFaceList();

    int[] getBitmapRotationList();

    int[] getBarCodeRotationList();
}
