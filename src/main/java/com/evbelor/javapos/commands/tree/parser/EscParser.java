/*
 * Turns a print string into a Combo of printer objects: text runs, line feeds, and objects from
 * escape sequences made of ESC, "|", an optional "*" and "!", optional digits, and a name from a
 * fixed table. parse scans characters, matches each sequence against the EscCommand table, checks
 * its markers against that entry's flags, and passes it to translate, which dispatches to one
 * handler per command. Style handlers only change curFont; add emits a clone of it before the next
 * text run, so font state carries over across sequences and parse calls. With fireException false,
 * rejected sequences stay as text and unsupported ones are dropped.
 */
package com.evbelor.javapos.commands.tree.parser;

import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.tree.Combo;
import com.evbelor.javapos.commands.tree.PrinterObject;
import com.evbelor.javapos.commands.tree.actions.CutPaperAction;
import com.evbelor.javapos.commands.tree.actions.FeedPaperAction;
import com.evbelor.javapos.commands.tree.actions.LineFeedAction;
import com.evbelor.javapos.commands.tree.graph.BarCode;
import com.evbelor.javapos.commands.tree.graph.Image;
import com.evbelor.javapos.commands.tree.graph.Text;
import com.evbelor.javapos.commands.tree.graph.barcode.BarCodeFactory;
import com.evbelor.javapos.commands.tree.settings.Font;
import com.evbelor.javapos.commands.tree.settings.IPrinterSetting;
import com.evbelor.javapos.commands.tree.settings.TextAlignment;
import com.evbelor.javapos.services.capabilities.IPrinterCapability;
import com.evbelor.javapos.services.config.IPrinterConfig;
import com.evbelor.javapos.services.props.IPrinterProperties;
import com.evbelor.javapos.utilities.UnitConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.JposConst;
import jpos.JposException;

public class EscParser {
    private static final char ESC = 0x1b;

    private IPrinterSetting printerSetting;
    private IPrinterConfig printerConfig;
    private IPrinterCapability printerCapabilities;
    private IPrinterProperties printerProperties;
    /**
     * Built once from the configured DPI and the map mode read at construction; feed and barcode
     * sizes pass through it to become dots.
     */
    private UnitConverter unitConverter;

    public EscParser(IPrinterSetting printerSetting,
                     IPrinterConfig printerConfig,
                     IPrinterCapability printerCapabilities,
                     IPrinterProperties printerProperties) {
        this.printerSetting = printerSetting;
        this.printerConfig = printerConfig;
        this.printerCapabilities = printerCapabilities;
        this.printerProperties = printerProperties;
        // The starting font depends on the useFontB property; after that, curFont carries style
        // changes from one sequence, and one parse call, to the next.
        this.curFont = new Font(this.printerProperties.getUseFontB());
        this.unitConverter = new UnitConverter(printerConfig.getDPI(), printerProperties.getMapMode());
    }

