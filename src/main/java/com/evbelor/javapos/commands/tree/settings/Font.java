/*
 * Describes a text style and writes only the commands needed to go from the font last stored in
 * the print setting to this one. print compares four groups with that last font: typeface, bold,
 * underline and size. If this font is the plain default style and two or more groups differ, it
 * sends one normal-font command; otherwise it sends one command per changed group. Reverse video
 * is compared separately in either case, and the font then stores itself as the last font.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.enums.FontTypeFace;

import jpos.JposException;

public class Font extends Setting {

    private FontTypeFace typeFace;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private int underlineDots = 1;
    private boolean strikeThrough = false;
    private boolean reverseVideo = false;
    private int heightSize = 1;
    private int widthSize = 1;
    /**
     * Set at construction; it fixes the typeface that the constructor and normal() treat as the
     * default.
     */
    private boolean useFontB;

    public Font(boolean useFontB) {
        this.useFontB = useFontB;
        this.typeFace = useFontB ? FontTypeFace.FontB : FontTypeFace.FontA;
    }

    public FontTypeFace getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(FontTypeFace typeFace) {
        this.typeFace = typeFace;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public int getUnderlineDots() {
        return underlineDots;
    }

    public void setUnderlineDots(int underlineDots) {
        this.underlineDots = underlineDots;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    public boolean isReverseVideo() {
        return reverseVideo;
    }

    public void setReverseVideo(boolean reverseVideo) {
        this.reverseVideo = reverseVideo;
    }

    public int getHeightSize() {
        return heightSize;
    }

    public void setHeightSize(int heightSize) {
        this.heightSize = heightSize;
    }

    public int getWidthSize() {
        return widthSize;
    }

    public void setWidthSize(int widthSize) {
        this.widthSize = widthSize;
    }

    /**
     * Restores the starting values, including the typeface chosen from useFontB; with useFontB
     * true, the result is not the default print mode, because that mode requires FontA.
     */
    public void normal() {
        this.typeFace = useFontB ? FontTypeFace.FontB : FontTypeFace.FontA;
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.underlineDots = 1;
        this.strikeThrough = false;
        this.reverseVideo = false;
        this.heightSize = 1;
        this.widthSize = 1;
    }

    /**
     * Adds no italic and no reverse video to the default print mode test.
     */
    public boolean isNormal() {
        return defaultPrintMode() && !italic && !reverseVideo;
    }

    private boolean defaultPrintMode() {
        return typeFace == FontTypeFace.FontA && !bold && !underline && heightSize == 1 && widthSize == 1;
    }

    @Override
    public void print(IPrintContext printContext) throws JposException {
        ICommandCreator commandCreator = printContext.getCommandCreator();
        IPrinterSetting printerSetting = printContext.getPrinterSetting();
        Font lastFont = printerSetting.getFont();

        // Counts how many of the four groups differ from the last font; with no last font every
        // group counts, giving 4.
        int count = 0;
        count += lastFont != null && typeFace == lastFont.typeFace ? 0 : 1;
        count += lastFont != null && bold == lastFont.bold ? 0 : 1;
        count += lastFont != null && underline == lastFont.underline ? 0 : 1;
        count += lastFont != null && widthSize == lastFont.widthSize && heightSize == lastFont.heightSize ? 0 : 1;

        // Example: a last font of FontB, bold and 2x2, and this font of FontA, plain and 1x1,
        // differ in typeface, bold and size, giving count 3, so one normal-font command resets
        // them all. If only bold went from true to false, count is 1, and the else branch sends
        // just the bold command.
        if (defaultPrintMode() && count > 1) {
            if (lastFont == null || typeFace != lastFont.typeFace || bold != lastFont.bold || underline != lastFont.underline ||
                    widthSize != lastFont.widthSize || heightSize != lastFont.heightSize) {
                byte[] bytes = commandCreator.normalFontCommand();
                printContext.write(bytes);
            }
        } else {
            if (lastFont == null || typeFace != lastFont.typeFace) {
                byte[] bytes = commandCreator.fontTypeFaceCommand(typeFace.getValue());
                printContext.write(bytes);
            }

            if (lastFont == null || bold != lastFont.bold) {
                byte[] bytes = commandCreator.fontBoldCommand(bold);
                printContext.write(bytes);
            }

            // Also resent when only the dot count changes, which the count above leaves out.
            if (lastFont == null || underline != lastFont.underline || underlineDots != lastFont.underlineDots) {
                byte[] bytes = commandCreator.fontUnderlineCommand(underline, underlineDots);
                printContext.write(bytes);
            }

            if (lastFont == null || widthSize != lastFont.widthSize || heightSize != lastFont.heightSize) {
                byte[] bytes = commandCreator.fontSizeCommand(widthSize, heightSize);
                printContext.write(bytes);
            }
        }

        // Outside the count, so it is compared in both branches.
        if (lastFont == null || reverseVideo != lastFont.reverseVideo) {
            byte[] bytes = commandCreator.reverseVideoCommand(reverseVideo);
            printContext.write(bytes);
        }

        // Stored after all writes so the next Font is compared against this one.
        printerSetting.setFont(this);
    }
}
