package com.evbelor.javapos.services;

import com.evbelor.javapos.connections.ConnectionException;
import com.evbelor.javapos.connections.ConnectionService;
import com.evbelor.javapos.connections.IConnection;
import com.evbelor.javapos.connections.PrinterStatus;
import com.evbelor.javapos.services.capabilities.CommonCapability;
import com.evbelor.javapos.services.capabilities.ICommonCapability;
import com.evbelor.javapos.services.config.ICommonConfig;
import com.evbelor.javapos.services.props.ICommonProperties;
import com.evbelor.javapos.utilities.AsyncOutput;
import com.evbelor.javapos.utilities.ExceptionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseJPosService implements many of the common functions required for any
 * JavaPOS device.
 *
 * This class provides the JavaPOS properties, events and methods common to any
 * JavaPOS device. Only the device specific methods are not implemented and will
 * be handled by the device dependent extended classes.
 * The class is abstract to allow reuse of common methods but does not require that
 * the complete interface is implemented at this level,
 * The main features of this base class are
 * <ul>
 *  <li> The event server and event queue for firing JavaPOS events
 *  <li> Asynchronous output server for firing postOutput complete events
 *  <li> A status thread polling the printer status
 *  <li> Functions for the common properties
 * </ul>
 */
public abstract class BaseJPosService implements BaseService, JposServiceInstance {

    private static final Logger logger = LoggerFactory.getLogger(BaseJPosService.class);

    /**
     * Maximum timeout for writing command
     */
    public static int ioProgressTimeout = 10000;

    /**
     * Common configuration for declare the requirements of this printer service
     */
    private ICommonConfig commonConfig;

    /**
     * Common Capabilities
     */
    private ICommonCapability commonCapabilities;

    /**
     * Common Properties as the Runtime Objects
     */
    protected ICommonProperties commonProperties;

    protected boolean shareDevice = false;
    protected IConnection connection = null;
    private EventCallbacks eventCallbacks = null;
    private boolean[] claimLock = null;
    protected Object serviceStateLock = new Object();
    protected Object powerStateLock = new Object();
    protected Object powerNotifyLock = new Object();
    protected Object eventLock = new Object();
    protected Vector eventQueue = new Vector();
    private boolean eventThreadLife = true; // controls event server thread
    private Thread eventThread = null;
    protected Object asyncOutputLock = new Object();
    protected List asyncOutputQueue = new ArrayList();
    private boolean outputThreadLife = true; // controls asynch output thread
    private Thread outputThread = null;
    protected boolean clearOutputPending = false; // asynch output queue is to be cleared
    protected boolean lastOutputResult = true; // was last write successful
    protected boolean processingAsyncOutput = false;// State: PROC_ASYNC
    private Object statusLock = new Object();
    private boolean statusThreadLife = true; // controls status server
    private Thread statusThread = null;
    protected PrinterStatus[] cachedStatus = {new PrinterStatus()};

    public BaseJPosService(final ICommonConfig commonConfig, final CommonCapability commonCapabilities, final boolean[] claimedDevice, final boolean shareDevice) throws JposException {
        this.claimLock = claimedDevice;
        this.commonConfig = commonConfig;
        this.commonCapabilities = commonCapabilities;
        this.shareDevice = shareDevice;
    }

    @Override
    protected void finalize() {
        try {
            // close returns without doing anything once the state is CLOSED, so finalizing an
            // already closed service is harmless. It throws, and the exception is ignored, if the
            // service is busy.
            close();    // Release port & threads
        } catch (Exception e) {
            // Ignore any exceptions
        }
    }

    /**
     * Initialize the ports before first use.
     * Should be overridden if Java POS device port initialization is required.
     *
     * @throws JposException
     */
    protected void initializeOnEnable() throws JposException {
        try {
            String portSettings = commonConfig.getPortSettings();
            logger.debug("Call the method of initializeOnEnable");
            connection = ConnectionService.getInstance().openConnection(portSettings);
            // The initial status is cached so the first poll can compare against it.
            cachedStatus[0] = (PrinterStatus) connection.getPrinterStatus().clone();
        } catch (ConnectionException ioException) {
            // Any connection failure while enabling is reported as JPOS_E_NOHARDWARE, and the
            // device stays disabled; a connection already opened is given back.
            if (connection != null) {
                cleanupOnDisable();
            }
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Connection could not be established, check the printer and retry.");
        }
    }

