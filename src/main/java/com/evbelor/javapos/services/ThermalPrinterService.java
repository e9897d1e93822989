/*
 * Implements a JavaPOS printer service for a device whose only working station is the receipt. The
 * Cap getters forward to the inherited capability object. Each print method follows the same path:
 * check the station, then (mostly only in synchronous mode) check busy state and the cached cover
 * and paper status, convert map-mode units to dots through unitConverter, ask commandService for
 * the bytes, and pass them to outputCommand or sendCommand. Transaction, rotation and page modes
 * are kept as flags in the shared properties object. A begin call only sets the flags and tells
 * commandService to start; the matching end call fetches the bytes it gathered and outputs them,
 * so begin and end must be paired.
 */
package com.evbelor.javapos.services;

import com.evbelor.javapos.commands.CommandCreator;
import com.evbelor.javapos.commands.CommandService;
import com.evbelor.javapos.commands.ICommandCreator;
import com.evbelor.javapos.commands.enums.FontTypeFace;
import com.evbelor.javapos.commands.enums.PrintMode;
import com.evbelor.javapos.services.capabilities.PrinterCapability;
import com.evbelor.javapos.services.config.IPrinterConfig;
import com.evbelor.javapos.utilities.ErrorUtil;
import com.evbelor.javapos.utilities.UnitConverter;

import java.awt.Dimension;
import java.util.Enumeration;

import jpos.JposException;

public class ThermalPrinterService extends PosPrinterService {
    /**
     * Every Cap getter from here on returns whatever the inherited capability object holds, with
     * no open, claim or enable check of its own.
     */
    public int getCapCharacterSet() throws JposException {
        return capability.getCapCharacterSet();
    }

    public boolean getCapConcurrentJrnRec() throws JposException {
        return capability.getCapConcurrentJrnRec();
    }

    public boolean getCapConcurrentJrnSlp() throws JposException {
        return capability.getCapConcurrentJrnSlp();
    }

    public boolean getCapConcurrentPageMode() throws JposException {
        return capability.getCapConcurrentPageMode();
    }

    public boolean getCapConcurrentRecSlp() throws JposException {
        return capability.getCapConcurrentRecSlp();
    }

    public boolean getCapCoverSensor() throws JposException {
        return capability.getCapCoverSensor();
    }

    public boolean getCapMapCharacterSet() throws JposException {
        return capability.getCapMapCharacterSet();
    }

    public boolean getCapTransaction() throws JposException {
        return capability.getCapTransaction();
    }

    /**
     * Journal capabilities are reported as configured, although every print method here rejects
     * any station other than PTR_S_RECEIPT.
     */
    public boolean getCapJrnPresent() throws JposException {
        return capability.getCapJrnPresent();
    }

    public boolean getCapJrn2Color() throws JposException {
        return capability.getCapJrn2Color();
    }

    public boolean getCapJrnBold() throws JposException {
        return capability.getCapJrnBold();
    }

    public int getCapJrnCartridgeSensor() throws JposException {
        return capability.getCapJrnCartridgeSensor();
    }

    public int getCapJrnColor() throws JposException {
        return capability.getCapJrnColor();
    }

    public boolean getCapJrnDhigh() throws JposException {
        return capability.getCapJrnDhigh();
    }

    public boolean getCapJrnDwide() throws JposException {
        return capability.getCapJrnDwide();
    }

    public boolean getCapJrnDwideDhigh() throws JposException {
        return capability.getCapJrnDwideDhigh();
    }

    public boolean getCapJrnEmptySensor() throws JposException {
        return capability.getCapJrnEmptySensor();
    }

    public boolean getCapJrnItalic() throws JposException {
        return capability.getCapJrnItalic();
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
        return capability.getCapJrnNearEndSensor();
    }

    public boolean getCapJrnUnderline() throws JposException {
        return capability.getCapJrnUnderline();
    }

    /**
     * The receipt capabilities describe the one station that the print methods below accept.
     */
    public boolean getCapRecPresent() throws JposException {
        return capability.getCapRecPresent();
    }

    public boolean getCapRec2Color() throws JposException {
        return capability.getCapRec2Color();
    }

    public boolean getCapRecBarCode() throws JposException {
        return capability.getCapRecBarCode();
    }

