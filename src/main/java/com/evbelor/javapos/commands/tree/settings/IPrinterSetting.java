/*
 * Holds the last printed setting object of each kind; each setting's print compares itself with
 * the stored one to send only changed commands, then replaces it, and reset clears them so
 * comparisons start from nothing.
 */
package com.evbelor.javapos.commands.tree.settings;

import com.evbelor.javapos.commands.tree.Page;
import com.evbelor.javapos.commands.tree.PrintArea;
import com.evbelor.javapos.commands.tree.graph.Image;

public interface IPrinterSetting extends Cloneable {

    Page getPage();

    void setPage(Page value);

    PrintArea getPrintArea();

    void setPrintArea(PrintArea value);

    Paragraph getParagraph();

    void setParagraph(Paragraph value);

    Location getLocation();

    void setLocation(Location value);

    Charset getCharset();

    void setCharset(Charset value);

    Font getFont();

    void setFont(Font value);

    Image[] getImageList();

    void reset();

    Object clone();
}
