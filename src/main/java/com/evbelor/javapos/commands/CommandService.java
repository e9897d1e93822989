/*
 * Turns JavaPOS print calls into printer bytes by first building a tree of pages, print areas,
 * setting objects and printable objects, then rendering it through a print context that fills a
 * byte buffer. The printerSetting field tracks the page, area, paragraph, location and charset in
 * effect while the tree grows. The context renders with its own copy, which getCommands copies
 * back. Bytes come back at once only in line or upside-down mode outside a transaction; otherwise
 * objects accumulate until an end call renders them.
 */
package com.evbelor.javapos.commands;

import com.evbelor.javapos.commands.context.IPrintContext;
import com.evbelor.javapos.commands.context.PrintContext;
import com.evbelor.javapos.commands.enums.PrintDirection;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.commands.tree.Combo;
import com.evbelor.javapos.commands.tree.Page;
import com.evbelor.javapos.commands.tree.PrintArea;
import com.evbelor.javapos.commands.tree.PrinterObject;
import com.evbelor.javapos.commands.tree.actions.Action;
import com.evbelor.javapos.commands.tree.actions.ClearAreaAction;
import com.evbelor.javapos.commands.tree.actions.CutPaperAction;
import com.evbelor.javapos.commands.tree.graph.BarCode;
import com.evbelor.javapos.commands.tree.graph.Image;
import com.evbelor.javapos.commands.tree.graph.barcode.BarCodeFactory;
import com.evbelor.javapos.commands.tree.parser.EscParser;
import com.evbelor.javapos.commands.tree.settings.Charset;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.commands.tree.settings.Location;
import com.evbelor.javapos.commands.tree.settings.Paragraph;
import com.evbelor.javapos.commands.tree.settings.PrinterSetting;
import com.evbelor.javapos.services.capabilities.IPrinterCapability;
import com.evbelor.javapos.services.config.IPrinterConfig;
import com.evbelor.javapos.services.props.IPrinterProperties;
import com.evbelor.javapos.utilities.ErrorUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jpos.JposException;
import jpos.POSPrinterConst;

public class CommandService implements ICommandService {
    /**
     * The rendering context is reused by every getCommands call. Its buffer is cleared after each
     * render, so consecutive calls return only new bytes.
     */
    private IPrintContext context;
    private ICommandCreator commandCreator;
  
    // PrinterSetting
    private IPrinterSetting printerSetting;

    // Printer info
    private IPrinterConfig printerConfig;
    private IPrinterCapability printerCapability;
    private IPrinterProperties printerProperties;

    // Logo
    private String topLogo = "";
    /**
     * The logo texts are substituted by appendLogo for the logo escape sequences. With the empty
     * defaults, those sequences simply disappear.
     */
    private String bottomLogo = "";
  
    // Tree
    private List pages;
    
    public CommandService(ICommandCreator commandCreator, IPrinterConfig printerConfig, IPrinterCapability printerCapability, IPrinterProperties printerProperties) {
        // Pages waiting to be rendered, in creation order. After a render only the last page is
        // kept, and only when its mode prints by line.
        pages = new ArrayList();
        this.commandCreator = commandCreator;
        this.printerSetting = new PrinterSetting();
        this.printerConfig = printerConfig;
        this.printerCapability = printerCapability;
        this.printerProperties = printerProperties;
        // The context gets its own copy of the field's PrinterSetting, so parsing and rendering
        // track state separately while sharing the stored images. getCommands copies the
        // context's setting back afterwards.
        context = new PrintContext(commandCreator, (IPrinterSetting) printerSetting.clone(), printerConfig, printerCapability);
    }
    
    public byte[] printData(String data, boolean fireException) throws JposException {
        // Append the logo
        data = appendLogo(data);

        // 1. parser
        EscParser parser = new EscParser(printerSetting, printerConfig, printerCapability, printerProperties);
        // The parser works on the live printerSetting, so setting changes made by escape sequences
        // carry over to later calls. The result is queued like any other object, so outside line
        // or upside-down mode this returns null.
        Combo comboObject = parser.parse(data, fireException);

        // 2. combo command
        return checkCommands(comboObject);
    }
    
