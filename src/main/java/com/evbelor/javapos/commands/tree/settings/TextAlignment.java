/*
 * Aligns the run of text that follows this node on the same line. getTextWidth adds up the widths
 * of the Text siblings after this node, stopping at the next alignment, action, barcode, image or
 * combo. print passes that width and the alignment to the line builder and writes the matching
 * command.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;
import com.evbelor.javapos.commands.tree.Combo;
import com.evbelor.javapos.commands.tree.PrinterObject;
import com.evbelor.javapos.commands.tree.actions.Action;
import com.evbelor.javapos.commands.tree.graph.BarCode;
import com.evbelor.javapos.commands.tree.graph.Image;
import com.evbelor.javapos.commands.tree.graph.Text;

import jpos.JposException;

public class TextAlignment extends Setting {


    /**
     * 左对齐
     */
    public static final int Left = -1;
    /**
     * 居中对齐
     */
    public static final int Center = -2;
    /**
     * 右对齐
     */
    public static final int Right = -3;


    /**
     * One of the negative codes Left, Center or Right, passed unchanged to the line builder and
     * the command creator.
     */
    private int alignment;

    public int getAlignment() {
        return alignment;
    }

    public TextAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getTextWidth() {
        int textWidth = 0;
        // Example: siblings of Text 120, Text 80, Image and Text 50 give 200, because the walk
        // stops at the image.
        for (PrinterObject obj = getSibling(); obj != null; obj = obj.getSibling()) {
            if (obj instanceof Text) {
                textWidth += ((Text) obj).getContentDimension().width;
            }
            if (obj instanceof TextAlignment || obj instanceof Action || obj instanceof BarCode || obj instanceof Image || obj instanceof Combo)
                break;
        }
        return textWidth;
    }

    @Override
    public void print(IPrintContext printContext) throws JposException {
        ICommandCreator commandCreator = printContext.getCommandCreator();
        IPrinterSetting printerSetting = printContext.getPrinterSetting();
        LineBuilder lineBuilder = printContext.getLineBuilder();
        if (commandCreator == null || printerSetting == null)
            return;
        int textWidth = getTextWidth();
        // A width of zero, as when a stop node directly follows, writes nothing.
        if (textWidth > 0) {
            // Read before textAlignment is called, so the command gets the width as it stood
            // before that call.
            int lineWidth = lineBuilder.getLineWidth();
            lineBuilder.textAlignment(textWidth, alignment);
            byte[] bytes = commandCreator.alignmentCommand(lineWidth, textWidth, alignment);
            printContext.write(bytes);
        }
    }
}