    /**
     * Cleanup any open ports when the device is disabled
     * Should be overridden if Java POS device port closure is required.
     **/
    protected void cleanupOnDisable() {
        try {
            logger.debug("Call the method of cleanupOnDisable");
            ConnectionService.getInstance().closeConnection(connection);
        } catch (ConnectionException ioEx) {
            logger.error(ExceptionUtil.getStackTrace(ioEx));
        }
        // connection is cleared even if closing failed. The failure is only logged.
        connection = null;
    }

    /**
     * Start up event server, asynchronous output server and error/status threads
     * only if not already started.
     */
    private void startThreads() {

        // The status and output threads are started only after the event thread, and the early
        // return skips them when eventThread already exists.
        if (eventThread != null) {
            return;
        }
        eventThreadLife = true;
        eventThread = new Thread(new EventServer());
        eventThread.start();

        if (statusThread != null) {
            return;
        }
        statusThreadLife = true;
        statusThread = new Thread(new StatusServer());
        statusThread.start();

        if (outputThread != null) {
            return;
        }
        outputThreadLife = true;
        outputThread = new Thread(new OutputServer());
        outputThread.start();
    }

    /**
     * Threads to be stopped in this order
     * outputThread, statusThread, eventThread.
     */
    private void stopThreads() {
        // Stop asynch output server before values of properties changes
        synchronized (asyncOutputLock) {
            outputThreadLife = false;	// Stop thread
            asyncOutputLock.notifyAll();
        }
        try {
            // join assumes startThreads has run. Each field is cleared in finally so a later
            // enable creates fresh threads.
            outputThread.join();
        } catch (InterruptedException ie) {
            // Ignore
        } finally {
            outputThread = null;
        }

        // Stop status update thread
        synchronized (statusLock) {
            statusThreadLife = false;
            statusLock.notifyAll();
        }
        try {
            statusThread.join();
        } catch (InterruptedException ie) {
        } finally {
            statusThread = null;
        }

        // Stop the event thread
        synchronized (eventLock) {
            eventThreadLife = false;
            eventLock.notifyAll();
        }
        try {
            eventThread.join();
        } catch (InterruptedException ie) {
        } finally {
            eventThread = null;
        }
    }

    /******************************************
     * Support for all of the Printer methods *
     ******************************************/

    /**
     * JavaPOS compatible open method. Stores the callbacks, resets the
     * properties and sets the service state to idle. It is synchronized to
     * allow only one open call to proceed at a time.
     *
     * @param logicalDeviceName name of the device
     * @param eventCallbacks callback functions instance
     * @throws JposException Jpos Compatible exception
     */
    @Override
    synchronized public void open(String logicalDeviceName, EventCallbacks eventCallbacks) throws JposException {
        this.eventCallbacks = eventCallbacks;
        commonProperties.reset();
        commonProperties.setState(JposConst.JPOS_S_IDLE);
    }

