package com.evbelor.javapos.commands;

import jpos.JposException;

/**
 * Turns POS printing calls into printer command bytes. Many methods return null while output is
 * deferred, for example in page mode or during a transaction.
 */
public interface ICommandService {
    /**
     * Print data
     *
     * @param data
     * @param fireException
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] printData(String data, boolean fireException) throws JposException;

    /**
     * Print Immediate
     *
     * @param data
     * @param fireException
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] printImmediate(String data, boolean fireException) throws JposException;

    /**
     * Print bar code
     *
     * @param data
     * @param symbology
     * @param height
     * @param width
     * @param alignment
     * @param textPosition
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] printBarCode(String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException;

    /**
     * Print bitmap
     *
     * @param fileName
     * @param width
     * @param alignment
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] printBitmap(String fileName, int width, int alignment) throws JposException;

    /**
     * Print bitmap from memory
     *
     * @param data
     * @param dataType
     * @param width
     * @param alignment
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] printMemoryBitmap(byte[] data, int dataType, int width, int alignment) throws JposException;

    /**
     * Cut Paper
     *
     * @param percentage
     * @param feed
     * @param fireException
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] cutPaper(int percentage, boolean feed, boolean fireException) throws JposException;

    /**
     * Clear the page mode print area
     *
     * @throws JposException
     */
    public void clearPrintArea() throws JposException;

    /**
     * Clear the command buffer
     *
     * @return the command
     */
    public byte[] clearOutput();

    /**
     * Reset the printer
     *
     * @return the command
     */
    public byte[] reset();

    /**
     * Begin a transaction print.
     *
     * @throws JposException
     */
    public void beginTransactionPrint() throws JposException;

    /**
     * End a transaction print.
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] endTransactionPrint() throws JposException;

    /**
     * Begin a page print.
     *
     * @throws JposException
     */
    public void beginPagePrint() throws JposException;

    /**
     * End a page print.
     *
     * @param control
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] endPagePrint(int control) throws JposException;

    /**
     * Begin rotate print.
     *
     * @param rotation
     *
     * @throws JposException
     */
    public void beginRotatePrint(int rotation) throws JposException;

    /**
     * End rotate page print.
     *
     * @return the command
     *
     * @throws JposException
     */
    public byte[] endRotatePrint() throws JposException;

    /**
     * Set the logo data for the specified location.
     *
     * @param location
     * @param data
     *
     * @throws JposException
     */
    public void setLogo(int location, String data) throws JposException;

    /**
     * Load bitmap
     *
     * @param bitmapNumber The bitmap number.
     * @param filename     The bitmap filename.
     * @param width        The bitmap width.
     * @param alignment    The bitmap alignment.
     *
     * @throws JposException
     */
    public void setBitmap(int bitmapNumber, String filename, int width, int alignment) throws JposException;
}