    /**
     * Runs a small state machine in escIdx: 0 collects text, 1 means an ESC was just seen, and 2
     * means "ESC|" was seen and what follows is read as a sequence. dataOffset and captureLen mark
     * the pending span, which is emitted as Text on ESC, on a newline or at the end of input. A
     * recognised sequence clears the span; a rejected one stays in it as literal characters. With
     * fireException true, out-of-range digits, a too-short body or disallowed markers throw
     * JPOS_E_ILLEGAL, but an unknown name never throws.
     */
    public Combo parse(String cmdString, boolean fireException) throws JposException {
        EscCommand[] escCommandsSupported = escCommandsSupport;
        Combo combo = new Combo();
        int dataOffset = 0;
        int captureLen = 0;
        int escIdx = 0;
        for (int i = 0; i < cmdString.length(); i++) {
            char ch = cmdString.charAt(i);
            if (escIdx == 0) {
                if (ch == ESC) {
                    // Text before the ESC is flushed first, so objects stay in input order.
                    if (captureLen > 0) {
                        // process text
                        String text = cmdString.substring(dataOffset, dataOffset + captureLen);
                        Text textObject = new Text(text);
                        add(combo, textObject);
                    }
                    // The ESC itself starts the span, so a failed sequence comes out as its own
                    // characters only.
                    dataOffset = i;
                    captureLen = 1;
                    escIdx = 1;
                }
                else if (ch == '\r') {
                    // do nothing
                }
                else if (ch == '\n') {
                    // In text state, a newline flushes the pending run and becomes its own
                    // LineFeedAction rather than part of a Text.
                    if (captureLen > 0) {
                        // process text
                        String text = cmdString.substring(dataOffset, dataOffset + captureLen);
                        Text textObject = new Text(text);
                        add(combo, textObject);
                    }
                    LineFeedAction lineFeed = new LineFeedAction();
                    add(combo, lineFeed);
                    captureLen = 0;
                }
                else {
                    // A new run starts here only after a flush or a consumed sequence, because
                    // only those leave captureLen at 0.
                    if (captureLen == 0)
                        dataOffset = i;
                    captureLen++;
                }
            }
            else if (escIdx == 1) {
                captureLen++;
                // The character after ESC joins the span either way, and only "|" moves on to a
                // sequence. So ESC followed by anything else, even another ESC, ends up as text.
                escIdx = cmdString.charAt(i) == '|' ? 2 : 0;
            }
            else if (escIdx == 2) {
                // escape command body
                escIdx = 0;
                EscCommandParams params = new EscCommandParams();
                // check varlen
                if (cmdString.charAt(i) == '*') {
                    params.setVarLen(true);
                    captureLen++;
                    // Each consumed marker advances i and joins the span, so a rejected sequence
                    // still carries the marker as text.
                    i++;
                }
                // If the input ends right after a marker, the scan stops without throwing, even
                // when fireException is true, and the final flush emits the partial sequence as
                // text.
                if (i >= cmdString.length())
                    break;
                // check reverse
                if (cmdString.charAt(i) == '!') {
                    params.setReversed(true);
                    captureLen++;
                    i++;
                }
                // check digits
                StringBuffer numString = new StringBuffer("");
                // For "ESC|!2uC", the "!" check leaves i on '2', this loop takes "2", and the name
                // search starts at 'u'.
                while (i < cmdString.length() && Character.isDigit(cmdString.charAt(i))) {
                    numString.append(cmdString.charAt(i));
                    captureLen++;
                    i++;
                }
                if (i >= cmdString.length())
                    break;
                // Digits beyond int range are an invalid sequence, kept as text when fireException
                // is false.
                if (numString.length() > 0) {
                    try {
                        params.setValue(Integer.parseInt(numString.toString()));
                    } catch (NumberFormatException e) {
                        if (fireException)
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid escape sequence.");
                        // Stepping back makes the for loop's increment land on the character after
                        // the digits, which is then read as text because escIdx is already 0.
                        i--;
                        continue;
                    }
                }
                // check command names
                boolean nameMatched = false;
                // Each table name is compared character by character starting at i. No name in the
                // table is a prefix of another, so at most one can match at that position.
                for (int cmdIndex = 0; cmdIndex < escCommandsSupported.length; cmdIndex++) {
                    EscCommand escCommand = escCommandsSupported[cmdIndex];
                    String cmdName = escCommand.getName();
                    int matched = 0;
                    int tempIdx = i;
                    while (matched < cmdName.length()
                            && tempIdx < cmdString.length()
                            && cmdString.charAt(tempIdx) == cmdName.charAt(matched)) {
                        matched++;
                        tempIdx++;
                    }
                    if (matched >= cmdName.length()) {
                        // matched
                        i = tempIdx - 1;
                        captureLen += matched;
                        nameMatched = true;
                        // check if varlen value exist
                        if (params.isVarLen()) {
                            // With "*" the value is the length of the body after the name:
                            // "ESC|*3R" followed by "abc" puts "abc" in detail and leaves i on
                            // 'c'. If too few characters remain, the sequence is rejected, and
                            // without fireException the break leaves it in the span as text.
                            if (i + params.getValue() >= cmdString.length()) {
                                if (fireException)
                                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid escape sequence.");
                                else
                                    break;
                            }
                            String detail = cmdString.substring(i+1, i+1+params.getValue());
                            params.setDetail(detail);
                            i += params.getValue();
                            captureLen += params.getValue();
                        }
                        // check if parameters match the command style
                        if ((!params.isVarLen()  || escCommand.isRequireVarLen()
                                                || escCommand.isAcceptValLen())
                            && (params.isVarLen() || !escCommand.isRequireVarLen())
                            && (!params.isReversed() || escCommand.isAcceptReverse())
                            && (!params.hasValue() || escCommand.isAcceptValue())
                            && (params.hasValue() || !escCommand.isRequireValue())) {
                            // translate
                            PrinterObject obj = translate(escCommand, params, fireException);
                            // add to command combo
                            add(combo, obj);
                            // Clearing captureLen drops the sequence's characters from the span,
                            // so the handler's object is its only trace. A handler that returns
                            // null, as unsupported commands do when fireException is false,
                            // therefore makes the sequence vanish.
                            captureLen = 0;
                            break;
                        }
                        else if (fireException)
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid escape sequence.");
                    }
                }
                // No name matched: the character the scan stopped on is scanned again as text.
                if (!nameMatched)
                    i--;
            }
        }
        // last text
        if (captureLen > 0) {
            // process text
            String text = cmdString.substring(dataOffset, dataOffset + captureLen);
            Text textObject = new Text(text);
            add(combo, textObject);
        }
        return combo;
    }