    public boolean getCapRecBitmap() throws JposException {
        return capability.getCapRecBitmap();
    }

    public boolean getCapRecBold() throws JposException {
        return capability.getCapRecBold();
    }

    public int getCapRecCartridgeSensor() throws JposException {
        return capability.getCapRecCartridgeSensor();
    }

    public int getCapRecColor() throws JposException {
        return capability.getCapRecColor();
    }

    public boolean getCapRecDhigh() throws JposException {
        return capability.getCapRecDhigh();
    }

    public boolean getCapRecDwide() throws JposException {
        return capability.getCapRecDwide();
    }

    public boolean getCapRecDwideDhigh() throws JposException {
        return capability.getCapRecDwideDhigh();
    }

    public boolean getCapRecEmptySensor() throws JposException {
        return capability.getCapRecEmptySensor();
    }

    public boolean getCapRecItalic() throws JposException {
        return capability.getCapRecItalic();
    }

    public boolean getCapRecLeft90() throws JposException {
        return capability.getCapRecLeft90();
    }

    public int getCapRecMarkFeed() throws JposException {
        return capability.getCapRecMarkFeed();
    }

    public boolean getCapRecNearEndSensor() throws JposException {
        return capability.getCapRecNearEndSensor();
    }

    public boolean getCapRecPageMode() throws JposException {
        return capability.getCapRecPageMode();
    }

    public boolean getCapRecPapercut() throws JposException {
        return capability.getCapRecPapercut();
    }

    public boolean getCapRecRight90() throws JposException {
        return capability.getCapRecRight90();
    }

    public boolean getCapRecRotate180() throws JposException {
        return capability.getCapRecRotate180();
    }

    public int getCapRecRuledLine() throws JposException {
        return capability.getCapRecRuledLine();
    }

    public boolean getCapRecStamp() throws JposException {
        return capability.getCapRecStamp();
    }

    public boolean getCapRecUnderline() throws JposException {
        return capability.getCapRecUnderline();
    }

    /**
     * Slip capabilities are only forwarded; beginInsertion, endInsertion, beginRemoval, endRemoval
     * and changePrintSide all throw a slip station-not-supported error.
     */
    public boolean getCapSlpPresent() throws JposException {
        return capability.getCapSlpPresent();
    }

    public boolean getCapSlp2Color() throws JposException {
        return capability.getCapSlp2Color();
    }

    public boolean getCapSlpBarCode() throws JposException {
        return capability.getCapSlpBarCode();
    }

    public boolean getCapSlpBitmap() throws JposException {
        return capability.getCapSlpBitmap();
    }

    public boolean getCapSlpBold() throws JposException {
        return capability.getCapSlpBold();
    }

    public boolean getCapSlpBothSidesPrint() throws JposException {
        return capability.getCapSlpBothSidesPrint();
    }

    public int getCapSlpCartridgeSensor() throws JposException {
        return capability.getCapSlpCartridgeSensor();
    }

    public int getCapSlpColor() throws JposException {
        return capability.getCapSlpColor();
    }

    public boolean getCapSlpDhigh() throws JposException {
        return capability.getCapSlpDhigh();
    }

    public boolean getCapSlpDwide() throws JposException {
        return capability.getCapSlpDwide();
    }

    public boolean getCapSlpDwideDhigh() throws JposException {
        return capability.getCapSlpDwideDhigh();
    }

    public boolean getCapSlpEmptySensor() throws JposException {
        return capability.getCapSlpEmptySensor();
    }

    public boolean getCapSlpFullslip() throws JposException {
        return capability.getCapSlpFullslip();
    }

    public boolean getCapSlpItalic() throws JposException {
        return capability.getCapSlpItalic();
    }

    public boolean getCapSlpLeft90() throws JposException {
        return capability.getCapSlpLeft90();
    }

    public boolean getCapSlpNearEndSensor() throws JposException {
        return capability.getCapSlpNearEndSensor();
    }

    public boolean getCapSlpPageMode() throws JposException {
        return capability.getCapSlpPageMode();
    }

    public boolean getCapSlpRight90() throws JposException {
        return capability.getCapSlpRight90();
    }

