/*
 * Describes line layout values copied from the printer properties. checkChange reuses the
 * paragraph stored in the setting when every value matches the properties, and otherwise builds a
 * new one. print sends a line spacing command only in line print mode, and then stores itself as
 * the current paragraph.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.commands.tree.Page;
import com.evbelor.javapos.services.props.IPrinterProperties;

import jpos.JposException;

public class Paragraph extends Setting {
    /**
     行宽（打印区域）
     */
    private int lineWidth;
    /**
     行字符数
     */
    private int lineChars;
    /**
     字体B
     */
    private boolean useFontB;
    /**
     左边距
     */
    private int leftMargin;
    /**
     行高
     */
    private int lineHeight;
    /**
     行间距
     */
    private int lineSpacing;
    /**
     * A copy of the line spacing, taken only while the properties are in line mode; it stays 0 for
     * a paragraph built in another mode.
     */
    private int lineSpacingLineMode;

    /**
     * @return 打印行宽
     */
    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int value) {
        lineWidth = value;
    }

    //行字符数
    public int getLineChars() {
        return lineChars;
    }

    public void setLineChars(int value) {
        lineChars = value;
    }

    // 是否使用字体B
    public boolean getUseFontB() {
        return useFontB;
    }

    public void setUseFontB(boolean value) {
        useFontB = value;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int value) {
        leftMargin = value;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int value) {
        lineHeight = value;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int value) {
        lineSpacing = value;
    }

    public int getLineSpacingLineMode() {
        return lineSpacingLineMode;
    }

    public void setLineSpacingLineMode(int value) {
        lineSpacingLineMode = value;
    }


    @Override
    public void print(IPrintContext printContext) throws JposException {
        ICommandCreator commandCreator = printContext.getCommandCreator();
        IPrinterSetting printerSetting = printContext.getPrinterSetting();
        Page page = printerSetting.getPage();
        Paragraph lastParagraph = printerSetting.getParagraph();
        // The setting must already hold a page, since its print mode is read here.
        PrintMode printMode = page.getPrintMode();
        // The if has no braces, so only the spacing write depends on line mode; the paragraph is
        // stored in every mode.
        if (printMode.byLine())
            if (lastParagraph == null || lineSpacing != lastParagraph.getLineSpacingLineMode()) {
                // Sent when there is no previous paragraph or its line-mode spacing differs from
                // this spacing; for example, a previous 30 and a current 24 sends
                // lineSpacingCommand(24).
                byte[] bytes = commandCreator.lineSpacingCommand(lineSpacing);
                printContext.write(bytes);
            }
        printerSetting.setParagraph(this);

    }

    /**
     获取打印段落
     */
    public static Paragraph checkChange(IPrinterSetting printerSetting, IPrinterProperties printerProperties) {
        Paragraph paragraph = printerSetting.getParagraph();
        if (!Paragraph.isStateChange(paragraph, printerProperties)) {
            return paragraph;
        }
        Paragraph newParagraph = new Paragraph();
        newParagraph.lineWidth = printerProperties.getLineWidth();
        newParagraph.lineChars = printerProperties.getLineChars();
        newParagraph.useFontB = printerProperties.getUseFontB();
        newParagraph.leftMargin = printerProperties.getLeftMargin();
        newParagraph.lineHeight = printerProperties.getLineHeight();
        newParagraph.lineSpacing = printerProperties.getLineSpacing();
        // Example: line mode with spacing 30 sets both lineSpacing and lineSpacingLineMode to 30;
        // in another mode, lineSpacingLineMode keeps its default of 0.
        if (printerProperties.getPrintMode().byLine())
            newParagraph.lineSpacingLineMode = printerProperties.getLineSpacing();
        return newParagraph;
    }

    private static boolean isStateChange(Paragraph paragraph, IPrinterProperties printerProperties) {
        // Because && binds tighter than ||, the line-mode spacing is compared only in line mode; a
        // null paragraph always counts as changed.
        return paragraph == null || paragraph.lineWidth != printerProperties.getLineWidth() ||
                paragraph.lineChars != printerProperties.getLineChars() ||
                paragraph.useFontB != printerProperties.getUseFontB() ||
                paragraph.leftMargin != printerProperties.getLeftMargin() ||
                paragraph.lineHeight != printerProperties.getLineHeight() ||
                paragraph.lineSpacing != printerProperties.getLineSpacing() ||
                printerProperties.getPrintMode().byLine() && paragraph.lineSpacingLineMode != printerProperties.getLineSpacing();
    }
}
