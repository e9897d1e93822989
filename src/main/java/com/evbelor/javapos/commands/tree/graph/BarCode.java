package com.evbelor.javapos.commands.tree.graph;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.commands.tree.Page;
import com.evbelor.javapos.commands.tree.PrintArea;
import com.evbelor.javapos.commands.tree.settings.Charset;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.commands.tree.settings.Paragraph;

import java.awt.Dimension;
import java.awt.Rectangle;

import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Print barcode.
 */
public abstract class BarCode extends Graph {
    protected String code;
    protected int alignment;
    /**
     * -11 means no text beside the barcode; any other value reserves 30 dots of text height.
     */
    protected int textPosition = POSPrinterConst.PTR_BC_TEXT_NONE;
    /**
     * 1 is normal orientation and 259 is upside down; any other value prints through a rotated
     * page mode area.
     */
    protected int rotation = POSPrinterConst.PTR_RP_NORMAL;
    protected int size = 2;
    protected Dimension dimension = null;
    protected Dimension barCodeDimension = null;
    protected FontTypeFace fontTypeFace = FontTypeFace.FontA;

    public void setTextPosition(byte textPosition) {
        this.textPosition = textPosition;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public BarCode(String code, Dimension dimension, int alignment, int textPosition) {
        this.code = code;
        this.dimension = dimension;
        this.alignment = alignment;
        this.textPosition = textPosition;
        // A copy is kept so fit() can correct the printed size while getDimension still returns
        // the user's request.
        this.barCodeDimension = (Dimension)dimension.clone();
    }

    /**
     * The barcode dimension set by users.
     */
    public Dimension getDimension() {
        return dimension;
    }
    
    /**
     * The barcode dimension containing text. 
     */
    public Dimension getContentDimension(){
        Dimension d = new Dimension();
        d.width  = barCodeDimension.width;
        // With text shown a 100x80 barcode yields 100x110, because text adds a fixed 30 dots.
        d.height = barCodeDimension.height + getTextHeight();
        return d;
    }
    
    /**
     * Get base line for alignment. The baseline is lower than the text position.
     * @return Base line calculated from text position, in points. 
     */
    private int getBaseLine(){
        int baseLinePosition = barCodeDimension.height;
        // Only -12 puts the baseline below the text; for other text positions it stays at the bar
        // bottom.
        if(textPosition == POSPrinterConst.PTR_BC_TEXT_ABOVE){
            baseLinePosition += getTextHeight();
        }
        return baseLinePosition;
    }
    
    private int getTextHeight(){
        if (textPosition == POSPrinterConst.PTR_BC_TEXT_NONE){
            return 0;
        }else{
            return 30;
        }
    }
    
    
    /**
     * Fit the barcode to the printer's output size range.
     * The dimension is corrected actually. To get the user input, 
     * use {@link #getDimension} method.
     */
    public abstract void fit();

    /**
     * Get barcode command.
     * @param commandCreator command creator
     * @param charset printer charset
     * @param fontTypeFace printer font
     * @return print command
     */
    public abstract byte[] getCommand(ICommandCreator commandCreator, Charset charset,
            FontTypeFace fontTypeFace);

    /**
     * {@inheritDoc}
     */
    public void print(IPrintContext context) throws JposException {
        IPrinterSetting printerSetting = context.getPrinterSetting();
        LineBuilder lineBuilder = context.getLineBuilder();
        // Barcode starts at the head of a line.
        if (!lineBuilder.isHeadOfLine())
            lineBuilder.newLine();
        // Only line mode uses the rotation setting.
        Page page = printerSetting.getPage();
        PrintMode printMode = page.getPrintMode();
        // Outside line mode any requested rotation is dropped back to normal.
        if (printMode != PrintMode.LineMode)
            rotation = POSPrinterConst.PTR_RP_NORMAL;

        // Correct the dimension exceed printable size.
        fit();
        // print barcode in text position and rotation.
        printBarCode(context);

        // Check baseline for alignment.
        if (rotation == POSPrinterConst.PTR_RP_NORMAL
                || rotation == POSPrinterConst.PTR_RP_ROTATE180) {
            // Only unrotated and upside-down barcodes share the line with the builder; rotated
            // ones were written as a separate page area.
            lineBuilder.checkBaseLine(getBaseLine());
            lineBuilder.checkLineSpacing(getContentDimension().height);
            lineBuilder.addContentWidth(barCodeDimension.width);
        }
        // A new line, escape the barcode content.
        lineBuilder.newLine();
    }

    /**
     * Print the barcode to the printer.
     * 
     * @param context print context
     */
    private void printBarCode(IPrintContext context) {
        ICommandCreator commandCreator = context.getCommandCreator();
        IPrinterSetting printerSetting = context.getPrinterSetting();
        PrintArea printArea = printerSetting.getPrintArea();
        Paragraph paragraph = printerSetting.getParagraph();
        Charset charset = printerSetting.getCharset();
        FontTypeFace fontTypeFace = paragraph.getUseFontB() ? FontTypeFace.FontB: FontTypeFace.FontA;

        byte[] barCodeData = getCommand(commandCreator, charset, fontTypeFace);
        byte[] alignmentData = null;
        int lineWidth = printArea.getLineWidth();
        Dimension contentDim = getContentDimension();
        if (lineWidth > 0 && contentDim.width > 0) {
            // Alignment is skipped when either width is not positive, and alignmentData then stays
            // null when written.
            alignmentData = commandCreator.alignmentCommand(lineWidth, contentDim.width, alignment);
        }

        if (rotation == POSPrinterConst.PTR_RP_NORMAL) { // Normal rotation
            context.write(alignmentData);
            context.write(barCodeData);
        } else if (rotation == POSPrinterConst.PTR_RP_ROTATE180) { //180 Rotate
            // Set upside down, with alignment and rotation
            byte[] data = commandCreator.upsideDownCommand(true);
            context.write(data);
            context.write(alignmentData);
            context.write(barCodeData);
            // Set upside up again
            data = commandCreator.upsideDownCommand(false);
            context.write(data);
        } else { // Rotate 90/270 degrees through a page mode area.
            Rectangle areaRec = new Rectangle(0, 0, 0, 0);
            Dimension barCodeDim = getContentDimension();
            areaRec.width = printArea.getLineWidth();
            // The area's height is the barcode width because the bars run across the paper after a
            // 90 or 270 degree turn.
            areaRec.height = barCodeDimension.width;
            int horizontal = 0, vertical, direction;
            if (rotation == POSPrinterConst.PTR_RP_RIGHT90) {
                // For direction 4, -1 and -3 place the barcode at opposite ends of direction 2's
                // placement, and a user offset counts back from the -1 placement.
                direction = POSPrinterConst.PTR_PD_TOP_TO_BOTTOM;
                if (alignment == POSPrinterConst.PTR_BC_CENTER){
                    vertical = (areaRec.width - barCodeDim.height) / 2;
                }else if(alignment == POSPrinterConst.PTR_BC_LEFT){
                    vertical = areaRec.width - barCodeDim.height;
                }else if (alignment == POSPrinterConst.PTR_BC_RIGHT){
                    vertical = 0;
                }else{
                    // A non-negative alignment is a dot offset; offset 0 gives the place of -1.
                    vertical = areaRec.width - barCodeDim.height - alignment; // User alignment
                }
            } else {
                direction = POSPrinterConst.PTR_PD_BOTTOM_TO_TOP;
                if (alignment == POSPrinterConst.PTR_BC_CENTER) {
                    vertical = (areaRec.width - barCodeDim.height) / 2;
                } else if (alignment == POSPrinterConst.PTR_BC_LEFT) {
                    vertical = 0;
                } else if (alignment == POSPrinterConst.PTR_BC_RIGHT) {
                    vertical = areaRec.width - barCodeDim.height;
                } else {                    
                    vertical = alignment;
                }
            }
             // The baseline is added because the barcode is placed by its bottom edge.
             vertical += getBaseLine();
            byte[] data = commandCreator
                    .singleAreaPageCommand(areaRec, direction, horizontal, vertical, barCodeData);
            context.write(data);
        }
    }

}
