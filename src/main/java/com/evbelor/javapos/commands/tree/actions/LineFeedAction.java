/*
 * Closes the current line through the line builder after passing it the above-baseline height of
 * the paragraph's font and the paragraph's line spacing, and does nothing at all when the context
 * has no command creator.
 */
package com.evbelor.javapos.commands.tree.actions;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.commands.tree.settings.Paragraph;

import jpos.JposException;

/**
 * Prints a line of paper.
 */
public class LineFeedAction extends Action {
    /**
     * {@inheritDoc}
     */
    public void print(IPrintContext context) throws JposException {
        IPrinterSetting printerSetting = context.getPrinterSetting();
        Paragraph paragraph = printerSetting.getParagraph();
        LineBuilder lineBuilder = context.getLineBuilder();
        ICommandCreator commandCreator = context.getCommandCreator();
        if (commandCreator != null) {
            // Font B's above-baseline dot count is used when the paragraph selects font B,
            // otherwise font A's, the same choice BarCode makes from this flag.
            int baseLine = paragraph.getUseFontB() ? FontTypeFace.FontB.getAboveBaseLineDots()
                    : FontTypeFace.FontA.getAboveBaseLineDots();
            lineBuilder.checkBaseLine(baseLine);
            lineBuilder.checkLineSpacing(paragraph.getLineSpacing());
            lineBuilder.newLine();
        }
    }
}
