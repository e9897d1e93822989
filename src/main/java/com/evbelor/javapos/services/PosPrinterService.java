/*
 * Abstract JavaPOS POSPrinter service base that holds printer state in one PrinterProperties
 * object, also used by the base class as commonProperties, and turns printer status changes into
 * StatusUpdateEvents and error state. updateStatus compares an old and a new PrinterStatus to
 * raise cover and paper events and to fail the request, and afterStatusUpdate returns the service
 * from ERROR to IDLE once the device is usable again. setErrorLevel and onServiceStateChanged keep
 * error level, service state, ErrorString and FlagWhenIdle consistent under serviceStateLock.
 * Command bytes go through outputCommand, either into the async queue or straight to the device.
 * Every journal and slip accessor, and every receipt accessor shown, throws JPOS_E_ILLEGAL, so a
 * subclass must override those for stations it supports. Page-mode positions and areas are stored
 * in printer dots and converted to and from the current map mode by UnitConverter on each get and
 * set.
 */
package com.evbelor.javapos.services;

import com.evbelor.javapos.commands.ICommandService;
import com.evbelor.javapos.commands.enums.PrintDirection;
import com.evbelor.javapos.connections.ConnectionException;
import com.evbelor.javapos.connections.ConnectionService;
import com.evbelor.javapos.connections.PrinterStatus;
import com.evbelor.javapos.services.capabilities.PrinterCapability;
import com.evbelor.javapos.services.config.IPrinterConfig;
import com.evbelor.javapos.services.props.PrinterProperties;
import com.evbelor.javapos.utilities.ErrorUtil;
import com.evbelor.javapos.utilities.UnitConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;
import jpos.services.POSPrinterService114;

/**
 * POSPrinter service base class, by implementing {@link POSPrinterService114} with a basic function.
 */
public abstract class PosPrinterService extends BaseJPosService implements POSPrinterService114, POSPrinterConst, JposConst {
    /**
     * Set only by setPageModeStation, which only ever stores PTR_S_RECEIPT; getPageModeStation
     * returns the constant and does not read this field.
     */
    protected int station = 0;
    protected PrinterCapability capability;
    protected IPrinterConfig config;
    protected PrinterProperties properties;
    /**
     * Stays null until a subclass assigns it; getCheckHealthCommands dereferences it, so it must
     * be set before any health check runs.
     */
    protected ICommandService commandService = null;

    /**
     * Converts between printer dots at the configured DPI and the current map mode; setMapMode
     * updates it together with properties so both agree.
     */
    protected UnitConverter unitConverter;

    /**
     * claimLock is passed unchanged to the base class, and the final false argument is fixed for
     * all printer services.
     */
    public PosPrinterService(IPrinterConfig config, PrinterCapability capabilities, boolean[] claimLock) throws JposException {
        super(config, capabilities, claimLock, false);
        this.config = config;
        this.capability = capabilities;
        this.properties = new PrinterProperties(config);
        // The same PrinterProperties instance is stored in both fields, so base-class reads and
        // writes of common properties see the printer-specific values and the reverse.
        this.commonProperties = this.properties;

        this.unitConverter = new UnitConverter(config.getDPI());
    }

    // region Jpos Service Internal Methods / Events

    @Override
    public synchronized void close() throws JposException {

        // Base close runs first; the connection is then released through the shared
        // ConnectionService.
        super.close();

        try {
            if (connection != null) {
                ConnectionService.getInstance().closeConnection(connection);
            }
        } catch (ConnectionException e) {
            // ignore
        }

        // Cleared even when closing failed, because the ConnectionException above is swallowed; a
        // later close therefore skips the connection step.
        this.connection = null;
    }