    /**
     * Request for exclusive access
     * The service lock object is used to ensure that only one application
     * thread can have access to this device.
     *
     * It uses commonProperties to set the following properties
     * <ul>
     * <li> Claimed - true
     * </ul>
     *
     * @throws Jpos Compatible Exception
     */
    @Override
    public void claim(int timeout) throws JposException {
        if (timeout < -1) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid timeout value for claim method.");
        }
        claimExclusiveAccess(timeout);
    }

    /**
     * Request for exclusive access, waiting on the claim lock until it is
     * released or the timeout has elapsed.
     *
     * @throws Jpos Compatible Exception
     */
    @SuppressWarnings("empty-statement")
    private void claimExclusiveAccess(int timeout) throws JposException {
        // JPOS_FOREVER waits with no limit, 0 fails at once if the device is held, and a positive
        // value waits about that many milliseconds in total. Negative values other than -1 are
        // rejected by claim.
        boolean waitForever = (timeout == JposConst.JPOS_FOREVER);
        long startTime = System.currentTimeMillis();
        // claimLock is an array shared through the constructor, so its element is the claimed flag
        // and the array itself is the monitor. This lets several service instances for one device
        // contend for the same claim.
        synchronized (claimLock) {
            while (claimLock[0] == true) {
                logger.debug("wait get claim");
                try {
                    if (waitForever == true) {

                        claimLock.wait();
                    } else {

                        if (timeout == 0) {
                            break; // no waiting requested
                        }
                        // The wait can return early through notifyAll or a spurious wakeup. The
                        // elapsed time is measured from startTime and only the rest is waited, so
                        // the total wait stays near the timeout.
                        long remaining = timeout - (System.currentTimeMillis() - startTime);
                        if (remaining <= 0) {
                            logger.debug("break because of timeout");
                            break; // timed out
                        }
                        claimLock.wait(remaining);
                    }
                } catch (InterruptedException ex) {
                    // An interrupt while waiting is reported as JPOS_E_CLOSED, and the claim is
                    // not taken.
                    throw new JposException(JposConst.JPOS_E_CLOSED, "Thread interruption in claim method.");
                }
            }

            // Every path out of the loop with the lock still held ends here with JPOS_E_TIMEOUT,
            // including the timeout == 0 case.
            if (claimLock[0]) {
                throw new JposException(JposConst.JPOS_E_TIMEOUT, "The claim operation timed out");
            } else {
                logger.debug("set claim to true");
                this.claimLock[0] = true;
                commonProperties.setClaimed(true);
                return;
            }
        }
    }

    /**
     * Release exclusive access to the device.
     * Check service is in correct state to be released
     *
     * @exception JposException JposConst.JPOS_E_ILLEGAL
     */
    @Override
    public void release() throws JposException {
        logger.debug("Call the method of release");

        // Disabling happens while holding claimLock. setDeviceEnabled checks the claim through
        // verifyClaimedState and re-enters this monitor.
        synchronized (claimLock) {
            // The lock is shared by every instance of the device, so this instance's own claim is
            // checked too.
            if (claimLock[0] == false || !commonProperties.getClaimed()) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: service is not claimed.");
            }

            /* If the device was enabled before the release call ensure
               it is disabled by calling setDeviceEnabled with false argument.
               This may trigger an exception for the Claimed property. */
            setDeviceEnabled(false);

            claimLock[0] = false;
            commonProperties.setClaimed(false);
            // This wakes any thread blocked in claimExclusiveAccess.
            claimLock.notifyAll();
        }
        logger.debug("Release over");
    }

    /**
     * Close the connection to the device driver,
     * and thus freeing up all resources.
     * There should be no way to access this instance of the printer service
     * from the application as all the threads have been shutdown.
     *
     * @throws JposException JposConst.JPOS_E_BUSY
     */
    @Override
    synchronized public void close() throws JposException {

        // close is allowed only from IDLE, so it fails with JPOS_E_BUSY while asynchronous output
        // keeps the service BUSY.
        int state = getState();

        if (state == JposConst.JPOS_S_CLOSED) {
            return;
        } else if (state != JposConst.JPOS_S_IDLE) {
            throw new JposException(JposConst.JPOS_E_BUSY, "Close request is illegal: the device service is busy.");
        }

        // Disable and release errors are ignored so that close still reaches the CLOSED state. A
        // second close then returns at once.
        try {
            setDeviceEnabled(false);
        } catch (JposException e) {
            // Ignore errors if device is powered off
        }
        try {
            release();
        } catch (JposException e) {
            // Ignore errors if device is powered off
        }
        setServiceState(JposConst.JPOS_S_CLOSED);
    }

    /**
     * Check health does nothing by default.
     *
     * Note: Will be overridden.
     *
     * @param level Index of CheckHealth Level
     *
     * @throws JposException
     */
    @Override
    public void checkHealth(int level) throws JposException {
    }

    /**
     * Sends the given bytes directly to the device.
     *
     * @param directIOCommand command number, not used here
     * @param directIOData data information, not used here
     * @param directIOObject the raw command, must be a byte array
     * @throws JposException JposConst.JPOS_E_ILLEGAL if the object is not a byte array
     */
    @Override
    public void directIO(int directIOCommand, int[] directIOData, Object directIOObject) throws JposException {
        // Only a byte array is accepted. The command number and data array are ignored.
        if (!(directIOObject instanceof byte[])) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: invalid object parameter.");
        }
        byte[] cmd = (byte[]) directIOObject;
        sendCommand(cmd);
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] cmpResult) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: compareFirmwareVersion is unsupported.");
    }

    public void updateFirmware(String firmwareFileName) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: updateFirmware is unsupported.");
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: updateStatistics is unsupported.");
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: retrieveStatistics is unsupported.");
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: resetStatistics is unsupported.");
    }

    /**
     * Closes the service, ignoring any exception.
     *
     * @throws JposException
     */
    @Override
    public void deleteInstance() throws JposException {

        try {
            close();
        } catch (JposException jposexp) {
            // ignore exceptions
        }
    }

    /********************************
     * Extended Interface Functions *
     ********************************/
    /**
     * Set the PowerState property while protected by lock object
     *
     * @param powerState new power state
     */
    protected void setPowerState(int powerState) {
        synchronized (powerStateLock) {
            commonProperties.setPowerState(powerState);
        }
    }

    /**
     * Verify if printer is claimed
     *
     * @exception JposException JposConst.JPOS_E_NOTCLAIMED
     */
    protected void verifyClaimedState() throws JposException {
        synchronized (claimLock) {
            if (claimLock[0] == false) {
                throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The service is not claimed.");
            }
        }
    }

    /**
     * Verify if printer is enabled
     *
     * @exception JposException JposConst.JPOS_E_NOTCLAIMED or JposConst.JPOS_E_DISABLED
     */
    protected void verifyDeviceEnabledState() throws JposException {
        // Shared devices skip the claim check and only need to be enabled.
        if (shareDevice == false) {
            verifyClaimedState();
        }
        if (commonProperties.getDeviceEnabled() == false) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "The service is not enabled.");
        }
    }

    /**
     * Set the state of the printer service. Once it is set to a new state
     * the method onServiceStateChanged is called, so that application specific
     * code may be added on..
     *
     * @param newState State of the service
     */
    protected void setServiceState(int newState) {

        synchronized (serviceStateLock) {
            // Setting the same state again does not call onServiceStateChanged.
            if (commonProperties.getState() == newState) {
                return;
            }
            commonProperties.setState(newState);
            onServiceStateChanged();
        }
    }

    /**
     * This function will be overridden in extended class and will be called
     * when after a state change has occured.
     */
    protected void onServiceStateChanged() {
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {

        return commonCapabilities.getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {

        return commonCapabilities.getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {

        return commonCapabilities.getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {

        return commonCapabilities.getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {

        return commonCapabilities.getCapUpdateStatistics();
    }

    @Override
    public String getCheckHealthText() throws JposException {

        return commonProperties.getCheckHealthText();
    }

    @Override
    public boolean getClaimed() throws JposException {

        synchronized (claimLock) {
            return claimLock[0];
        }
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {

        return commonProperties.getDeviceEnabled();
    }

    @Override
    synchronized public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        logger.debug("Call the method of setDeviceEnabled {}", deviceEnabled);

        // Shared devices can be enabled without a claim. Exclusive devices must be claimed first.
        if (shareDevice == false) {
            logger.debug("Call the method of verifyClaimedState");
            verifyClaimedState();
        }

        // Enabling and disabling are refused unless the service is IDLE, which also rejects a
        // CLOSED service and BUSY asynchronous output.
        if (getState() != JposConst.JPOS_S_IDLE) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Request failed: the device is busy.");
        }
        // Setting the current value again is a no-op, so connections and threads are never opened
        // or stopped twice.
        if (commonProperties.getDeviceEnabled() == deviceEnabled) {
            return;
        }

        if (deviceEnabled) {
            // The connection is opened before the threads start, because the status thread polls
            // it immediately.
            initializeOnEnable();
            startThreads();
            logger.debug("Set device enabled");
            commonProperties.setDeviceEnabled(true);
        } else {
            // The threads are stopped before the connection is closed, so no thread uses a closed
            // connection.
            stopThreads();
            cleanupOnDisable();
            logger.debug("Set device disabled");
            commonProperties.setDeviceEnabled(false);
        }
    }

    public int getPowerNotify() throws JposException {
        synchronized (powerNotifyLock) {
            return commonProperties.getPowerNotify();
        }
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        // PowerNotify can only be changed while the device is disabled.
        if (commonProperties.getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: Service should be disabled. ");
        }
        // The checks run in this order, so ENABLED on a device without power reporting gives the
        // unsupported message before the value check.
        if (powerNotify == JposConst.JPOS_PN_ENABLED && getCapPowerReporting() == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: power reporting is unsupported.");
        }
        if (powerNotify != JposConst.JPOS_PN_DISABLED && powerNotify != JposConst.JPOS_PN_ENABLED) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: PowerNotify value is invalid.");
        }
        synchronized (powerNotifyLock) {
            commonProperties.setPowerNotify(powerNotify);
        }
    }

    public int getPowerState() throws JposException {
        synchronized (powerStateLock) {
            return commonProperties.getPowerState();
        }
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return commonConfig.getDeviceServiceDescription();
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return commonConfig.getDeviceServiceVersion();
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        synchronized (eventLock) {
            return commonProperties.getFreezeEvents();
        }
    }

    @Override
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        synchronized (eventLock) {
            // The notify wakes the event server so that unfreezing releases queued events at once.
            commonProperties.setFreezeEvents(freezeEvents);
            eventLock.notifyAll();
        }
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return commonConfig.getPhysicalDeviceDescription();
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return commonConfig.getPhysicalDeviceName();
    }

    @Override
    public int getState() throws JposException {
        synchronized (serviceStateLock) {
            return commonProperties.getState();
        }
    }

    /*************************
     * EVENT Functions Class *
     *************************/
    /**
     * Server program to fire off queued events. A server provides concurrent
     * processing of firing the events on a different thread to other tasks.
     */
    protected class EventServer implements Runnable {

        public void run() {

            while (true) {
                JposEvent jposEvent = null;

                synchronized (eventLock) {

                    // Repeat loop until either,
                    //	1. both the queue is non-empty and the event sets are not frozen
                    //	2. eventThreadLife is set to false (stop event server)
                    while ((commonProperties.getFreezeEvents() || eventQueue.isEmpty())
                            && eventThreadLife == true) {
                        try {
                            eventLock.wait();
                        } catch (InterruptedException intException) {
                            return;
                        }
                    }
                    // On shutdown any events still queued are dropped rather than delivered.
                    if (eventThreadLife == false) {
                        return;     // Drop out of main loop, stops thread
                    }
                    // Events are removed in FIFO order under the lock. They are fired after the
                    // lock is released, so a callback can add events or change FreezeEvents
                    // without deadlocking.
                    jposEvent = (JposEvent) eventQueue.remove(0);
                }

                // eventCallbacks is set by open, so events are only fired after the service has
                // been opened.
                if (jposEvent instanceof StatusUpdateEvent) {
                    eventCallbacks.fireStatusUpdateEvent((StatusUpdateEvent) jposEvent);
                } else if (jposEvent instanceof OutputCompleteEvent) {
                    eventCallbacks.fireOutputCompleteEvent((OutputCompleteEvent) jposEvent);
                } else if (jposEvent instanceof DataEvent) {
                    eventCallbacks.fireDataEvent((DataEvent) jposEvent);
                } else if (jposEvent instanceof ErrorEvent) {
                    eventCallbacks.fireErrorEvent((ErrorEvent) jposEvent);
                } else if (jposEvent instanceof DirectIOEvent) {
                    eventCallbacks.fireDirectIOEvent((DirectIOEvent) jposEvent);
                }
            }
        }
    }

    /**
     * Extension to base ErrorEvent that allows the caller to wait until the
     * error response has been set.
     */
    protected class WaitableErrorEvent extends ErrorEvent {

        private boolean errorResponseSet = false;

        public WaitableErrorEvent(Object source, int errorCode, int errorCodeExtended,
                int errorLocus, int errorResponse) {
            super(source, errorCode, errorCodeExtended, errorLocus, errorResponse);
        }

        /**
         * sets the error response, but is only valid if JPOS_ER_CLEAR or
         * JPOS_ER_RETRY - otherwise sets to JPOS_ER_CLEAR by default
         *
         * @param response
         */
        synchronized public void setErrorResponse(int response) {

            // Any response other than CLEAR or RETRY is replaced by CLEAR.
            if (response != JposConst.JPOS_ER_CLEAR && response != JposConst.JPOS_ER_RETRY) {
                response = JposConst.JPOS_ER_CLEAR;
            }
            this.errorResponse = response;
            errorResponseSet = true;
            this.notifyAll();
        }

        synchronized public int getErrorResponse() {
            // The caller blocks until setErrorResponse is called. An interrupt ends the wait with
            // JPOS_ER_CLEAR instead of propagating.
            while (errorResponseSet == false) {
                try {
                    this.wait();
                } catch (InterruptedException intException) {
                    errorResponse = JposConst.JPOS_ER_CLEAR;
                    errorResponseSet = true;
                }
            }
            return errorResponse;
        }
    }

    /**
     * Reads the current printer status, fires power state events if power
     * notification is enabled and updates the cached status.
     */
    protected void updateStatus() throws JposException {
        // This locks the same connection monitor as sendCommand, and sendCommand calls this method
        // while holding it. That works because Java monitors are reentrant.
        synchronized (connection) {
            PrinterStatus oldPrinterStatus = cachedStatus[0];
            PrinterStatus newPrinterStatus = getHprtPrinterStatus();
            if (getPowerNotify() == JposConst.JPOS_PN_ENABLED) {
                if (newPrinterStatus.offline) {
                    if (!(getPowerState() == JposConst.JPOS_PS_OFFLINE)) {
                        setPowerState(JposConst.JPOS_PS_OFFLINE);
                        addEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_OFFLINE));
                    }
                } else if (getPowerState() == JposConst.JPOS_PS_OFF) {
                    setPowerState(JposConst.JPOS_PS_ONLINE);
                    addEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_ONLINE));
                }
            }
            try {
                // afterStatusUpdate runs in the finally block, so the online check happens even if
                // the two-argument update throws.
                updateStatus(oldPrinterStatus, newPrinterStatus);
            } finally {
                afterStatusUpdate(newPrinterStatus);
            }
        }
    }

    /**
     * Obtain the printer status from the connection.
     * If it cannot be read, the power state is set to JPOS_PS_OFF.
     */
    protected PrinterStatus getHprtPrinterStatus() throws JposException {
        try {
            return (PrinterStatus) connection.getPrinterStatus().clone();
        } catch (ConnectionException ioException) {
            // A read failure moves the power state to OFF and queues POWER_OFF only once per
            // transition, and only when PowerNotify is enabled.
            if (getPowerNotify() == JposConst.JPOS_PN_ENABLED && getPowerState() != JposConst.JPOS_PS_OFF) {
                setPowerState(JposConst.JPOS_PS_OFF);
                addEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_OFF));
            }
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Operation failed: device communication failed.");
        }
    }

    /**
     * Check whether the offline status has changed and respond
     * accordingly.
     */
    protected void updateStatus(PrinterStatus oldStatus, PrinterStatus newStatus) throws JposException {
        if (getPowerNotify() == JposConst.JPOS_PN_ENABLED) {
            // Each transition fires exactly one StatusUpdateEvent, because the event is queued
            // only when the stored power state differs.
            if (newStatus.offline && getPowerState() != JposConst.JPOS_PS_OFFLINE) {
                setPowerState(JposConst.JPOS_PS_OFFLINE);
                addEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_OFFLINE));
            } else if (!newStatus.offline && getPowerState() != JposConst.JPOS_PS_ONLINE) {
                setPowerState(JposConst.JPOS_PS_ONLINE);
                addEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_ONLINE));
            }
        }
        // The cache is updated even when power notification is disabled.
        cachedStatus[0] = newStatus;
    }

    /**
     * This method is added as a hook to perform operations right after status
     * update. By default it brings the state back to online and fires the
     * POWER_ONLINE event when the printer is not offline.
     *
     * @param newStatus printer status
     * @throws JposException
     */
    protected void afterStatusUpdate(PrinterStatus newStatus) throws JposException {
        if (getPowerNotify() == JposConst.JPOS_PN_ENABLED
                && !newStatus.offline
                && getPowerState() != JposConst.JPOS_PS_ONLINE) {
            setPowerState(JposConst.JPOS_PS_ONLINE);
            addEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_ONLINE));
        }
    }

    protected class StatusServer implements Runnable {

        public void run() {
            while (true) {
                synchronized (statusLock) {
                    // The life flag is checked under statusLock before each poll, so a stop
                    // request takes effect at the latest after the current poll.
                    if (statusThreadLife == false) {
                        return;
                    }
                }
                // Status read failures are ignored so polling continues. The loop polls about once
                // per second, and stopThreads cuts the wait short with notifyAll.
                try {
                    updateStatus();
                } catch (JposException e) {
                    // ignore
                }
                synchronized (statusLock) {
                    try {
                        statusLock.wait(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /******************************
     * ASYNCHRONOUS OUTPUT METHOD *
     ******************************/
    /**
     * This function will be overriden for the asynch output error processing/ by
     * default it has no functionality
     *
     * @param jposException Jpos Exception which should be thrown
     */
    protected void onOutputError(JposException jposException) {
    }

    /**
     * Helper method shared by asynchronous and synchronous output methods,
     * which sends the command to the printer device
     *
     * @param command the bytes to write
     * @throws JposException JposConst.JPOS_E_EXTENDED if writing fails or times out
     */
    protected void sendCommand(byte[] command) throws JposException {

        // A null command is silently accepted and nothing is sent.
        if (command == null) {
            return;
        }
        // Writes and status polls both lock the connection object, so a status query never
        // interleaves with a partly written command. This throws a NullPointerException if the
        // device has not been enabled, because connection is only set by initializeOnEnable.
        synchronized (connection) {
            try {

                byte[] buffer = command;
                if (buffer != null) {
                    int totalBytesWritten = 0;
                    long startTime = System.currentTimeMillis();
                    // The deadline restarts after every write that makes progress, so
                    // ioProgressTimeout bounds the time without progress, not the whole transfer.
                    // For example, a 30000-byte buffer written in 1000-byte chunks every 5 seconds
                    // never times out with the default of 10000 ms.
                    while (totalBytesWritten < buffer.length
                            && System.currentTimeMillis() - startTime < ioProgressTimeout) {
                        // writeData may accept only part of the remaining bytes, so the offset and
                        // length are taken from totalBytesWritten. A return of zero or less just
                        // loops again until the progress timeout.
                        int bytesWritten = connection.writeData(buffer, totalBytesWritten, buffer.length - totalBytesWritten);
                        if (bytesWritten > 0) {
                            totalBytesWritten += bytesWritten;
                            startTime = System.currentTimeMillis();//reset timer
                        }
                    }
                    // Reaching here with bytes left means no write made progress for
                    // ioProgressTimeout milliseconds. The status is refreshed first so any
                    // power-state events are queued before the caller sees the failure.
                    if (totalBytesWritten < buffer.length) {
                        //IO timeout.
                        updateStatus();
                        throw new JposException(JposConst.JPOS_E_EXTENDED);
                    }
                }

            } catch (ConnectionException ioException) {
                // Refresh the status so that power state events are fired
                // before reporting the failure.
                updateStatus();
                String errorMessage = "Connection error. Please check hardware status and retry.";
                // An error code of 5 from the connection gets a distinct message; every other code
                // uses the generic hardware message.
                if (ioException.getErrorCode() == 5) {
                    errorMessage = "Access Denied.";
                }
                throw new JposException(JposConst.JPOS_E_EXTENDED, errorMessage);
            } catch (Exception ioEx) {
                throw new JposException(JposConst.JPOS_E_EXTENDED);
            }

            lastOutputResult = true;
        }
    }

    /**
     * Thread to process the Asynchronous Output,
     * checking that there is an output to process, and that
     * the thread has not been shutdown
     */
    protected class OutputServer implements Runnable {

        /**
         * Asynchronous output runner
         */
        public void run() {

            while (true) {

                AsyncOutput asyncOutput = null;

                synchronized (asyncOutputLock) {

                    // The wait loop is left only when the thread is stopping or there is a queued
                    // output and no clear is pending. While a clear is pending no new output is
                    // taken; clearOutput resets the flag and wakes this thread.
                    while (outputThreadLife == true
                            && (asyncOutputQueue.isEmpty() || clearOutputPending == true)) {

                        try {
                            asyncOutputLock.wait();
                        } catch (InterruptedException intException) {
                            return;
                        }
                    }
                    // On shutdown the thread exits only if the last output succeeded. Otherwise it
                    // goes on to take the head of the queue.
                    if (outputThreadLife == false && lastOutputResult == true) {
                        return;	// Drop out of main loop, stops thread
                    }
                    processingAsyncOutput = true;
                    // The head is read but not removed here. firstAsyncOutputProcessed removes it
                    // after a successful send. If sending fails, the entry stays at the head, and
                    // only onOutputError can decide what happens to it.
                    asyncOutput = (AsyncOutput) asyncOutputQueue.get(0);
                    // Leave off first element for now; it is removed once processed.
                    asyncOutputLock.notifyAll();
                }

                try {
                    // This will take place in the background
                    sendCommand(asyncOutput.getOutputData());
                    // This runs only when sendCommand returned normally, so OutputCompleteEvent is
                    // fired only for output that was fully written.
                    firstAsyncOutputProcessed(true);
                } catch (JposException jposException) {
                    onOutputError(jposException);	// Call error handling
                }
            }
        }
    }

    /**
     * Method to be called when the first output in the asynch queue has been processed.
     * Removes it from the queue, optionally fires the output complete event and
     * updates the service state.
     *
     * @param withEvent
     */
    protected void firstAsyncOutputProcessed(boolean withEvent) {
        synchronized (asyncOutputLock) {
            processingAsyncOutput = false;
            // This assumes the queue is not empty. The caller must have left the processed output
            // at the head, as OutputServer does.
            AsyncOutput asyncOutput = (AsyncOutput) asyncOutputQueue.remove(0);

            if (withEvent) {
                addEvent(new OutputCompleteEvent(this, asyncOutput.getOutputID()));
            }

            // The service stays BUSY while any asynchronous output remains and goes back to IDLE
            // when the last one is done. setServiceState ignores a state that is already set.
            if (asyncOutputQueue.isEmpty() == true) {
                setServiceState(JposConst.JPOS_S_IDLE);
            } else {
                setServiceState(JposConst.JPOS_S_BUSY);
            }
            asyncOutputLock.notifyAll();
        }
    }

    /**********************
     * Asynch Output Data *
     **********************/
    /**
     * Add an Asynchronous Output into Queue, with a unique ID
     *
     * @param command
     * @throws JposException
     */
    protected void addAsyncOutput(byte[] command) throws JposException {
        synchronized (asyncOutputLock) {
            int outputId = commonProperties.getOutputID();
            // Output IDs wrap so they stay positive. After Integer.MAX_VALUE the next ID is 1,
            // never 0 and never negative.
            if (outputId >= Integer.MAX_VALUE) {
                outputId = 0;
            }
            outputId++;
            commonProperties.setOutputID(outputId);
            AsyncOutput output = new AsyncOutput(outputId, command);
            asyncOutputQueue.add(output);
            // BUSY is set before the output thread is woken, so setDeviceEnabled and close refuse
            // to run while output is queued.
            setServiceState(JposConst.JPOS_S_BUSY);
            asyncOutputLock.notifyAll();
        }
    }

    /**
     * Adds an event to the queue under the event lock and wakes the event server.
     *
     * @param jposEvent
     */
    protected void addEvent(JposEvent jposEvent) {

        synchronized (eventLock) {
            eventQueue.add(jposEvent);
            eventLock.notifyAll();
        }
    }

    /**
     * This function will be overriden in the extended class to
     * perform checkHealthInteractive.
     *
     * @throws JposException
     */
    protected void onCheckHealthInteractive() throws JposException {
    }

    /**
     * Provide a class that performs the interactive check health.
     */
    class CheckHealthDialog {

        private JButton button;
        private JTextArea textArea;

        public void show() {

            JFrame chFrame = new JFrame("JavaPOS Check Health");
            // The frame is an undecorated, iconified, zero-size owner so that the modal dialog has
            // a parent without showing a window.
            chFrame.setExtendedState(JFrame.ICONIFIED);
            chFrame.setBounds(0, 0, 0, 0);
            chFrame.setResizable(false);
            chFrame.setUndecorated(true);

            JDialog chDialog = new JDialog(chFrame, "JavaPOS Check Health", true);
            chDialog.setSize(360, 200);
            chDialog.setResizable(false);

            Rectangle defaultBounds = chDialog.getGraphicsConfiguration().getBounds();
            Dimension dialogD = chDialog.getSize();
            // The dialog is centred on its screen. For example, on a 1920x1080 screen the 360x200
            // dialog is placed at (780, 440).
            int pointX = defaultBounds.x + (defaultBounds.width - dialogD.width) / 2;
            int pointY = defaultBounds.y + (defaultBounds.height - dialogD.height) / 2;
            chDialog.setLocation(pointX, pointY);

            Container container = chDialog.getContentPane();

            button = new JButton("Check Health");
            button.setPreferredSize(new Dimension(358, 30));
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    String checkHealthText = "External HCheck: ";
                    try {
                        onCheckHealthInteractive();
                        checkHealthText += "Completed";
                    } catch (JposException ex) {
                        checkHealthText = checkHealthText + "Aborted (" + ex.getMessage() + ")";
                    }
                    // The result is stored as CheckHealthText and shown in the dialog. An aborted
                    // check includes the exception message.
                    commonProperties.setCheckHealthText(checkHealthText);
                    textArea.setText(checkHealthText);
                }
            });
            chDialog.getRootPane().setDefaultButton(button);
            container.add(button, BorderLayout.PAGE_START);

            textArea = new JTextArea();
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setPreferredSize(new Dimension(300, 120));
            textArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));

            textArea.setEnabled(false);

            JScrollPane jScrollPane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            container.add(jScrollPane, BorderLayout.CENTER);

            chDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            chFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            chFrame.pack();
            chFrame.setVisible(false);
            // The modal dialog blocks here until it is closed. The hidden frame is then disposed.
            chDialog.setVisible(true);
            chFrame.dispose();
        }
    }
}