    /**
     * Each template is parsed by EscCommand when the parser is built, and parse tries the entries
     * in this order. translate identifies commands by these same strings, so any template changed
     * here must be changed there too.
     */
    private EscCommand[] escCommandsSupport = {
        new EscCommand("ESC|[#]P"   , "Paper cut"),
        new EscCommand("ESC|[#]fP"  , "Feed and Paper cut"),
        new EscCommand("ESC|[#]sP"  , "Feed, Paper cut, and Stamp"),
        new EscCommand("ESC|sL"     , "Fire stamp"),
        new EscCommand("ESC|#B"     , "Print image"),
        new EscCommand("ESC|[#]lF"  , "Feed lines"),
        new EscCommand("ESC|[#]uF"  , "Feed units"),
        new EscCommand("ESC|[#]rF"  , "Feed reverse"),
        new EscCommand("ESC|[*]#E"  , "Pass through embedded code"),
        new EscCommand("ESC|[*]#R"  , "Print in-line barcode"),
        new EscCommand("ESC|*#dL"   , "Print in-line ruled line"),
        new EscCommand("ESC|#fT"    , "Font typeface selection"),
        new EscCommand("ESC|[!]bC"  , "bold"),
        new EscCommand("ESC|[!][#]uC" , "underline"),
        new EscCommand("ESC|[!]iC"  , "italic"),
        new EscCommand("ESC|[#]rC"  , "Alternate color (Custom)"),
        new EscCommand("ESC|[!]rvC" , "Reverse video"),
        new EscCommand("ESC|[#]sC"  , "shading"),
        new EscCommand("ESC|#C"     , "double high and wide"),
        new EscCommand("ESC|#hC"    , "Scale horizontally"),
        new EscCommand("ESC|#vC"    , "Scale vertically"),
        new EscCommand("ESC|[#]fC"  , "RGB Color"),
        new EscCommand("ESC|[!]tbC" , "subScript"),
        new EscCommand("ESC|[!]tpC" , "superScript"),
        new EscCommand("ESC|cA"     , "center"),
        new EscCommand("ESC|rA"     , "Right justify"),
        new EscCommand("ESC|lA"     , "Left justify"),
        new EscCommand("ESC|[!][#]stC" , "Strike-through"),
        new EscCommand("ESC|N"      , "normal"),
    };