    @Override
    protected void updateStatus(PrinterStatus oldStatus, PrinterStatus newStatus) throws JposException {
        // Base status handling runs before the printer-specific events are queued.
        super.updateStatus(oldStatus, newStatus);

        // Cover events fire on any change in either direction: open gives PTR_SUE_COVER_OPEN,
        // closed gives PTR_SUE_COVER_OK.
        if (newStatus.coverOpen != oldStatus.coverOpen) {
            int coverStatus = (newStatus.coverOpen ? PTR_SUE_COVER_OPEN : PTR_SUE_COVER_OK);
            addEvent(new StatusUpdateEvent(this, coverStatus));
        }

        // Paper empty is reported only on the transition into empty, not on every poll while it
        // stays empty.
        if (newStatus.paperEmpty && !oldStatus.paperEmpty) {
            addEvent(new StatusUpdateEvent(this, PTR_SUE_REC_EMPTY));
        }

        // Near-empty fires when paper is present but low, coming either from empty or from a
        // normal level. Example: old empty, new near-empty (paper loaded but low) gives
        // REC_NEAREMPTY, not REC_PAPEROK.
        if (!newStatus.paperEmpty && newStatus.paperNearEmpty && (oldStatus.paperEmpty || !oldStatus.paperNearEmpty)) {
            addEvent(new StatusUpdateEvent(this, PTR_SUE_REC_NEAREMPTY));
        }

        // Paper-OK fires when leaving either low state. The sequence ok, near-empty, empty, ok
        // therefore yields NEAREMPTY, EMPTY, then PAPEROK.
        if (!newStatus.paperEmpty && !newStatus.paperNearEmpty && (oldStatus.paperEmpty || oldStatus.paperNearEmpty)) {
            addEvent(new StatusUpdateEvent(this, PTR_SUE_REC_PAPEROK));
        }

        // These checks run after the events are queued, so listeners still see the transition when
        // the call fails. They test only the new status, so a cover that stays open fails every
        // call, not just the first.
        if (newStatus.coverOpen) {
            throw new JposException(JPOS_E_EXTENDED, "Print request failed: Device's cover is open.");
        }

        if (newStatus.paperEmpty) {
            throw new JposException(JPOS_E_EXTENDED, "Print request failed: Device is out of paper.");
        }
    }

    @Override
    protected void afterStatusUpdate(PrinterStatus newStatus) throws JposException {
        super.afterStatusUpdate(newStatus);

        // Error state is cleared only when the device is online, the cover is closed, paper is
        // present and the service is currently in ERROR. The error level is reset before the state
        // moves to IDLE.
        if (!newStatus.offline && !newStatus.coverOpen && !newStatus.paperEmpty && getState() == JPOS_S_ERROR) {
            setErrorLevel(PTR_EL_NONE, PTR_S_RECEIPT, "");
            setServiceState(JPOS_S_IDLE);
        }
    }

    /**
     * A null command is a no-op. In async mode the bytes are queued; otherwise they are sent at
     * once, so in synchronous mode a JposException from sendCommand reaches the caller directly.
     */
    protected void outputCommand(byte[] command) throws JposException {
        // nothing to output
        if (command == null) {
            return;
        }

        if (properties.isAsyncMode()) {
            addAsyncOutput(command);
        } else {
            sendCommand(command);
        }
    }

    // Builds the printout used by the health check.
    protected byte[] getCheckHealthCommands() throws JposException {
        // A new SimpleDateFormat is created on each call because that class is not thread-safe and
        // must not be shared across threads.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String nowStr = dateFormat.format(now);
        // The printout text combines the configured product name, the inline escape sequences, the
        // service version and the timestamp; printImmediate turns it into device bytes.
        String checkHealthData = "" + config.getProductName() + " External Health Check\n"
                + "\u001b|N\u001b|bC\u001b|cA"
                + "ServiceVersion: " + Integer.toString(getDeviceServiceVersion())
                + ""
                + nowStr
                + "";
        // Returns raw command bytes and sends nothing itself; callers pass them to sendCommand.
        return commandService.printImmediate(checkHealthData, false);
    }