    public boolean getCapSlpRotate180() throws JposException {
        return capability.getCapSlpRotate180();
    }

    public int getCapSlpRuledLine() throws JposException {
        return capability.getCapSlpRuledLine();
    }

    public boolean getCapSlpUnderline() throws JposException {
        return capability.getCapSlpUnderline();
    }

    /**
     * The superclass constructor runs first, so the inherited properties object exists before it
     * is handed to the CommandService built here.
     */
    public ThermalPrinterService(IPrinterConfig config, PrinterCapability capabilities, boolean[] claimLock) throws JposException {
        super(config, capabilities, claimLock);
        // The DPI from the config fixes every conversion between map-mode units and printer dots
        // in this class, such as bar code sizes, bitmap widths and line spacing.
        unitConverter = new UnitConverter(config.getDPI());
        ICommandCreator commandCreator = new CommandCreator();
        // The command service shares the same properties instance, so mode flags set by this class
        // are seen when it builds commands.
        commandService = new CommandService(commandCreator, config, capabilities, properties);
    }

    @Override
    protected void initializeOnEnable() throws JposException {
        // The reset command is sent only after the superclass has finished its enable steps, and
        // it goes straight through sendCommand.
        super.initializeOnEnable();
        byte[] data = commandService.reset();
        sendCommand(data);
    }

    public void beginInsertion(int timeout) throws JposException {
        // This device has no slip station, so the slip insertion and removal calls always fail,
        // whatever the state.
        throw ErrorUtil.stationNotSupportException(PTR_S_SLIP);
    }

    public void endInsertion() throws JposException {
        throw ErrorUtil.stationNotSupportException(PTR_S_SLIP);
    }

    public void beginRemoval(int timeout) throws JposException {
        throw ErrorUtil.stationNotSupportException(PTR_S_SLIP);
    }

    public void endRemoval() throws JposException {
        throw ErrorUtil.stationNotSupportException(PTR_S_SLIP);
    }

