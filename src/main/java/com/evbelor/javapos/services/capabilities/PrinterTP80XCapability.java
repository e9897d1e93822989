/*
 * Sets the capability values of one printer model in its constructor: common flags off apart from
 * advanced power reporting, ASCII character set, cover sensor, character-set mapping and
 * transactions on, and a receipt station with most features enabled while the slip station is
 * marked absent.
 */
package com.evbelor.javapos.services.capabilities;

import com.evbelor.javapos.services.config.PrinterConfig;

import jpos.JposConst;
import jpos.POSPrinterConst;

/**
 * 不同型号的设备的能力值不同
 */
public class PrinterTP80XCapability extends PrinterCapability {

    /**
     * 构造函数配置
     */
    public PrinterTP80XCapability(PrinterConfig config) {
        // The implicit super() has already run PrinterCapability's field initialisers, so these
        // assignments are the values callers see.
        this.capCompareFirmwareVersion = false;
        this.capPowerReporting = JposConst.JPOS_PR_ADVANCED;
        this.capStatisticsReporting = false;
        this.capUpdateFirmware = false;
        this.capUpdateStatistics = false;

        this.capCharacterSet = POSPrinterConst.PTR_CCS_ASCII;
        this.capCoverSensor = true;
        this.capMapCharacterSet = true;
        this.capTransaction = true;

        this.capRecPresent = true;
        this.capSlpPresent = false;
        this.capRec2Color = false;
        this.capRecBarCode = true;
        this.capRecBitmap = true;
        this.capRecBold = true;
        this.capRecDhigh = true;
        this.capRecDwide = true;
        this.capRecDwideDhigh = true;
        this.capRecEmptySensor = true;
        this.capRecItalic = false;
        this.capRecLeft90 = true;
        this.capRecNearEndSensor = true;
        this.capRecPapercut = true;
        this.capRecRight90 = true;
        this.capRecRotate180 = true;
        this.capRecStamp = false;
        this.capRecUnderline = true;
        // Zero for cartridge sensor, mark feed and ruled line matches the defaults, so only the
        // colour code differs.
        this.capRecCartridgeSensor = 0;
        this.capRecColor = POSPrinterConst.PTR_COLOR_PRIMARY;
        this.capRecMarkFeed = 0;
        this.capRecPageMode = true;
        this.capRecPageModeBarCode = true;
        this.capRecRuledLine = 0;
    }
}
