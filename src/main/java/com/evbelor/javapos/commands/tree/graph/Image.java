/*
 * Wraps a Bitmap loaded from a file or raw data, optionally scaled to a target width, and prints
 * it on a line of its own. Printing reduces the bitmap's colors, writes an alignment command and
 * then the image command, reports the image height and width to the line builder and closes the
 * line. It returns early when the context lacks a command creator, printer setting or print area.
 */
package com.evbelor.javapos.commands.tree.graph;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;
import com.evbelor.javapos.commands.tree.PrintArea;
import com.evbelor.javapos.commands.tree.graph.image.Bitmap;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;

import java.awt.Dimension;

import jpos.JposException;

/**
 * Default bitmap printer.
 * 
 */
public class Image extends Graph {
    private Bitmap bitmap;
    private Dimension dimension = new Dimension(0, 0);
    private int alignment;
    private String fileName;
    private int width;

    public Image(String fileName, int width, int alignment) throws JposException {
        this(new Bitmap(fileName), width, alignment);
    }

    public Image(byte[] data, int dataType, int width, int alignment) throws JposException {
        this(new Bitmap(data,dataType), width, alignment);
    }

    private Image(Bitmap bitmap, int width, int alignment) throws JposException {
        this.bitmap = bitmap;
        this.width = width;
        dimension.width = this.bitmap.getWidth();
        // A width of zero or less keeps the bitmap at its own size, while for example 384 scales
        // it to 384 wide before the dimension is read back.
        if (this.width > 0){
            this.bitmap.scaleTo(this.width);
        }
        // Get the correct size
        this.dimension.width = this.bitmap.getWidth();
        this.dimension.height = this.bitmap.getHeight();
        this.alignment = alignment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() throws JposException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void print(IPrintContext context) throws JposException {
        ICommandCreator commandCreator = context.getCommandCreator();
        IPrinterSetting printerSetting = context.getPrinterSetting();
        if(commandCreator == null || printerSetting == null){
            return;
        }
        PrintArea printArea = printerSetting.getPrintArea();
        if (printArea == null){
            return;
        }
        LineBuilder lineBuilder = context.getLineBuilder();
        // An image never shares a line with earlier content, so the current line is closed first
        // unless it is still empty.
        if(!lineBuilder.isHeadOfLine()) lineBuilder.newLine();
        int lineWidth = printArea.getLineWidth();
        byte[] data = null;
        // Color reduction runs before the width, height and color data are read, so the image
        // command describes the reduced bitmap.
        this.bitmap.reduceColor();
        int imageWidth = this.bitmap.getWidth();
        int imageHeight = this.bitmap.getHeight();
        byte[][] imageData = this.bitmap.getColorData();
        if (lineWidth > 0 && imageWidth > 0) {
            data = commandCreator.alignmentCommand(lineWidth, imageWidth, alignment);
            // Alignment data.
            context.write(data);
        }
        
        data = commandCreator.imageCommand(imageData, imageWidth, imageHeight);
        context.write(data);
        
        // Image height is given as both baseline and line spacing, and its width as content,
        // before the line is closed past the image.
        lineBuilder.checkBaseLine(imageHeight);
        lineBuilder.checkLineSpacing(imageHeight);
        lineBuilder.addContentWidth(imageWidth);
        lineBuilder.newLine();
    }
}