    public byte[] printImmediate(String data, boolean fireException) throws JposException {
        // tree
        Page curPage = new Page(PrintMode.LineMode);
        // This standalone line-mode page spans the configured line width and is never added to
        // pages. It therefore bypasses queued output, the print mode check and transaction
        // handling, and always returns its own bytes.
        Rectangle area = new Rectangle(0, 0, printerConfig.getLineWidth(), -1);
        PrintArea printArea = new PrintArea(area);
        curPage.addPrintArea(printArea);

        // Append the logo
        data = appendLogo(data);
        
        // Parse with a copy so the shared printerSetting stays unchanged
        IPrinterSetting tmpPrinterSetting = (IPrinterSetting) printerSetting.clone();

        // 1. parse
        EscParser parser = new EscParser(tmpPrinterSetting, printerConfig, printerCapability, printerProperties);
        Combo comboObject = parser.parse(data, fireException);

        // paragraph
        Paragraph paragraph = Paragraph.checkChange(tmpPrinterSetting, printerProperties);
        // The paragraph and charset are derived from the parsing copy after the parse, and are
        // placed in the area ahead of the parsed content.
        printArea.add(paragraph);

        // charset
        Charset charset = Charset.checkChange(tmpPrinterSetting, printerProperties);
        printArea.add(charset);
        
        // 2. add child
        printArea.add(comboObject);

        // set the font
        comboObject.add(printerSetting.getFont());
        
        // Create a new context to print
        IPrintContext tmpContext = (IPrintContext) context.clone();
        // The font added to the combo comes from the live printerSetting, not from the parsing
        // copy. Rendering uses a clone of the context, so the main context's buffer and setting
        // keep any pending output as it was.
        curPage.print(tmpContext);
        
        // 3. commands
        ByteArrayOutputStream buffer = tmpContext.getPrintBuffer();
        return buffer.toByteArray();
    }

    public byte[] printBarCode(String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
        BarCode barCode = BarCodeFactory.createBarCode(data, symbology, height, width, alignment, textPosition);
        if (barCode == null) // unsupported symbology, or Code 128 data that fits no code set
            throw ErrorUtil.illegalRequestException("the barcode symbology or data is unsupported.");
        // The rotation from the properties is applied to the barcode before it is queued.
        barCode.setRotation(printerProperties.getRotateSpecial());
        return checkCommands(barCode);
    }
    
    public byte[] printBitmap(String fileName, int width, int alignment) throws JposException {
        Image image = new Image(fileName, width, alignment);

        return checkCommands(image);
    }

    public byte[] printMemoryBitmap(byte[] data, int dataType, int width, int alignment) throws JposException {
        Image image = new Image(data, dataType, width, alignment);

        return checkCommands(image);
    }

    public byte[] cutPaper(int percentage, boolean feed, boolean fireException) throws JposException {
        // A percentage out of range is refused before the cut is queued.
        commandCreator.cutPaperCommand(percentage, feed, fireException);
        PrinterObject o = new CutPaperAction(percentage, feed);
        return checkCommands(o);
    }