    /**
     * Discards queued output and events and returns every mode flag to its default: line mode, no
     * transaction, no rotation (PTR_RP_NORMAL), no page print.
     */
    public void clearOutput() throws JposException {
        // The clear command is built first and sent only at the end, after the async queue and
        // event queue have been emptied.
        this.verifyClaimedState();
        byte[] data = commandService.clearOutput();
        // The flags are reset before any waiting, so they are already at their defaults while the
        // wait below runs.
        this.properties.setPrintMode(PrintMode.LineMode);
        this.properties.setTransactionPrint(false);
        this.properties.setRotatePrint(false);
        this.properties.setRotation(PTR_RP_NORMAL);
        this.properties.setPagePrint(false);
        synchronized(this.asyncOutputLock) {
            // The pending flag tells the async output side that a clear is under way; it stays
            // true until the block after the event purge.
            this.clearOutputPending = true;
            // The loop waits as long as async output is being processed; wait() releases
            // asyncOutputLock so the other side can finish and notify.
            while (this.processingAsyncOutput) {
                try {
                    // If the pending flag was cleared by someone else during the wait,
                    // processingAsyncOutput is forced false and the loop exits.
                    if (!this.clearOutputPending) {
                        this.processingAsyncOutput = false;
                        continue;
                    } else {
                        this.asyncOutputLock.wait();
                        continue;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is swallowed and the loop tests the condition again, so
                    // clearOutput does not return early because of an interrupt.
                    continue;
                }
            }
            // The null check lets clearOutput run even when no async queue has been created.
            if (this.asyncOutputQueue != null) {
                this.asyncOutputQueue.clear();
            }
        }
        // Pending events are dropped under eventLock, and the state returns to IDLE, which the print
        // methods below require in synchronous mode.
        synchronized(this.eventLock) {
            Enumeration events = this.eventQueue.elements();
            while (events.hasMoreElements()) {
                this.eventQueue.clear();
            }
            this.setServiceState(JPOS_S_IDLE);

        }
        synchronized(this.asyncOutputLock) {
            // notifyAll wakes every thread waiting on asyncOutputLock now that the clear has
            // finished.
            this.clearOutputPending = false;
            this.asyncOutputLock.notifyAll();
        }
        // The clear command goes to the device last, after the output in progress, so nothing
        // queued before the clear follows it.
        sendCommand(data);
    }

    public void cutPaper(int percentage) throws JposException {
        this.verifyDeviceEnabledState();
        // In asynchronous mode none of these checks run and the cut request goes straight to
        // outputCommand.
        if (!this.getAsyncMode()) {
            if (this.getState() != JPOS_S_IDLE) {
                throw new JposException(JPOS_E_BUSY, "Illegal request: service is busy processing asynchronous output.");
            }
            if (cachedStatus[0].coverOpen) {
                throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, "Illegal request: cover is opened.");
            }
            if (cachedStatus[0].paperEmpty) {
                throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY, "Illegal request: receipt paper is empty.");
            }
        }
        // The percentage is passed unchanged; the two boolean flags are fixed for every cut from
        // this method.
        byte[] cmd = commandService.cutPaper(percentage, true, true);
        outputCommand(cmd);
    }

    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
        // The same checks as printNormal.
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            throw ErrorUtil.stationNotSupportException(station);
        }
        if (!this.getAsyncMode()) {
            if (this.getState() != JPOS_S_IDLE) {
                throw new JposException(JPOS_E_BUSY, "Illegal request: service is busy.");
            }
            if (this.cachedStatus[0].coverOpen) {
                throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, "Illegal request: the cover is opened.");
            }
            if (this.cachedStatus[0].paperEmpty) {
                throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY, "Illegal request: the receipt paper is empty.");
            }
        }
        // Height and width come in as map-mode units and are turned into dots before the command
        // is built.
        height = this.unitConverter.mapModeToDot(height);
        width = this.unitConverter.mapModeToDot(width);
        byte[] command = this.commandService.printBarCode(data, symbology, height, width, alignment, textPosition);
        this.outputCommand(command);
    }

    public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
        // A file bitmap passes null data and type 0; the private overload picks the file path
        // because fileName is non-null.
        this.printBitmap(station, null, 0, fileName, width, alignment);
    }

    public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException {
        // The type is checked before the enabled and station checks in the shared overload, so a
        // bad type fails even on a disabled device.
        if (type != PTR_BMT_BMP && type != PTR_BMT_GIF && type != PTR_BMT_JPEG) {
            throw ErrorUtil.invalidParamException("bitmap type");
        }
        this.printBitmap(station, data, type, null, width, alignment);
    }

    /**
     * Shared by file and memory bitmaps; unlike printNormal, the finished command goes to
     * sendCommand rather than outputCommand.
     */
    private void printBitmap(int station, byte[] data, int type, String fileName, int width, int alignment) throws JposException {
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            throw ErrorUtil.stationNotSupportException(station);
        } else {
            if (!this.getAsyncMode()) {
                if (this.getState() != JPOS_S_IDLE) {
                    // A busy service is reported here as JPOS_E_ILLEGAL, where printNormal and
                    // printBarCode use JPOS_E_BUSY.
                    throw new JposException(JPOS_E_ILLEGAL, "Illegal request: the service is busy processing asynchronous output.");
                }

                if (this.cachedStatus[0].coverOpen) {
                    throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, "Illegal request: cover is opened.");
                }

                if (this.cachedStatus[0].paperEmpty) {
                    throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY, "Illegal request: receipt paper is empty.");
                }
            }

            // PTR_BM_ASIS passes through unconverted; any other non-negative width is treated as a
            // length and converted to dots.
            if (width != PTR_BM_ASIS) {
                if (width < 0) {
                    throw ErrorUtil.invalidParamException("width");
                }

                width = this.unitConverter.mapModeToDot(width);
            }

            // Any value other than the three named alignments counts as a distance from the left:
            // negative values throw, and the rest are converted to dots, so the three constants
            // must not be passed to the converter.
            if (alignment != PTR_BM_LEFT && alignment != PTR_BM_CENTER && alignment != PTR_BM_RIGHT) {
                if (alignment < 0) {
                    throw ErrorUtil.invalidParamException("alignment");
                }

                alignment = this.unitConverter.mapModeToDot(alignment);
            }

            byte[] cmd;
            // fileName is non-null only when the call comes from the public file overload.
            if (fileName != null) {
                cmd = this.commandService.printBitmap(fileName, width, alignment);
            } else {
                cmd = this.commandService.printMemoryBitmap(data, type, width, alignment);
            }
            this.sendCommand(cmd);
        }
    }

    public void printImmediate(int station, String data) throws JposException {
        this.verifyDeviceEnabledState();
        // printImmediate has no async or busy check; cover and paper are checked in every mode,
        // and the bytes go directly to sendCommand.
        if (PTR_S_RECEIPT != station) {
            throw ErrorUtil.stationNotSupportException(station);
        }
        if (cachedStatus[0].coverOpen) {
            throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, "Illegal request: the cover is opened.");
        }
        if (cachedStatus[0].paperEmpty) {
            throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY, "Illegal request: the receipt paper is empty.");
        }
        // The false argument selects real printing; validateData calls this same method with true.
        byte[] cmd = this.commandService.printImmediate(data, false);
        this.sendCommand(cmd);
    }

    /**
     * Only the receipt station is accepted; the device checks apply only in synchronous mode.
     */
    public void printNormal(int station, String data) throws JposException {
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            throw ErrorUtil.stationNotSupportException(station);
        } else {
            if (!this.getAsyncMode()) {
                if (this.getState() != JPOS_S_IDLE) {
                    throw new JposException(JPOS_E_BUSY, "Illegal request: service is busy.");
                }

                if (this.cachedStatus[0].coverOpen) {
                    throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, "Illegal request: the cover is opened.");
                }

                if (this.cachedStatus[0].paperEmpty) {
                    throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY, "Illegal request: the receipt paper is empty.");
                }
            }

            // false marks real printing; validateData passes true.
            byte[] cmd = this.commandService.printData(data, false);
            this.outputCommand(cmd);
        }
    }

    public void printTwoNormal(int stations, String data1, String data2) throws JposException {
        // Fails for every stations value, with no enabled check first.
        throw new JposException(JPOS_E_ILLEGAL, "Request failed: this device does not support this write station.");
    }

    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException {
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            // The same prebuilt exception instance is thrown each time an invalid station is
            // passed.
            throw this.invalidStationException;
        } else {
            // Width and alignment follow the same rules as in printBitmap.
            if (width != PTR_BM_ASIS) {
                if (width < 0) {
                    throw ErrorUtil.invalidParamException("BitmapWidth");
                }

                width = this.unitConverter.mapModeToDot(width);
            }

            if (alignment != PTR_BM_LEFT && alignment != PTR_BM_CENTER && alignment != PTR_BM_RIGHT) {
                if (alignment < 0) {
                    throw ErrorUtil.invalidParamException("BitmapAlignment");
                }

                alignment = this.unitConverter.mapModeToDot(alignment);
            }

            // The bitmap is only registered with the command service; nothing is sent to the
            // device here.
            this.commandService.setBitmap(bitmapNumber, fileName, width, alignment);
        }
    }

    public void setLogo(int location, String data) throws JposException {
        this.verifyDeviceEnabledState();
        // Only the top and bottom locations are accepted; the logo data is stored by the command
        // service and not printed here.
        if (location != PTR_L_TOP && location != PTR_L_BOTTOM) {
            throw ErrorUtil.invalidParamException("LogoLocation");
        }
        this.commandService.setLogo(location, data);
    }

    /**
     * synchronized keeps the test and the update of the transaction flag together, so two callers
     * cannot both start or both end a transaction.
     */
    public synchronized void transactionPrint(int station, int control) throws JposException {
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            throw this.invalidStationException;
        } else if (control != PTR_TP_TRANSACTION && control != PTR_TP_NORMAL) {
            throw ErrorUtil.invalidParamException("transactionPrint.control");
        } else {
            // The busy check applies only in synchronous mode, as in the print methods.
            if (!this.properties.isAsyncMode() && this.properties.getState() != JPOS_S_IDLE) {
                throw ErrorUtil.illegalRequestException("service is busy processing asynchronous output.");
            }

            // Begin (PTR_TP_TRANSACTION) only sets the flag and tells the command service to start collecting;
            // nothing is sent.
            if (control == PTR_TP_TRANSACTION) {
                // Beginning twice without an end is rejected, so transactions cannot be nested.
                if (this.properties.isTransactionPrint()) {
                    throw ErrorUtil.illegalRequestException("a transaction is already in progress.");
                }

                this.properties.setTransactionPrint(true);
                commandService.beginTransactionPrint();
            } else {
                // Ending needs a matching begin; the flag is cleared before the gathered commands
                // are output.
                if (!this.properties.isTransactionPrint()) {
                    throw ErrorUtil.illegalRequestException("a transaction is not in progress.");
                }

                this.properties.setTransactionPrint(false);
                // The bytes returned here are all the commands gathered since
                // beginTransactionPrint, and they go out together.
                byte[] commands = commandService.endTransactionPrint();
                this.outputCommand(commands);
            }
        }
    }

    /**
     * Only validates: the command is built with true on copies of the print state, as
     * printImmediate does, then thrown away, and nothing is sent.
     */
    public void validateData(int station, String data) throws JposException {
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            throw ErrorUtil.stationNotSupportException(station);
        } else {
            if (!this.getAsyncMode() && this.getState() != JPOS_S_IDLE) {
                throw new JposException(JPOS_E_ILLEGAL, "Illegal request: service is busy processing asynchronous output.");
            }
            // The command that is built is discarded; only an exception thrown during building
            // reaches the caller.
            this.commandService.printImmediate(data, true);
        }
    }

    public void changePrintSide(int side) throws JposException {
        throw ErrorUtil.stationNotSupportException(PTR_S_SLIP);
    }

    public void markFeed(int type) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Illegal request: markFeed is unsupported.");
    }

    public void rotatePrint(int station, int rotation) throws JposException {
        this.verifyDeviceEnabledState();
        if (station != PTR_S_RECEIPT) {
            // A wrong station is reported as an invalid parameter here, not with the
            // station-not-supported error used by the print methods.
            throw ErrorUtil.invalidParamException("station");
        }

        // Rotation is refused while page mode is active.
        if (this.properties.getPrintMode() == PrintMode.PageMode) {
            throw ErrorUtil.illegalRequestException("device is under page mode printing");
        }

        // Only the low 12 bits select the direction; the full rotation value, with any higher
        // bits, is what gets stored and passed to beginRotatePrint.
        int rotateDirection = rotation & 0xfff;
        if (rotateDirection != PTR_RP_NORMAL &&
                rotateDirection != PTR_RP_RIGHT90 &&
                rotateDirection != PTR_RP_LEFT90 &&
                rotateDirection != PTR_RP_ROTATE180) {
            throw ErrorUtil.illegalRequestException("rotation mode is not supported");
        }

        // PTR_RP_NORMAL ends rotation and any other valid direction starts it; starting twice, or
        // ending while not rotating, is rejected.
        boolean startRotatePrint = rotateDirection != PTR_RP_NORMAL;
        // check for properties valid.
        if (startRotatePrint && this.properties.isRotatePrint()) {
            throw ErrorUtil.illegalRequestException("device is under rotation mode printing");
        } else if (!startRotatePrint && !this.properties.isRotatePrint()) {
            throw ErrorUtil.illegalRequestException("device is not under rotation mode printing");
        }

        if (rotateDirection != PTR_RP_NORMAL) {
            PrintMode printMode = null;
            // Left and right 90 both map to SideWayMode, and 180 maps to UpsideDownMode; the
            // stored rotation keeps the two 90-degree cases apart.
            if (rotateDirection == PTR_RP_RIGHT90) {
                printMode = PrintMode.SideWayMode;
            } else if (rotateDirection == PTR_RP_LEFT90) {
                printMode = PrintMode.SideWayMode;
            } else if (rotateDirection == PTR_RP_ROTATE180) {
                printMode = PrintMode.UpsideDownMode;
            }

            this.properties.setPrintMode(printMode);
            this.properties.setRotatePrint(true);
            this.properties.setRotation(rotation);

            // Starting rotation sends nothing; the command service only begins collecting.
            commandService.beginRotatePrint(rotation);
        } else {
            // The end bytes are output before the flags are reset, so if outputCommand throws, the
            // service is still in rotation mode.
            byte[] command = commandService.endRotatePrint();
            this.outputCommand(command);
            this.properties.setPrintMode(PrintMode.LineMode);
            this.properties.setRotation(PTR_RP_NORMAL);
            this.properties.setRotatePrint(false);
        }
    }

    public void pageModePrint(int control) throws JposException {
        this.verifyDeviceEnabledState();
        // Any control value other than these four is rejected before any state is examined.
        if (control != PTR_PM_PAGE_MODE
                && control != PTR_PM_PRINT_SAVE
                && control != PTR_PM_NORMAL
                && control != PTR_PM_CANCEL) {
            throw ErrorUtil.invalidParamException("pageModePrint");
        }

        // PTR_PM_PAGE_MODE needs page mode to be off; every other control needs it on.
        if (control == PTR_PM_PAGE_MODE && this.properties.isPagePrint()) {
            throw new JposException(JPOS_E_ILLEGAL, "Illegal request: device is under rotation mode printing.");
        } else if (control != PTR_PM_PAGE_MODE) {
            if(!this.properties.isPagePrint()) {
                throw new JposException(JPOS_E_ILLEGAL, "Illegal request: device is not under page mode printing.");
            }
        }

        // Entering page mode sets both pagePrint and PageMode and sends nothing until a later end
        // call.
        if (control == PTR_PM_PAGE_MODE) {
            this.properties.setPagePrint(true);
            this.properties.setPrintMode(PrintMode.PageMode);
            commandService.beginPagePrint();
        } else {
            // The control is passed so the command service can build the right end command for
            // print-save, normal or cancel.
            byte[] command = commandService.endPagePrint(control);
            this.outputCommand(command);
            this.properties.setPagePrint(false);
            this.properties.setPrintMode(PrintMode.LineMode);
        }

        // PTR_PM_PRINT_SAVE is the one end control that skips resetPagePrint.
        if (control == PTR_PM_CANCEL || control == PTR_PM_NORMAL) {
            this.properties.resetPagePrint();
        }
    }

    public void clearPrintArea() throws JposException {
        // This is the only check here; the device-enabled state is not verified before clearing.
        if (!this.properties.isPagePrint()) {
            throw new JposException(JPOS_E_ILLEGAL, "Illegal request: device is not under page mode printing.");
        }

        commandService.clearPrintArea();
    }

    public void drawRuledLine(int station, String positionList, int lineDirection, int lineWidth, int lineStyle, int lineColor) throws JposException {
        // Ruled lines always fail, whatever the arguments or state.
        throw new JposException(JPOS_E_ILLEGAL, "This function is not supported.");
    }

    @Override
    public int getRecLineChars() throws JposException {
        // The value comes from properties, where setRecLineChars stores it.
        return this.properties.getLineChars();
    }

    @Override
    public void setRecLineChars(int recLineChars) throws JposException {
        this.verifyDeviceEnabledState();
        // Zero and negative counts are rejected before the list is consulted.
        if(recLineChars < 1) {
            throw ErrorUtil.invalidParamException("recLineChars");
        }
        // Only entries 1 and 2 of the list are read: entry 1 is the largest count printed with
        // font A and entry 2 the largest with font B.
        int[] lineCharsList = config.getLineCharList();
        if (lineCharsList != null) {
            // For example, with entry 1 equal to 42 and entry 2 equal to 56, a request for 40 uses
            // font A, 50 uses font B, and 60 throws.
            if(recLineChars <= lineCharsList[1]) {
                properties.setLineChars(recLineChars);
                properties.setUseFontB(false);
                Dimension d = config.getFontDimension(FontTypeFace.FontA);
                // The line width is the count multiplied by the font width; getRecLineWidth reads
                // it back through dotToMapMode.
                int lineWidth = recLineChars * d.width;
                this.properties.setLineWidth(lineWidth);
            }
            else {
                // Counts above entry 2 exceed what font B can fit and are rejected.
                if (recLineChars>lineCharsList[2]) {
                    throw ErrorUtil.invalidParamException("recLineChars");
                }
                properties.setLineChars(recLineChars);
                properties.setUseFontB(true);
                Dimension d = config.getFontDimension(FontTypeFace.FontB);
                int lineWidth = recLineChars * d.width;
                this.properties.setLineWidth(lineWidth);
            }
        }
        else {
            // Without a configured list, every value is rejected.
            throw ErrorUtil.invalidParamException("RecLineCharsList");
        }
    }

    @Override
    public String getRecLineCharsList() throws JposException {
        // The stored list is returned as one comma-separated string.
        return join(properties.getLineCharsList(),",");
    }

    @Override
    public int getRecLineHeight() throws JposException {
        // The line height is stored in dots and converted to map-mode units on every read.
        return this.unitConverter.dotToMapMode(this.properties.getLineHeight());
    }

    @Override
    public void setRecLineHeight(int recLineHeight) throws JposException {
        // The height argument is ignored; only the enabled state is checked.
        this.verifyDeviceEnabledState();
    }

    @Override
    public int getRecLineSpacing() throws JposException {
        return this.unitConverter.dotToMapMode(this.properties.getLineSpacing());
    }

    @Override
    public void setRecLineSpacing(int recLineSpacing) throws JposException {
        // The value is converted from map-mode units to dots before it is stored, matching
        // getRecLineSpacing, which converts it back on read; there is no enabled check or range
        // check.
        recLineSpacing = this.unitConverter.mapModeToDot(recLineSpacing);
        properties.setLineSpacing(recLineSpacing);
    }

    @Override
    public int getRecLineWidth() throws JposException {
        return this.unitConverter.dotToMapMode(this.properties.getLineWidth());
    }

    @Override
    public boolean getRecLetterQuality() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public void setRecLetterQuality(boolean recLetterQuality) throws JposException {
        this.verifyDeviceEnabledState();
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public boolean getRecEmpty() throws JposException {
        this.verifyDeviceEnabledState();
        boolean paperEmpty;
        // The cached status is read under its own lock, so the flag is not read in the middle of
        // an update made under that lock.
        synchronized (cachedStatus) {
            paperEmpty = cachedStatus[0].paperEmpty;
        }
        return paperEmpty;
    }

    @Override
    public boolean getRecNearEnd() throws JposException {
        this.verifyDeviceEnabledState();
        boolean paperNearEmpty;
        synchronized(cachedStatus){
            paperNearEmpty=cachedStatus[0].paperNearEmpty;
        }
        return paperNearEmpty;
    }

    @Override
    public int getRecSidewaysMaxLines() throws JposException {
        int rotation = this.properties.getRotation();
        // The same 12-bit mask as rotatePrint, so flag bits above the direction do not hide a
        // sideways rotation.
        int rotateDirection = rotation & 0xfff;
        if (rotateDirection == PTR_RP_LEFT90 || rotateDirection == PTR_RP_RIGHT90) {
            return this.properties.getSidewaysMaxLines();
        }

        // Outside a 90-degree rotation, including 180 and normal, the result is 0.
        return 0;
    }

    @Override
    public int getRecSidewaysMaxChars() throws JposException {
        int rotation = this.properties.getRotation();
        int rotateDirection = rotation & 0xfff;
        if (rotateDirection == PTR_RP_LEFT90 || rotateDirection == PTR_RP_RIGHT90) {
            return this.properties.getSidewaysMaxChars();
        }

        return 0;
    }

    @Override
    public int getRecLinesToPaperCut() throws JposException {
        return properties.getLinesToPaperCut();
    }

    @Override
    public String getRecBarCodeRotationList() throws JposException {
        // Both rotation lists are formatted by the same rotationList helper from values in
        // properties.
        return rotationList(properties.getBarCodeRotationList());
    }

    @Override
    public String getRecBitmapRotationList() throws JposException {
        return rotationList(properties.getBitmapRotationList());
    }

    @Override
    public int getRecCartridgeState() throws JposException {
        // The cartridge state is always reported as unknown and is never read from the device.
        return PTR_CART_UNKNOWN;
    }

    @Override
    public int getRecCurrentCartridge() throws JposException {
        return PTR_COLOR_PRIMARY;
    }

    @Override
    public void setRecCurrentCartridge(int cartridge) throws JposException {
        // The chosen cartridge is ignored; getRecCurrentCartridge always returns
        // PTR_COLOR_PRIMARY.
        this.verifyDeviceEnabledState();
    }
}
