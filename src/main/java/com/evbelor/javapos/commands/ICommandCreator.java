package com.evbelor.javapos.commands;

import java.awt.Rectangle;

import jpos.JposException;

/**
 * Produces raw printer command byte arrays. Multi-byte numbers are little endian, and out-of-range
 * values are mostly truncated rather than rejected.
 */
public interface ICommandCreator {
    /**
     * Initialize the printer
     *
     * @param dpi
     */
    public byte[] initPrintCommand(byte dpi);

    /**
     * Page mode control
     *
     * @param control
     *
     * @return the command
     */
    public byte[] pageCommand(int control);

    /**
     * Print the data
     *
     * @param area The print area
     * @param printDirection The print direction
     * @param horizontal      x
     * @param vertical        y
     * @param content        The print content
     *
     * @return the single area page print command
     */
    public byte[] singleAreaPageCommand(Rectangle area, int printDirection, int horizontal, int vertical, byte[] content);

    /**
     * Set the print area
     *
     * @param bounds
     *
     * @return The command
     */
    public byte[] printAreaCommand(Rectangle bounds);

    /**
     * Set the print direction
     *
     * @param direction
     *
     * @return The command
     */
    public byte[] printDirectionCommand(int direction);

    /**
     * Set the horizontal free position
     *
     * @param x
     *
     * @return the command
     */
    public byte[] horizontalPositionCommand(int x);

    /**
     * Set the vertical free position
     *
     * @param y
     *
     * @return the command
     */
    public byte[] verticalPositionCommand(int y);

    /**
     * Linefeed
     *
     * @return the command
     */
    public byte[] lineFeedCommand();

    /**
     * Clear the page mode print area
     *
     * @return the command
     */
    public byte[] clearPrintAreaCommand();

    /**
     * Paper feed
     *
     * @param n
     * @param byLine
     * @param fireException
     *
     * @return the command
     */
    public byte[] feedPaperCommand(int n, boolean byLine, boolean fireException) throws JposException;

    /**
     * Paper cut
     *
     * @param percentage
     * @param feed
     * @param fireException
     *
     * @return the command
     */
    public byte[] cutPaperCommand(int percentage, boolean feed, boolean fireException) throws JposException;

    /**
     * Set upside down mode
     *
     * @param isOn
     *
     * @return the command
     */
    public byte[] upsideDownCommand(boolean isOn);

    /**
     * Set the country code
     *
     * @param country
     *
     * @return the command
     */
    public byte[] countryCommand(int country);

    /**
     * Set the code table
     *
     * @param codepage
     *
     * @return the command
     */
    public byte[] codeTableCommand(int codepage);

    /**
     * Set the normal font
     *
     * @return the command
     */
    public byte[] normalFontCommand();

    /**
     * Set the font type face
     *
     * @param fontTypeFace
     *
     * @return the command
     */
    public byte[] fontTypeFaceCommand(int fontTypeFace);

    /**
     * Set the font bold
     *
     * @param isBold
     *
     * @return the command
     */
    public byte[] fontBoldCommand(boolean isBold);

    /**
     * Set the underline
     *
     * @param isUnderline
     * @param thickness
     *
     * @return the command
     */
    public byte[] fontUnderlineCommand(boolean isUnderline, int thickness);

    /**
     * Set the size of font
     *
     * @param widthSize
     * @param heightSize
     *
     * @return the command
     */
    public byte[] fontSizeCommand(int widthSize, int heightSize);

    /**
     * Set the reverse
     *
     * @param reversed
     *
     * @return the command
     */
    public byte[] reverseVideoCommand(boolean reversed);

    /**
     * Set the automatically status back
     *
     * @param enabled
     *
     * @return the command
     */
    public byte[] asbCommand(boolean enabled);

    /**
     * Set the left margin
     *
     * @param margin
     *
     * @return the command
     */
    public byte[] leftMarginCommand(int margin);

    /**
     * Set the line width
     *
     * @param lineWidth
     *
     * @return the command
     */
    public byte[] lineWidthCommand(int lineWidth);

    /**
     * Set the alignment
     *
     * @param lineWidth
     * @param objectWidth
     * @param alignment
     *
     * @return the command
     */
    public byte[] alignmentCommand(int lineWidth, int objectWidth, int alignment);

    /**
     * Set the line space
     *
     * @param lineSpacing
     *
     * @return the command
     */
    public byte[] lineSpacingCommand(int lineSpacing);
    /**
     * Bitmap
     *
     * @param imageData
     * @param imageWidth
     * @param imageHeight
     *
     * @return the print image command
     */
    public byte[] imageCommand(byte[][] imageData, int imageWidth, int imageHeight);

    /**
     * BarCode
     *
     * @param symbology
     * @param code
     * @param height
     * @param size
     * @param textPosition
     * @param fontTypeFace
     *
     * @return the print barcode command
     */
    public byte[] barCodeCommand(int symbology, byte[] code, int height, int size, int textPosition, int fontTypeFace);
    
    /**
     * Print QRCode
     *
     * @param codeData
     * @param size
     * @param errorCorrectionLevel
     *
     * @return the command
     */
    public byte[] qrCodeCommand(byte[] codeData, int size, int errorCorrectionLevel);

    /**
     * Print PDF417
     *
     * @param pdfData
     * @param columns
     * @param widthSize
     * @param heightSize
     * @param errorCorrectionLevel
     *
     * @return the command
     */
    public byte[] pdf417Command(byte[] pdfData, int columns, int widthSize, int heightSize, int errorCorrectionLevel);
}