    // ////////////////////////////////////////////////////////////////////////
    private byte[] checkCommands(PrinterObject o) throws JposException {
        // 1. Print Command
        addCommand(o);

        // 2. need output the data to printer ?
        
        // Line mode and upside down mode
        PrintMode printMode = printerProperties.getPrintMode();
        // Only these two modes return bytes now. Any other mode returns null and leaves the object
        // queued for a later end call.
        if (printMode == PrintMode.LineMode || printMode == PrintMode.UpsideDownMode) {
            return getCommands();
        }

        // no commands output
        return null;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // Add command to command tree
    private void addCommand(PrinterObject o) {
        // A null object is ignored and changes nothing.
        if (o == null) {
            return;
        }
        // The current page
        Page curPage = printerSetting.getPage();
        
        // No page ?
        if (curPage == null) {
            // Create a new page
            curPage = new Page(printerProperties.getPrintMode());
            pages.add(curPage);
            printerSetting.setPage(curPage);
            printerSetting.setPrintArea(null); // new page to delete old printArea
        }
        
        PrintMode printMode = curPage.getPrintMode();
        // The current print area
        PrintArea curPrintArea = printerSetting.getPrintArea();
        
        // Not in sideways mode, then the current print area may change
        if (printMode != PrintMode.SideWayMode) {
            // Outside sideways mode the area can change with the settings. In sideways mode the
            // cached area is kept as it is.
            curPrintArea = PrintArea.checkChange(printerSetting, printerProperties);
            // Changes are detected by object identity: an area is attached only when checkChange
            // returns a different instance from the cached one.
            if (curPrintArea != printerSetting.getPrintArea()) {
                // Add the current printArea to current page
                curPage.addPrintArea(curPrintArea);
                // cached the current printArea
                printerSetting.setPrintArea(curPrintArea);
                printerSetting.setLocation(null); // new printArea to delete old location
            }
        }

        // Paragraph
        Paragraph curParagraph = Paragraph.checkChange(printerSetting, printerProperties);
        // The same identity rule applies to paragraph, location and charset, so an unchanged
        // setting is not added to the area again. Each changed setting is added before the object
        // itself.
        if (curParagraph != printerSetting.getParagraph()) {
            // Update to printerSetting
            printerSetting.setParagraph(curParagraph);
            // Add the current paragraph current area
            curPrintArea.add(curParagraph);
        }

        // Location
        if (curPage.getPrintMode() == PrintMode.PageMode) {
            // Locations are tracked only on page-mode pages; other pages never receive one here.
            Location curLocation = Location.checkChange(printerSetting, printerProperties);
            if (curLocation != printerSetting.getLocation()) {
                printerSetting.setLocation(curLocation);
                curPrintArea.add(curLocation);
            }
        }

        // Charset
        Charset curCharset = Charset.checkChange(printerSetting, printerProperties);
        if (curCharset != printerSetting.getCharset()) {
            printerSetting.setCharset(curCharset);
            curPrintArea.add(curCharset);
        }

        // Add the command to the current print area
        curPrintArea.add(o);
    }
    
    protected byte[] getCommands() throws JposException {
        // Nothing to print
        if (pages.size() == 0) {
            // With nothing queued, the result is null.
            return null;
        }

        // Transaction print
        if (printerProperties.isTransactionPrint()) {
            // During a transaction the pages stay queued and null is returned, so the whole
            // transaction renders at endTransactionPrint.
            return null;
        }

        Page page = null;
        
        // Pages render in order into the shared context. page is non-null afterwards because the
        // list was not empty.
        for (int i = 0; i < pages.size(); i++) {
            page = (Page)pages.get(i);
            page.print(context);
        }
        
        // clear list
        pages.clear();

        // Line-based modes keep the current page
        PrintMode printMode = page.getPrintMode();
        if (printMode.byLine()) {
            pages.add(page);
        }

        // update the printer setting
        IPrinterSetting setting = context.getPrinterSetting();
        // Copying the context's setting back keeps the builder's state in step with the state left
        // after rendering.
        if (setting != null) {
            printerSetting = (PrinterSetting) setting.clone();
        }

        // get commands
        byte[] commands = context.getPrintBuffer().toByteArray();
        // clear the context's buffer
        context.clearBuffer();
        return commands;
    }

    public byte[] clearOutput() {
        // Pending pages are dropped and the builder's setting is reset. The context and the logos
        // are not touched, and the returned bytes are the initialisation sequence.
        pages.clear();
        printerSetting.reset();
        
        double dpi = printerConfig.getDPI();
        // The configured DPI is narrowed to one byte, so 203 is sent as the bit pattern 0xCB.
        return commandCreator.initPrintCommand((byte)dpi);
    }

    public void beginPagePrint() throws JposException {
        Page curPage = new Page(PrintMode.PageMode);
        pages.add(curPage);

        // The current page
        printerSetting.setPage(curPage);
        printerSetting.setPrintArea(null); // new page to delete old printArea
    }

    /**
     * The page ends with the control's page command; rendering happens and the page is detached.
     */
    public byte[] endPagePrint(int control) throws JposException {
        Page page = printerSetting.getPage();
        // If no page is current, no control is recorded, but whatever is queued is still rendered.
        if (page != null)
            page.setEndControl(control);
        byte[] commands = getCommands();
        // Detaching the page makes the next queued object start a new page in the current print
        // mode.
        printerSetting.setPage(null);
        return commands;
    }

    public void beginTransactionPrint() throws JposException {
        // Pending pages are discarded, so the transaction starts from an empty tree.
        pages.clear();
        printerSetting.setPage(null);
    }

    public byte[] endTransactionPrint() throws JposException {
        // getCommands returns null while printerProperties still reports transaction print, so
        // this call depends on that flag being cleared first.
        byte[] commands = getCommands();
        printerSetting.setPage(null);
        pages.clear();
        return commands;
    }

    public void beginRotatePrint(int rotation) throws JposException {
        Page curPage = new Page(printerProperties.getPrintMode());
        curPage.setRotation(rotation);
        pages.add(curPage);

        // The current page
        printerSetting.setPage(curPage);
        printerSetting.setPrintArea(null); // new page to delete old printArea
              
        // Rotations 257 and 258 get a full page area with a fixed print direction
        int rotateDirection = (rotation & 0x0FFF);
        // The mask keeps the low twelve bits, removing any higher bits before the comparison with
        // the rotation constants.
        if (rotateDirection == POSPrinterConst.PTR_RP_RIGHT90 || rotateDirection == POSPrinterConst.PTR_RP_LEFT90) {
            Dimension d = printerConfig.getPageModeArea();

            Rectangle area = new Rectangle(0, 0, d.width, d.height);
            PrintArea printArea = new PrintArea(area);
            curPage.addPrintArea(printArea);

            // cached the current printArea
            printerSetting.setPrintArea(printArea);

            // The location starts at the origin with a print direction matching the rotation. For
            // other rotations no area is cached here, so addCommand derives one.
            Location location = new Location();
            location.setHorizontalPosition(0);
            location.setVerticalPosition(0);
            if (rotateDirection == POSPrinterConst.PTR_RP_RIGHT90) {
                location.setPrintDirection(PrintDirection.TopToBottom);
            }
            else {
                location.setPrintDirection(PrintDirection.BottomToTop);
            }
            printArea.add(location);
            printerSetting.setLocation(location);
        }
    }

    public byte[] endRotatePrint() throws JposException {
        byte[] commands = getCommands();
        printerSetting.setPage(null);
        return commands;
    }

    public void clearPrintArea() throws JposException {
        Action action = new ClearAreaAction();
        checkCommands(action);
    }

    public void setLogo(int location, String data) throws JposException {
        // Any location other than top is treated as bottom.
        if (location == POSPrinterConst.PTR_L_TOP) { // top
            topLogo = data;
        }
        else { // bottom
            bottomLogo = data;
        }
    }

    private String appendLogo(String data) {
        final String topLogoESC = "\u001b|tL";
        final String bottomLogoESC = "\u001b|bL";

        StringBuffer outputData = new StringBuffer(data);
        
        int idx;
        while ((idx = outputData.indexOf(topLogoESC)) != -1) {
            outputData.replace(idx, idx + topLogoESC.length(), topLogo);
        }

        while ((idx = outputData.indexOf(bottomLogoESC)) != -1) {
            outputData.replace(idx, idx + bottomLogoESC.length(), bottomLogo);
        }
        
        return outputData.toString();
    }

    public void setBitmap(int bitmapNumber, String fileName, int width, int alignment) throws JposException {
        // Numbers 1 to 20 map to slots 0 to 19. The image goes into the setting's image list,
        // which the constructor's comment says is shared with the context.
        if (bitmapNumber < 1 || bitmapNumber > 20) {
            throw ErrorUtil.invalidParamException("bitmapNumber");
        }
        Image image = new Image(fileName, width, alignment);

        Image[] images = printerSetting.getImageList();
        images[bitmapNumber - 1] = image;
    }

    public byte[] reset() {
    	// Unlike clearOutput alone, reset also clears both logos before delegating.
    	topLogo = "";
    	bottomLogo = "";
        return clearOutput();
    }
}
