/*
 * Stores the current setting objects, which print uses to skip commands that would repeat state
 * already sent. reset nulls every setting but keeps the image array, which is created once with 20
 * slots and returned directly by getImageList. clone uses Object.clone, so the copy shares the
 * same setting objects and the same image array with the original.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.tree.Page;
import com.evbelor.javapos.commands.tree.PrintArea;
import com.evbelor.javapos.commands.tree.graph.Image;

public class PrinterSetting implements IPrinterSetting {

    private Page Page;
    private PrintArea printArea;
    private Paragraph paragraph;
    private Location location;
    private Charset charset;
    private Font font;
    private Image[] imageList;

    public PrinterSetting() {
        this.imageList = new Image[20];
    }

    public Page getPage(){
        return Page;
    }
    public void setPage(Page value){
        Page = value;
    }

    public PrintArea getPrintArea() {
        return printArea;
    }
    public void setPrintArea(PrintArea printArea) {
        this.printArea = printArea;
    }


    public Paragraph getParagraph() {
        return paragraph;
    }
    public void setParagraph(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    public Location getLocation() {
        return location;
    }
    public void setLocation(Location location) {
        this.location = location;
    }

    public Charset getCharset(){
        return charset;
    }
    public void setCharset(Charset value){
        charset = value;
    }


    public Font getFont() {
        return font;
    }
    public void setFont(Font font){
        this.font = font;
    }


    public Image[] getImageList(){
        return imageList;
    }

    public void reset() {
        Page = null;
        printArea = null;
        paragraph = null;
        location = null;
        charset = null;
        font = null;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone succeeds here because IPrinterSetting extends Cloneable, so the catch
            // branch returning this is not reached.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return this;
        }
    }
}