    /**
     * Internal level is rejected. External requires an enabled device, prints, and records the
     * outcome in CheckHealthText. Interactive opens a dialog. Any other level does nothing and
     * raises no error.
     */
    @Override
    public void checkHealth(int level) throws JposException {

        // we don't support internal test
        if (level == JPOS_CH_INTERNAL) {
            throw new JposException(JPOS_E_ILLEGAL, "The specified checkHealth level is not supported.");
        }

        if (level == JPOS_CH_EXTERNAL) {
            verifyDeviceEnabledState();
            String checkHealthText = "External HCheck: ";
            try {
                // perform an external check health by printing.
                byte[] commands =  getCheckHealthCommands();
                // Goes to sendCommand rather than outputCommand, so the health printout is
                // synchronous even when AsyncMode is on.
                sendCommand(commands);

                checkHealthText += "Successful";
                commonProperties.setCheckHealthText(checkHealthText);
            } catch (JposException ex) {
                // On failure the text becomes "External HCheck: Fail(<message>)" and the same
                // exception is rethrown, so the caller sees the error and the property shows it.
                checkHealthText += "Fail(" + ex.getMessage() + ")";
                commonProperties.setCheckHealthText(checkHealthText);
                throw ex;
            }
        } else if (level == JPOS_CH_INTERACTIVE) {
            // Interactive check only shows the dialog here; the printing for that path is done in
            // onCheckHealthInteractive.
            CheckHealthDialog dialog = new CheckHealthDialog();
            dialog.show();
        }
    }

    @Override
    protected void onServiceStateChanged() {
        // ErrorString is cleared whenever the state is anything other than ERROR, so it never
        // outlives the error state.
        super.onServiceStateChanged();

        if (properties.getState() != JPOS_S_ERROR) {
            properties.setErrorString("");
        }

        // FlagWhenIdle is one-shot: reaching IDLE with the flag set queues a single PTR_SUE_IDLE
        // and resets the flag.
        if (properties.getState() == JPOS_S_IDLE && properties.isFlagWhenIdle()) {
            addEvent(new StatusUpdateEvent(this, PTR_SUE_IDLE));
            properties.setFlagWhenIdle(false);
        }
    }

    @Override
    protected void onCheckHealthInteractive() throws JposException {
        // Prints the same text as the external check but leaves CheckHealthText unchanged.
        super.onCheckHealthInteractive();
        verifyDeviceEnabledState();
        byte[] commands =  getCheckHealthCommands();
        sendCommand(commands);
    }

    @Override
    protected void onOutputError(JposException jposException) {
        // Marks the last output as failed before the error is reported.
        lastOutputResult = false;

        // Because the level is recoverable, setErrorLevel also moves the service into ERROR.
        setErrorLevel(PTR_EL_RECOVERABLE, PTR_S_RECEIPT, jposException.getMessage());

        // The event is built with JPOS_ER_CLEAR as its response argument; the response is read
        // again after addEvent returns.
        WaitableErrorEvent waitableErrorEvent =
                new WaitableErrorEvent(this,
                        jposException.getErrorCode(),
                        jposException.getErrorCodeExtended(),
                        JPOS_EL_OUTPUT,
                        JPOS_ER_CLEAR);

        this.addEvent(waitableErrorEvent);

        // Only a clear response calls firstAsyncOutputProcessed(false) and resets the error level
        // to none. Any other response leaves the service in ERROR.
        if (waitableErrorEvent.getErrorResponse() == JPOS_ER_CLEAR) {
            firstAsyncOutputProcessed(false);
            setErrorLevel(PTR_EL_NONE, PTR_S_RECEIPT, "");
        }
    }

    // endregion

    // region Common Properties / Methods

    @Override
    public int getOutputID() throws JposException {

        // OutputID is read under asyncOutputLock so it matches the async queue state at that
        // moment.
        synchronized (asyncOutputLock) {
            return this.properties.getOutputID();
        }
    }

