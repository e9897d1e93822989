/*
 * Read-only contract for printer capabilities: it adds printer-wide values to the common set, then
 * three station groups whose getters carry the Jrn, Rec and Slp prefixes, each group opening with
 * a Present flag. Only getters are declared, so implementations choose how values are filled;
 * PrinterCapability backs each one with a protected field.
 */
package com.evbelor.javapos.services.capabilities;

@SuppressWarnings("unused")
public interface IPrinterCapability extends ICommonCapability{

    /**
     * An int code rather than a flag; PrinterTP80XCapability reports POSPrinterConst.PTR_CCS_ASCII
     * here.
     */
    int getCapCharacterSet();
    boolean getCapCoverSensor();

    boolean getCapMapCharacterSet();
    boolean getCapTransaction();
    // 并发作业接收打印机和收据接收打印机开启一个作业
    boolean getCapConcurrentJrnRec();
    // 并发作业接收打印机和传票打印机(存折打印机)开启一个作业
    boolean getCapConcurrentJrnSlp();
    // 并发收据接收打印机和传票打印机开启一个作业。
    boolean getCapConcurrentRecSlp();
    // 并发使用页模式。
    boolean getCapConcurrentPageMode();
    // 作业接收打印机。
    boolean getCapJrnPresent();
    boolean getCapJrn2Color();
    boolean getCapJrnBold();
    boolean getCapJrnDhigh();
    boolean getCapJrnDwide();
    boolean getCapJrnDwideDhigh();
    boolean getCapJrnEmptySensor();
    boolean getCapJrnItalic();
    boolean getCapJrnNearEndSensor();
    boolean getCapJrnUnderline();
    /**
     * Like the other int getters, these return codes rather than flags, and PrinterCapability
     * returns 0 for any it never assigns.
     */
    int getCapJrnCartridgeSensor();
    int getCapJrnColor();

    // 接收行式打印机。
    boolean getCapRecPresent();
    boolean getCapRec2Color();
    boolean getCapRecBarCode();
    boolean getCapRecBitmap();
    boolean getCapRecBold();
    boolean getCapRecDhigh();
    boolean getCapRecDwide();
    boolean getCapRecDwideDhigh();
    boolean getCapRecEmptySensor();
    boolean getCapRecItalic();
    boolean getCapRecLeft90();
    boolean getCapRecNearEndSensor();
    boolean getCapRecPapercut();
    boolean getCapRecRight90();
    boolean getCapRecRotate180();
    boolean getCapRecStamp();
    boolean getCapRecUnderline();
    int getCapRecCartridgeSensor();
    int getCapRecColor();
    int getCapRecMarkFeed();
    /**
     * Page-mode support is reported per station, once for the mode itself and once for printing
     * barcodes in it.
     */
    boolean getCapRecPageMode();
    boolean getCapRecPageModeBarCode();
    int getCapRecRuledLine();

    // 传票打印机(存折打印机)。
    boolean getCapSlpPresent();
    /**
     * Full-slip and both-sides printing exist only in the Slp group, with no Rec counterparts.
     */
    boolean getCapSlpFullslip();
    boolean getCapSlp2Color();
    boolean getCapSlpBarCode();
    boolean getCapSlpBitmap();
    boolean getCapSlpBold();
    boolean getCapSlpDhigh();
    boolean getCapSlpDwide();
    boolean getCapSlpDwideDhigh();
    boolean getCapSlpEmptySensor();
    boolean getCapSlpItalic();
    boolean getCapSlpLeft90();
    boolean getCapSlpNearEndSensor();
    boolean getCapSlpRight90();
    boolean getCapSlpRotate180();
    boolean getCapSlpUnderline();
    boolean getCapSlpBothSidesPrint();
    int getCapSlpCartridgeSensor();
    int getCapSlpColor();
    boolean getCapSlpPageMode();
    boolean getCapSlpPageModeBarCode();
    int getCapSlpRuledLine();

}
