/*
 * Backs every IPrinterCapability getter with a protected field, so a model-specific subclass sets
 * the values it supports in its constructor and callers read them through the interface. Fields
 * follow the interface order: printer-wide values, then the Jrn, Rec and Slp groups.
 * capConcurrentPageMode and the journal fields carry explicit false or 0 initialisers equal to the
 * Java defaults; since initialisers run before a subclass constructor body, subclass assignments
 * always win. Any field a subclass leaves alone reads false or 0.
 */
package com.evbelor.javapos.services.capabilities;

/**
 * 打印机能力值设置
 */
@SuppressWarnings("unused")
public class PrinterCapability extends CommonCapability implements IPrinterCapability {

    /**
     * 字符集支持
     * 998 ASCII
     */
    protected int capCharacterSet;
    /**
     * The 998 in the field comment is the code PrinterTP80XCapability assigns through
     * POSPrinterConst.PTR_CCS_ASCII; a subclass that sets nothing returns 0.
     */
    @Override
    public int getCapCharacterSet() {
        return capCharacterSet;
    }

    /**
     * 盖子传感器支持
     */
    protected boolean capCoverSensor;
    /**
     * PrinterTP80XCapability sets this true; a subclass that leaves it alone reports false.
     */
    @Override
    public boolean getCapCoverSensor() {
        return capCoverSensor;
    }

    /**
     * Left unassigned here, so this flag and capTransaction stay false unless a subclass
     * constructor sets them; PrinterTP80XCapability sets both true.
     */
    protected boolean capMapCharacterSet;
    @Override
    public boolean getCapMapCharacterSet() {
        return capMapCharacterSet;
    }

    protected boolean capTransaction;
    @Override
    public boolean getCapTransaction() {
        return capTransaction;
    }

    /**
     * The three pairwise concurrency flags have no initialiser and PrinterTP80XCapability never
     * assigns them, so that model reports all three as false.
     */
    protected boolean capConcurrentJrnRec;
    @Override
    public boolean getCapConcurrentJrnRec() {
        return capConcurrentJrnRec;
    }

    protected boolean capConcurrentJrnSlp;
    @Override
    public boolean getCapConcurrentJrnSlp() {
        return capConcurrentJrnSlp;
    }

    protected boolean capConcurrentRecSlp;
    @Override
    public boolean getCapConcurrentRecSlp() {
        return capConcurrentRecSlp;
    }

    /**
     * Like the three flags above, PrinterTP80XCapability leaves concurrent page mode false.
     */
    protected boolean capConcurrentPageMode = false;
    @Override
    public boolean getCapConcurrentPageMode() {
        return capConcurrentPageMode;
    }

    /**
     * No journal field is assigned by PrinterTP80XCapability, so for that model capJrnPresent and
     * every journal value below read false or 0.
     */
    protected boolean capJrnPresent = false;
    @Override
    public boolean getCapJrnPresent() {
        return capJrnPresent;
    }

    protected boolean capJrn2Color = false;
    @Override
    public boolean getCapJrn2Color() {
        return capJrn2Color;
    }

    protected boolean capJrnBold = false;
    @Override
    public boolean getCapJrnBold() {
        return capJrnBold;
    }

    protected boolean capJrnDhigh = false;
    @Override
    public boolean getCapJrnDhigh() {
        return capJrnDhigh;
    }

    protected boolean capJrnDwide = false;
    @Override
    public boolean getCapJrnDwide() {
        return capJrnDwide;
    }

    protected boolean capJrnDwideDhigh = false;
    @Override
    public boolean getCapJrnDwideDhigh() {
        return capJrnDwideDhigh;
    }

    protected boolean capJrnEmptySensor = false;
    @Override
    public boolean getCapJrnEmptySensor() {
        return capJrnEmptySensor;
    }

    protected boolean capJrnItalic = false;
    @Override
    public boolean getCapJrnItalic() {
        return capJrnItalic;
    }

    protected boolean capJrnNearEndSensor = false;
    @Override
    public boolean getCapJrnNearEndSensor() {
        return capJrnNearEndSensor;
    }

