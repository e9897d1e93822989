package com.evbelor.javapos.commands.tree.graph;

import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.LineBuilder;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.tree.settings.Charset;
import com.evbelor.javapos.commands.tree.settings.Font;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.commands.tree.settings.Paragraph;
import com.evbelor.javapos.utilities.TextUtil;

import java.awt.Dimension;

import jpos.JposException;

/**
 * Print text.
 */
public class Text extends Graph {
    private String text;
    
    /**
     * Text content.
     * @return text string
     */
    public String getText(){
        return text;
    }
    
    /**
     * The text dimension containing text. 
     */
    protected Dimension contentDimension;
    
    public void setFont(Font font){
        if(font != null){
            FontTypeFace fontTypeFace = font.getTypeFace();
            // The width counts each character's columns, so characters two columns wide count
            // twice.
            contentDimension.width = TextUtil.getTextWidth(text, fontTypeFace.getWidth(), font.getWidthSize());
            contentDimension.height = fontTypeFace.getHeight() * font.getHeightSize();
        }
    }

    /**
     * Default constructor.
     * 
     * @param text
     *            content text
     */
    public Text(String text) {
        // Null text becomes empty, so print writes nothing for it.
        this.text = text == null ? "" : text;
        contentDimension = new Dimension(0,0);
    }
    
    /**
     * Content dimension
     */
    public Dimension getContentDimension(){
        return contentDimension;
    }
    
    /**
     * {@inheritDoc}
     * <br/>
     *  The printing has following logic:
     *  <ul>
     *  <li> Get necessary font info from printer Context: font width, height, font size and height,
     *       char set, line spacing and so on;
     *  <li> Iterate through the content string;
     *  <li> LineBuilder tries to add char width into current line, if the char width exceed line width,
     *       will open a new line;
     *  <li> LineBuilder caches the content for a line or merely line feed for a line, then prints the line.
     */
    public void print(IPrintContext context) throws JposException {
        IPrinterSetting printerSetting = context.getPrinterSetting();
        LineBuilder lineBuilder = context.getLineBuilder();
        Paragraph paragraph = printerSetting.getParagraph();
        Charset charset = printerSetting.getCharset();
        Font font = printerSetting.getFont();
        int charWidth = font.getTypeFace().getWidth();
        int aboveBaseLine = font.getTypeFace().getAboveBaseLineDots();
        int hScale = font.getWidthSize();
        int vScale = font.getHeightSize();
        // Scaling multiplies metrics; a 24-dot font at height size 2 needs a 48-dot baseline.
        int baseLine = aboveBaseLine * vScale;
        int lineSpacing = paragraph.getLineSpacing() * vScale;
        int offset = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            int w = TextUtil.charColumns(c) * charWidth * hScale;
            
            // This writes the characters from offset up to but not including i, so each character
            // is sent just before the next one is measured.
            byte[] data= charset.decode(text, offset, i);
            lineBuilder.write(data);
            offset = i;  // Exclusive
            // A character that would overflow the line starts a new line before it is written.
            if (!lineBuilder.canAddContentWidth(w)) {
                lineBuilder.newLine();
            }
            lineBuilder.addContentWidth(w);
            lineBuilder.checkBaseLine(baseLine);
            lineBuilder.checkLineSpacing(lineSpacing);
        }
        // The last character is still pending after the loop and is flushed here.
        if (offset < text.length()){
            byte[] data= charset.decode(text, offset, text.length());
            lineBuilder.write(data);
        }
    }
}