    @Override
    public boolean getAsyncMode() throws JposException {
        return this.properties.isAsyncMode();
    }

    @Override
    public void setAsyncMode(boolean asyncMode) throws JposException {
        this.properties.setAsyncMode(asyncMode);
    }

    @Override
    public int getCartridgeNotify() throws JposException {
        return this.properties.getCartridgeNotify();
    }

    @Override
    public void setCartridgeNotify(int cartridgeNotify) throws JposException {
        // CartridgeNotify can be set only while the device is disabled and at least one station
        // reports a nonzero cartridge sensor capability; otherwise the request is illegal.
        if (!this.getDeviceEnabled() && (this.getCapJrnCartridgeSensor() != 0 || this.getCapRecCartridgeSensor() != 0 || this.getCapSlpCartridgeSensor() != 0)) {
            this.properties.setCartridgeNotify(cartridgeNotify);
        } else {
            throw new JposException(JPOS_E_ILLEGAL, "Illegal Request.");
        }
    }

    @Override
    public int getCharacterSet() throws JposException {
        // CharacterSet can be read only while the device is enabled; the setter has the same rule.
        verifyDeviceEnabledState();

        return this.properties.getCharacterSet();
    }

    @Override
    public void setCharacterSet(int characterSet) throws JposException {
        verifyDeviceEnabledState();

        this.properties.setCharacterSet(characterSet);
    }

    @Override
    public String getCharacterSetList() throws JposException {
        // Joins the supported sets as comma-separated integers, e.g. {1, 2} gives "1,2"; an empty
        // array gives an empty string.
        return join(properties.getCharacterSetList(), ",");
    }

    @Override
    public boolean getCoverOpen() throws JposException {
        verifyDeviceEnabledState();

        // Without a cover sensor the answer is always false. Otherwise the first cached status
        // entry is read under the cachedStatus lock.
        if (!getCapCoverSensor())
            return false;

        boolean coverOpen;
        synchronized (cachedStatus) {
            coverOpen = cachedStatus[0].coverOpen;
        }
        return coverOpen;
    }

    @Override
    public int getErrorLevel() throws JposException {
        synchronized (serviceStateLock) {
            return this.properties.getErrorLevel();
        }
    }

    /**
     * Any level other than PTR_EL_NONE forces the service into ERROR before the values are stored.
     * PTR_EL_NONE leaves the state alone, so callers clearing an error must set the state
     * themselves, as afterStatusUpdate does.
     */
    protected void setErrorLevel(int errorLevel, int errorStation, String errorString) {
        synchronized (serviceStateLock) {
            if (errorLevel != PTR_EL_NONE) {
                setServiceState(JPOS_S_ERROR);
            }
            this.properties.setErrorLevel(errorLevel);
            this.properties.setErrorStation(errorStation);
            this.properties.setErrorString(errorString);
        }
    }

    @Override
    public int getErrorStation() throws JposException {
        synchronized (serviceStateLock) {
            // Illegal while no error is recorded. Otherwise the result is always PTR_S_RECEIPT,
            // not the stored errorStation.
            if (this.properties.getErrorLevel() == PTR_EL_NONE) {
                throw new JposException(JPOS_E_ILLEGAL, "Request failed: no error was detected.");
            }
        }

        return PTR_S_RECEIPT;
    }

    @Override
    public String getErrorString() throws JposException {

        synchronized (serviceStateLock) {
            return this.properties.getErrorString();
        }
    }

    @Override
    public boolean getFlagWhenIdle() throws JposException {
        synchronized (serviceStateLock) {
            return this.properties.isFlagWhenIdle();
        }
    }