    protected boolean capJrnUnderline = false;
    @Override
    public boolean getCapJrnUnderline() {
        return capJrnUnderline;
    }

    /**
     * These two journal values are int codes rather than flags, and 0 is what a model without a
     * journal reports.
     */
    protected int capJrnCartridgeSensor = 0;
    @Override
    public int getCapJrnCartridgeSensor() {
        return capJrnCartridgeSensor;
    }

    protected int capJrnColor = 0;
    @Override
    public int getCapJrnColor() {
        return capJrnColor;
    }

    /**
     * Receipt fields rely on implicit defaults instead of initialisers; PrinterTP80XCapability
     * assigns every one of them, from capRecPresent through capRecRuledLine.
     */
    protected boolean capRecPresent;
    @Override
    public boolean getCapRecPresent() {
        return capRecPresent;
    }

    protected boolean capRec2Color;
    @Override
    public boolean getCapRec2Color() {
        return capRec2Color;
    }

    /**
     * Barcode and bitmap support are separate flags; the TP80X model sets both true.
     */
    protected boolean capRecBarCode;
    @Override
    public boolean getCapRecBarCode() {
        return capRecBarCode;
    }

    protected boolean capRecBitmap;
    @Override
    public boolean getCapRecBitmap() {
        return capRecBitmap;
    }

    protected boolean capRecBold;
    @Override
    public boolean getCapRecBold() {
        return capRecBold;
    }

    protected boolean capRecDhigh;
    @Override
    public boolean getCapRecDhigh() {
        return capRecDhigh;
    }

    protected boolean capRecDwide;
    @Override
    public boolean getCapRecDwide() {
        return capRecDwide;
    }

    protected boolean capRecDwideDhigh;
    @Override
    public boolean getCapRecDwideDhigh() {
        return capRecDwideDhigh;
    }

    protected boolean capRecEmptySensor;
    @Override
    public boolean getCapRecEmptySensor() {
        return capRecEmptySensor;
    }

    /**
     * PrinterTP80XCapability reports italic, stamp and two-colour false and every other receipt
     * flag true.
     */
    protected boolean capRecItalic;
    @Override
    public boolean getCapRecItalic() {
        return capRecItalic;
    }

    /**
     * Rotation support is split into three flags, left 90, right 90 and 180 degrees, each reported
     * independently.
     */
    protected boolean capRecLeft90;
    @Override
    public boolean getCapRecLeft90() {
        return capRecLeft90;
    }

    protected boolean capRecNearEndSensor;
    @Override
    public boolean getCapRecNearEndSensor() {
        return capRecNearEndSensor;
    }

    protected boolean capRecPapercut;
    @Override
    public boolean getCapRecPapercut() {
        return capRecPapercut;
    }

    protected boolean capRecRight90;
    @Override
    public boolean getCapRecRight90() {
        return capRecRight90;
    }

    protected boolean capRecRotate180;
    @Override
    public boolean getCapRecRotate180() {
        return capRecRotate180;
    }

    protected boolean capRecStamp;
    @Override
    public boolean getCapRecStamp() {
        return capRecStamp;
    }

    protected boolean capRecUnderline;

    @Override
    public boolean getCapRecUnderline() {
        return capRecUnderline;
    }

    /**
     * Receipt int codes: PrinterTP80XCapability assigns 0 to cartridge sensor, mark feed and ruled
     * line, the same as their defaults.
     */
    protected int capRecCartridgeSensor;

    @Override
    public int getCapRecCartridgeSensor() {
        return capRecCartridgeSensor;
    }

    @SuppressWarnings("SpellCheckingInspection")
    protected int capRecColor;

    /**
     * PrinterTP80XCapability assigns POSPrinterConst.PTR_COLOR_PRIMARY here, the only receipt int
     * code it sets from a constant rather than 0.
     */
    @Override
    public int getCapRecColor() {
        return capRecColor;
    }

    protected int capRecMarkFeed;
    @Override
    public int getCapRecMarkFeed() {
        return capRecMarkFeed;
    }

    protected boolean capRecPageMode;