    /**
     * Dispatch is on the full template string, not the name, so each branch must equal a table
     * entry exactly. An expression with no branch yields null, which add ignores.
     */
    public PrinterObject translate(EscCommand escCommand, EscCommandParams params, boolean fireException) throws JposException {
        String expression = escCommand.getExpression();
        if ("ESC|[#]P".equals(expression)) {
            return paperCut(params, fireException);
        }
        else if ("ESC|[#]fP".equals(expression)) {
            return feedAndPaperCut(params, fireException);
        }
        else if ("ESC|[#]sP".equals(expression)) {
            return feedPaperCutAndStamp(params, fireException);
        }
        else if ("ESC|sL".equals(expression)) {
            return fireStamp(params, fireException);
        }
        else if ("ESC|#B".equals(expression)) {
            return printBitmap(params, fireException);
        }
        else if ("ESC|[#]lF".equals(expression)) {
            return feedLines(params, fireException);
        }
        else if ("ESC|[#]uF".equals(expression)) {
            return feedUnits(params, fireException);
        }
        else if ("ESC|[#]rF".equals(expression)) {
            return feedReverse(params, fireException);
        }
        else if ("ESC|[*]#E".equals(expression)) {
            return passThroughEmbeddedData(params, fireException);
        }
        else if ("ESC|[*]#R".equals(expression)) {
            return printInlineBarcode(params, fireException);
        }
        else if ("ESC|*#dL".equals(expression)) {
            return printInLineRuledLine(params, fireException);
        }
        else if ("ESC|#fT".equals(expression)) {
            return fontTypefaceSelection(params, fireException);
        }
        else if ("ESC|[!]bC".equals(expression)) {
            return bold(params, fireException);
        }
        else if ("ESC|[!][#]uC".equals(expression)) {
            return underline(params, fireException);
        }
        else if ("ESC|[!]iC".equals(expression)) {
            return italic(params, fireException);
        }
        else if ("ESC|[#]rC".equals(expression)) {
            return alternateColor(params, fireException);
        }
        else if ("ESC|[!]rvC".equals(expression)) {
            return reverseVideo(params, fireException);
        }
        else if ("ESC|[#]sC".equals(expression)) {
            return shading(params, fireException);
        }
        else if ("ESC|#C".equals(expression)) {
            return scaleHighAndWide(params, fireException);
        }
        else if ("ESC|#hC".equals(expression)) {
            return scaleHorizontally(params, fireException);
        }
        else if ("ESC|#vC".equals(expression)) {
            return scaleVertically(params, fireException);
        }
        else if ("ESC|[#]fC".equals(expression)) {
            return rgbColor(params, fireException);
        }
        else if ("ESC|[!]tbC".equals(expression)) {
            return subScript(params, fireException);
        }
        else if ("ESC|[!]tpC".equals(expression)) {
            return superScript(params, fireException);
        }
        else if ("ESC|cA".equals(expression)) {
            return center(params, fireException);
        }
        else if ("ESC|rA".equals(expression)) {
            return rightJustify(params, fireException);
        }
        else if ("ESC|lA".equals(expression)) {
            return leftJustify(params, fireException);
        }
        else if ("ESC|[!][#]stC".equals(expression)) {
            return strikeThrough(params, fireException);
        }
        else if ("ESC|N".equals(expression)) {
            return normal(params, fireException);
        }
        return null;
    }