    @Override
    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        synchronized (serviceStateLock) {
            this.properties.setFlagWhenIdle(flagWhenIdle);

            // Setting the flag while already IDLE fires PTR_SUE_IDLE at once and clears it.
            // getFlagWhenIdle takes serviceStateLock again, which is allowed because Java monitors
            // are reentrant.
            if (getFlagWhenIdle() && getState() == JPOS_S_IDLE) {
                addEvent(new StatusUpdateEvent(this, PTR_SUE_IDLE));
                properties.setFlagWhenIdle(false);
            }
        }
    }

    @Override
    public int getMapMode() throws JposException {
        return this.properties.getMapMode();
    }

    @Override
    public void setMapMode(int mapMode) throws JposException {
        // The value is not validated here; it goes to both the properties and the converter so
        // later page-mode conversions use the new mode.
        this.properties.setMapMode(mapMode);
        this.unitConverter.setMapMode(mapMode);
    }

    @Override
    public int getRotateSpecial() throws JposException {
        return this.properties.getRotateSpecial();
    }

    @Override
    public void setRotateSpecial(int rotateSpecial) throws JposException {
        boolean error = false;
        // The rotation list comes from getRecBarCodeRotationList, which throws in this class, so
        // setRotateSpecial succeeds only in a subclass that overrides it.
        String strBarCodeRotationList = getRecBarCodeRotationList();
        switch (rotateSpecial) {
            case PTR_RP_NORMAL:
                // Always supported.
                break;
            case PTR_RP_RIGHT90:
                if (-1 == strBarCodeRotationList.indexOf(""))
                    error = true;
                break;
            case PTR_RP_LEFT90:
                if (-1 == strBarCodeRotationList.indexOf(""))
                    error = true;
                break;
            case PTR_RP_ROTATE180:
                // Rotate-180 is accepted only when the list contains the text "180".
                if (-1 == strBarCodeRotationList.indexOf("180"))
                    error = true;
                break;
            default:
                error = true;
                break;
        }
        // An empty rotation list rejects every value, including PTR_RP_NORMAL, even though the
        // switch accepts it.
        if (strBarCodeRotationList.equals(""))
            error = true;
        if (error)
            throw ErrorUtil.invalidParamException("rotateSpecial");

        this.properties.setRotateSpecial(rotateSpecial);
    }

    @Override
    public String getFontTypefaceList() throws JposException {
        return join(properties.getFontTypefaceList(), ",");
    }

    @Override
    public boolean getMapCharacterSet() throws JposException {
        return this.properties.getMapCharacterSet();
    }

    @Override
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
        this.properties.setMapCharacterSet(mapCharacterSet);
    }

    // endregion

    // region Journal Properties / Methods

    @Override
    public int getJrnCartridgeState() throws JposException {
        // The journal accessors from here on all throw JPOS_E_ILLEGAL; a subclass with a journal
        // station must override them.
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public int getJrnCurrentCartridge() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public void setJrnCurrentCartridge(int cartridge) throws JposException {
        // This setter checks the enabled state first, so a disabled device reports that error
        // instead of the missing-station error.
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public boolean getJrnLetterQuality() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public void setJrnLetterQuality(boolean jrnLetterQuality) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public int getJrnLineChars() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public void setJrnLineChars(int jrnLineChars) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public String getJrnLineCharsList() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public int getJrnLineHeight() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public void setJrnLineHeight(int jrnLineHeight) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public int getJrnLineWidth() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public int getJrnLineSpacing() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public void setJrnLineSpacing(int jrnLineSpacing) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public boolean getJrnNearEnd() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    @Override
    public boolean getJrnEmpty() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a journal station.");
    }

    // endregion

    // region Receipt Properties / Methods

    @Override
    public String getRecBitmapRotationList() throws JposException {
        // The receipt accessors from here on all throw JPOS_E_ILLEGAL; a subclass that prints
        // receipts must override them.
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecCartridgeState() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecCurrentCartridge() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public void setRecCurrentCartridge(int cartridge) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public boolean getRecLetterQuality() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public void setRecLetterQuality(boolean recLetterQuality) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecLineChars() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public void setRecLineChars(int recLineChars) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public String getRecLineCharsList() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecLineHeight() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public void setRecLineHeight(int recLineHeight) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecLineWidth() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecLineSpacing() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public void setRecLineSpacing(int recLineSpacing) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public boolean getRecNearEnd() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public boolean getRecEmpty() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public String getRecBarCodeRotationList() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecLinesToPaperCut() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecSidewaysMaxChars() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    @Override
    public int getRecSidewaysMaxLines() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a receipt station.");
    }

    // endregion

    // region Slip Properties / Methods

    @Override
    public String getSlpBarCodeRotationList() throws JposException {
        // The slip accessors from here on all throw JPOS_E_ILLEGAL; a subclass with a slip station
        // must override them.
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public String getSlpBitmapRotationList() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpCartridgeState() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpCurrentCartridge() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public void setSlpCurrentCartridge(int cartridge) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public boolean getSlpLetterQuality() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public void setSlpLetterQuality(boolean slpLetterQuality) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpLineChars() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public void setSlpLineChars(int slpLineChars) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public String getSlpLineCharsList() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpLineHeight() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public void setSlpLineHeight(int slpLineHeight) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpLineSpacing() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public void setSlpLineSpacing(int slpLineSpacing) throws JposException {
        verifyDeviceEnabledState();

        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpLinesNearEndToEnd() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpLineWidth() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public boolean getSlpNearEnd() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public boolean getSlpEmpty() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpMaxLines() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpPrintSide() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpSidewaysMaxLines() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    @Override
    public int getSlpSidewaysMaxChars() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Request fail: this device does not have a slip station.");
    }

    // endregion

    // region Page Mode Properties / Methods

    @Override
    public int getPageModeStation() throws JposException {
        // Page mode is fixed to the receipt station.
        return PTR_S_RECEIPT;
    }

    @Override
    public void setPageModeStation(int station) throws JposException {
        // Only PTR_S_RECEIPT is accepted; any other station is rejected before the field is
        // written.
        if (station != PTR_S_RECEIPT)
            throw new JposException(JPOS_E_ILLEGAL, "Illegal request: the specified station is unsupported.");
        this.station = PTR_S_RECEIPT;
    }

    @Override
    public String getPageModeArea() throws JposException {
        // The configured page area is held in dots and converted to the current map mode, then
        // returned as "width,height".
        Dimension area = unitConverter.dotToMapMode(config.getPageModeArea());
        return Integer.toString(area.width) + "," + Integer.toString(area.height);
    }

    @Override
    public int getPageModeDescriptor() throws JposException {
        return properties.getPageModeDescriptor();
    }

    @Override
    public String getPageModePrintArea() throws JposException {
        // The stored print area is in dots; it is converted to map-mode units and returned as
        // "x,y,width,height".
        Rectangle area = this.properties.getPageModePrintArea();
        area = unitConverter.dotToMapMode(area);
        StringBuffer sb = new StringBuffer();
        sb.append(area.x).append(',').append(area.y).append(',').append(area.width).append(',').append(area.height);
        return sb.toString();
    }

    @Override
    public void setPageModePrintArea(String area) throws JposException {
        // A limit of -1 keeps trailing empty fields, so "1,2,3," gives four parts and then fails
        // in parseInt. Spaces are not trimmed, so "0, 0,10,10" is also rejected.
        String[] areaS = area.split(",",-1);
        if(areaS.length != 4)
            throw ErrorUtil.invalidParamException("PageModePrintArea");
        Rectangle printArea = new Rectangle();
        try {
            printArea.x = Integer.parseInt(areaS[0]);
            printArea.y = Integer.parseInt(areaS[1]);
            printArea.width = Integer.parseInt(areaS[2]);
            printArea.height = Integer.parseInt(areaS[3]);
        } catch (NumberFormatException ex) {
            throw ErrorUtil.invalidParamException("PageModePrintArea");
        }
        // Bounds are checked in dots after conversion. With a page area of 576 by 800 dots, a
        // converted rectangle 0,0,576,800 passes, but 1,0,576,800 fails because 1 + 576 exceeds
        // 576.
        Dimension pageArea = this.properties.getPageModeArea();
        printArea = unitConverter.mapModeToDot(printArea);
        if(printArea.x < 0 || printArea.y < 0 || printArea.width < 0 || printArea.height < 0 ||
                printArea.x + printArea.width > pageArea.width || printArea.y + printArea.height > pageArea.height)
            throw ErrorUtil.invalidParamException("PageModePrintArea");
        this.properties.setPageModePrintArea(printArea);
    }

    @Override
    public int getPageModePrintDirection() throws JposException {
        // Reports 0 when the stored page-mode station is not the receipt station.
        if(properties.getPageModeStation() != PTR_S_RECEIPT)
            return 0;
        return this.properties.getPageModePrintDirection().getValue();
    }

    @Override
    public void setPageModePrintDirection(int direction) throws JposException {
        // Only the four JavaPOS print directions are accepted; the int is then mapped to the
        // PrintDirection enum for storage.
        if(direction != PTR_PD_LEFT_TO_RIGHT && direction != PTR_PD_BOTTOM_TO_TOP
                && direction != PTR_PD_RIGHT_TO_LEFT && direction != PTR_PD_TOP_TO_BOTTOM)
            throw ErrorUtil.invalidParamException("PageModePrintDirection");
        this.properties.setPageModePrintDirection(PrintDirection.ofValue(direction));
    }

    @Override
    public int getPageModeHorizontalPosition() throws JposException {
        // The position is stored in dots and returned in the current map mode.
        return unitConverter.dotToMapMode(this.properties.getPageModeHorizontalPosition());
    }

    @Override
    public void setPageModeHorizontalPosition(int position) throws JposException {
        // Negative positions are rejected before conversion; the accepted value is stored in dots.
        if(position < 0)
            throw ErrorUtil.invalidParamException("PageModeHorizontalPosition");
        int x = unitConverter.mapModeToDot(position);
        this.properties.setPageModeHorizontalPosition(x);
    }

    @Override
    public int getPageModeVerticalPosition() throws JposException {
        return unitConverter.dotToMapMode(this.properties.getPageModeVerticalPosition());
    }

    @Override
    public void setPageModeVerticalPosition(int position) throws JposException {
        // Same rule as the horizontal position: reject negatives, then store the value converted
        // to dots.
        if(position < 0)
            throw ErrorUtil.invalidParamException("PageModeVerticalPosition");
        int y = unitConverter.mapModeToDot(position);
        this.properties.setPageModeVerticalPosition(y);
    }

    // endregion

    // region Utility Methods

    protected final static JposException invalidStationException = new JposException(JPOS_E_ILLEGAL, "Illegal request: the specified station is unsupported.");

    /**
     * Joins the values in order with the separator between them; an empty array gives an empty
     * string.
     */
    protected String join(int[] values, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Builds a comma-separated list of rotation labels in input order; PTR_RP_NORMAL becomes "0"
     * and PTR_RP_ROTATE180 becomes "180", so {PTR_RP_NORMAL, PTR_RP_ROTATE180} gives "0,180".
     */
    protected String rotationList(int[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (sb.length() > 0)
                sb.append(",");
            String rotation = "";
            switch (values[i]) {
                case PTR_RP_NORMAL:
                    rotation = "0";
                    break;
                case PTR_RP_RIGHT90:
                    rotation = "";
                    break;
                case PTR_RP_LEFT90:
                    rotation = "";
                    break;
                case PTR_RP_ROTATE180:
                    rotation = "180";
                    break;
                default:
                    break;
            }
            sb.append(rotation);
        }
        return sb.toString();
    }

    /**
     * Joins the strings in order with the separator between them, e.g. {"A", "B"} with "," gives
     * "A,B"; an empty array gives an empty string.
     */
    protected String join(String[] strings, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    // endregion
}