    @Override
    public boolean getCapRecPageMode() {
        return capRecPageMode;
    }

    protected boolean capRecPageModeBarCode;

    @Override
    public boolean getCapRecPageModeBarCode() {
        return capRecPageModeBarCode;
    }

    protected int capRecRuledLine;

    @Override
    public int getCapRecRuledLine() {
        return capRecRuledLine;
    }

    /**
     * 传票打印机
     */
    protected boolean capSlpPresent;
    /**
     * Slip fields have no initialisers and PrinterTP80XCapability sets only capSlpPresent, to
     * false, so every slip getter returns false or 0 for that model.
     */
    @Override
    public boolean getCapSlpPresent() {
        return capSlpPresent;
    }

    /**
     * Full-slip support, like both-sides printing below, has no receipt or journal counterpart.
     */
    protected boolean capSlpFullslip;
    @Override
    public boolean getCapSlpFullslip() {
        return capSlpFullslip;
    }

    protected boolean capSlp2Color;
    @Override
    public boolean getCapSlp2Color() {
        return capSlp2Color;
    }

    protected boolean capSlpBarCode;
    @Override
    public boolean getCapSlpBarCode() {
        return capSlpBarCode;
    }

    protected boolean capSlpBitmap;
    @Override
    public boolean getCapSlpBitmap() {
        return capSlpBitmap;
    }

    protected boolean capSlpBold;
    @Override
    public boolean getCapSlpBold() {
        return capSlpBold;
    }

    protected boolean capSlpDhigh;
    @Override
    public boolean getCapSlpDhigh() {
        return capSlpDhigh;
    }

    protected boolean capSlpDwide;
    @Override
    public boolean getCapSlpDwide() {
        return capSlpDwide;
    }

    protected boolean capSlpDwideDhigh;
    @Override
    public boolean getCapSlpDwideDhigh() {
        return capSlpDwideDhigh;
    }

    protected boolean capSlpEmptySensor;
    @Override
    public boolean getCapSlpEmptySensor() {
        return capSlpEmptySensor;
    }

    protected boolean capSlpItalic;
    @Override
    public boolean getCapSlpItalic() {
        return capSlpItalic;
    }

    protected boolean capSlpLeft90;
    @Override
    public boolean getCapSlpLeft90() {
        return capSlpLeft90;
    }

    protected boolean capSlpNearEndSensor;
    @Override
    public boolean getCapSlpNearEndSensor() {
        return capSlpNearEndSensor;
    }

    protected boolean capSlpRight90;
    @Override
    public boolean getCapSlpRight90() {
        return capSlpRight90;
    }

    protected boolean capSlpRotate180;
    @Override
    public boolean getCapSlpRotate180() {
        return capSlpRotate180;
    }

    protected boolean capSlpUnderline;
    @Override
    public boolean getCapSlpUnderline() {
        return capSlpUnderline;
    }

    protected boolean capSlpBothSidesPrint;
    @Override
    public boolean getCapSlpBothSidesPrint() {
        return capSlpBothSidesPrint;
    }

    /**
     * Slip int codes mirror the receipt ones and default to 0.
     */
    protected int capSlpCartridgeSensor;
    @Override
    public int getCapSlpCartridgeSensor() {
        return capSlpCartridgeSensor;
    }

    protected int capSlpColor;
    @Override
    public int getCapSlpColor() {
        return capSlpColor;
    }

    /**
     * Slip page-mode flags follow the receipt pair; PrinterTP80XCapability does not set them, so
     * they stay false.
     */
    protected boolean capSlpPageMode;
    @Override
    public boolean getCapSlpPageMode() {
        return capSlpPageMode;
    }

    protected boolean capSlpPageModeBarCode;
    @Override
    public boolean getCapSlpPageModeBarCode() {
        return capSlpPageModeBarCode;
    }

    protected int capSlpRuledLine;
    /**
     * Every interface getter needs a body here because the class is not abstract; dropping any one
     * stops it compiling.
     */
    @Override
    public int getCapSlpRuledLine() {
        return capSlpRuledLine;
    }
}