    /**
     * Returning null when not throwing lets handlers return this result directly, and the sequence
     * then yields no object.
     */
    private PrinterObject checkException(boolean fireException, String message) throws JposException {
        if (fireException) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, message);
        }
        return null;
    }

    /**
     * Every unsupported command ends up here: it throws when fireException is true and is
     * otherwise consumed without output.
     */
    private PrinterObject notSupport(String cmd, boolean fireException) throws JposException {
        return checkException(fireException, "Illegal request: " + cmd + " is unsupported");
    }

    /**
     * The font that style commands build up. It is only compared in add and is never placed in a
     * Combo itself; only clones of it are.
     */
    private Font curFont;

    /**
     * Skips null results, which come from style commands and non-throwing failures. Before a Text,
     * it compares curFont with the printer setting's font; if they differ, it adds a clone of
     * curFont to the combo and records that clone as the current setting. A run of style commands
     * therefore costs one Font object, and only when text follows. Each Text is then tied to
     * whichever font is current.
     */
    private void add(Combo combo, PrinterObject object) {
        if (object == null)
            return;
        if (object instanceof Text) {
            Font font = printerSetting.getFont();
            if (!curFont.equals(font)) {
                font = (Font) curFont.clone();
                combo.add(font);
                printerSetting.setFont(font);
            }
            Text text = (Text) object;
            text.setFont(font);
        }
        combo.add(object);
    }

    // ESC|[#]P             default: 100
    private PrinterObject paperCut(EscCommandParams params, boolean fireException) throws JposException {
        // No digits means a full cut: "ESC|P" gives 100 and "ESC|50P" gives 50, with no range
        // check here. The only difference from feedAndPaperCut is the false flag passed to
        // CutPaperAction.
        int percentage = params.hasValue() ? params.getValue() : 100;
        return new CutPaperAction(percentage, false);
    }

    // ESC|[#]fP            default: 100
    protected PrinterObject feedAndPaperCut(EscCommandParams params, boolean fireException) throws JposException {
        int percentage = params.hasValue() ? params.getValue() : 100;
        return new CutPaperAction(percentage, true);
    }

    // ESC|#sP
    private PrinterObject feedPaperCutAndStamp(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("feedPaperCutAndStamp", fireException);
    }

    // ESC|sL
    private PrinterObject fireStamp(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("fireStamp", fireException);
    }

    // ESC|#B               bitmap number: 1-20
    private PrinterObject printBitmap(EscCommandParams params, boolean fireException) throws JposException {
        // The number is 1-based, so "ESC|3B" reads images[2]. A number outside 1 to 20, or an
        // empty slot, goes through checkException and yields nothing unless fireException makes it
        // throw.
        Image[] images = printerSetting.getImageList();
        int bitmapNumber = params.getValue();
        if (bitmapNumber < 1 || bitmapNumber > 20)
            return checkException(fireException, "Request failed: the specified bitmap number is invalid.");
        Image image = images[bitmapNumber - 1];
        if (image == null)
            return checkException(fireException, "Request failed: the specified bitmap number is not exist.");
        return image;
    }

    // ESC|#lF              # of lines
    private PrinterObject feedLines(EscCommandParams params, boolean fireException) throws JposException {
        // Defaults to one line. Outside 1 to 127 it throws when fireException is true and clamps
        // otherwise, so "ESC|200lF" feeds 127 lines and "ESC|0lF" feeds 1.
        int lines = params.hasValue() ? params.getValue() : 1;
        if (lines < 1 || lines > 127) {
            if (fireException)
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: number of lines to feed is unsupported.");
            else {
                if (lines < 1)
                    lines = 1;
                if (lines > 127)
                    lines = 127;
            }
        }
        return new FeedPaperAction(lines, true);
    }

    // ESC|#uF              # of unit
    private PrinterObject feedUnits(EscCommandParams params, boolean fireException) throws JposException {
        int units = params.hasValue() ? params.getValue() : 0;
        // The value is converted from map-mode units to dots before the 1 to 255 check, so the
        // limit applies to dots, not to the number written in the sequence.
        units = unitConverter.mapModeToDot(units);
        if (units < 1 || units > 255) {
            if (fireException)
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: number of units to feed is unsupported.");
            else {
                if (units < 1)
                    units = 1;
                if (units > 255)
                    units = 255;
            }
        }
        return new FeedPaperAction(units, false);
    }

    // ESC|#rF
    private PrinterObject feedReverse(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("feedReverse", fireException);
    }

    // ESC|*#E
    protected PrinterObject passThroughEmbeddedData(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("passThroughEmbeddedData", fireException);
    }

    /**
     * Barcode body layout: s symbology, h height, w width, a alignment from -1 to -3, t text
     * position from -11 to -13, d data, then a final e. For "s101h50w2a-2t-13dABCe" the groups are
     * 101, 50, 2, -2, -13 and "ABC". Because the pattern is anchored at the end, the data runs up
     * to the last "e", so "d1e2e" gives "1e2".
     */
    private Pattern propPattern = Pattern.compile("^s([0-9]+)h([0-9]+)w([0-9]+)a(-[123])t(-1[123])d(.*?)e$");
    // ESC|*#R              BarCode
    private PrinterObject printInlineBarcode(EscCommandParams params, boolean fireException) throws JposException {
        String propStr = params.getDetail();
        // A sequence without "*" has no detail, and its properties are invalid.
        Matcher matcher = propPattern.matcher(propStr == null ? "" : propStr);
        if (matcher.matches()) {
            int symbology = Integer.parseInt(matcher.group(1));
            int height = Integer.parseInt(matcher.group(2));
            // Height and width go through the map-mode-to-dot conversion, while alignment and text
            // position pass through unchanged.
            height = this.unitConverter.mapModeToDot(height);
            int width = Integer.parseInt(matcher.group(3));
            width = this.unitConverter.mapModeToDot(width);
            int alignment = Integer.parseInt(matcher.group(4));
            int textPos = Integer.parseInt(matcher.group(5));
            String data = matcher.group(6);
            BarCode barcode = BarCodeFactory.createBarCode(data, symbology, height, width, alignment, textPos);
            if (barcode == null)
                return checkException(fireException, "Illegal request: the barcode symbology or data is unsupported.");
            // Rotation comes from the device properties, not from the sequence.
            barcode.setRotation(this.printerProperties.getRotateSpecial());
            return barcode;
        }
        return checkException(fireException, "Illegal request: some barcode properties are invalid.");
    }

    // ESC|*#dL
    private PrinterObject printInLineRuledLine(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("printInLineRuledLine", fireException);
    }

    // ESC|#fT              # = typeface number, clamped to the first two
    private PrinterObject fontTypefaceSelection(EscCommandParams params, boolean fireException) throws JposException {
        // The selection is 1-based and clamped to the first two typefaces: 0 or 1 gives 0, while 2
        // or 5 gives 1. Like every style command, it only updates curFont and returns null, and
        // add emits the change before the next text.
        int fontSelect = params.getValue() - 1;
        fontSelect = (fontSelect < 0) ? 0 :
                (fontSelect > 1) ? 1 : fontSelect;
        FontTypeFace typeFace = FontTypeFace.ofValue(fontSelect);
        this.curFont.setTypeFace(typeFace);
        return null;
    }

    // ESC|[!]bC            !=reverse
    private PrinterObject bold(EscCommandParams params, boolean fireException) throws JposException {
        // Without "!" bold is switched on; "ESC|!bC" switches it off.
        curFont.setBold(!params.isReversed());
        return null;
    }

    // ESC|[!][#]uC         #=thickness 0-2, default 1
    private PrinterObject underline(EscCommandParams params, boolean fireException) throws JposException {
        // Clamped as an int, so a value such as 256 gives 2.
        int thickness = 1;
        if (params.hasValue())
            thickness = params.getValue();
        if (thickness < 0)
            thickness = 0;
        else if (thickness > 2)
            thickness = 2;
        // A "!" turns underline off but still stores the clamped thickness. "ESC|2uC" sets
        // thickness 2 and "ESC|uC" sets thickness 1.
        curFont.setUnderline(!params.isReversed());
        curFont.setUnderlineDots(thickness);
        return null;
    }

    // ESC|[!]iC
    private PrinterObject italic(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("italic", fireException);
    }

    // ESC|[#]rC
    private PrinterObject alternateColor(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("alternateColor", fireException);
    }

    // ESC|[!]rvC
    private PrinterObject reverseVideo(EscCommandParams params, boolean fireException) throws JposException {
        // Uses the same on/off rule as bold: "!" clears reverse video.
        curFont.setReverseVideo(!params.isReversed());
        return null;
    }

    // ESC|[#]sC            #:Shading depth
    private PrinterObject shading(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("shading", fireException);
    }

    // ESC|#C,
    // #: 1-normal, 2-width2, 3-height2, 4-height&width2
    private PrinterObject scaleHighAndWide(EscCommandParams params, boolean fireException) throws JposException {
        // Each case writes both sizes, so "ESC|2C" also resets the height to 1. Values other than
        // 1 to 4 go to notSupport and leave curFont unchanged.
        int scale = params.getValue();
        int heightScale = 1;
        int widthScale = 1;
        switch (scale) {
            case 1:
                // normal
                break;
            case 2:
                widthScale = 2;
                break;
            case 3:
                heightScale = 2;
                break;
            case 4:
                widthScale = 2;
                heightScale = 2;
                break;
            default:
                return notSupport("Scale" + scale, fireException);
        }
        curFont.setWidthSize(widthScale);
        curFont.setHeightSize(heightScale);
        return null;
    }

    // ESC|#hC
    // #: width scale
    private PrinterObject scaleHorizontally(EscCommandParams params, boolean fireException) throws JposException {
        // The value is passed to the font without any range check here.
        int widthScale = params.getValue();
        curFont.setWidthSize(widthScale);
        return null;
    }

    // ESC|#vC
    // #:height scale
    private PrinterObject scaleVertically(EscCommandParams params, boolean fireException) throws JposException {
        int heightScale = params.getValue();
        curFont.setHeightSize(heightScale);
        return null;
    }

    // ESC|[#]fC:
    private PrinterObject rgbColor(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("rgbColor", fireException);
    }

    // ESC|[!]tbC
    private PrinterObject subScript(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("subScript", fireException);
    }

    // ESC|[!]tpC
    private PrinterObject superScript(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("superScript", fireException);
    }

    // ESC|cA
    private PrinterObject center(EscCommandParams params, boolean fireException) throws JposException {
        // Unlike font styles, alignment is emitted as its own object, in input order among the
        // text runs.
        return new TextAlignment(TextAlignment.Center);
    }

    // ESC|rA
    private PrinterObject rightJustify(EscCommandParams params, boolean fireException) throws JposException {
        return new TextAlignment(TextAlignment.Right);
    }

    // ESC|lA
    private PrinterObject leftJustify(EscCommandParams params, boolean fireException) throws JposException {
        return new TextAlignment(TextAlignment.Left);
    }

    // ESC|[!][#]stC
    private PrinterObject strikeThrough(EscCommandParams params, boolean fireException) throws JposException {
        return notSupport("strikeThrough", fireException);
    }

    // ESC|N
    private PrinterObject normal(EscCommandParams params, boolean fireException) throws JposException {
        // Resets curFont through Font.normal. As with the other style commands, the next text run
        // picks up the change through add.
        curFont.normal();
        return null;
    }
}
