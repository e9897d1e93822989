/*
 * Drives a cash drawer through a printer connection managed by the base service, using a config
 * object for capabilities, drawer choice and pulse timings. Status polling in the base class calls
 * updateStatus, which turns changes in the drawKick flag into drawer open or closed
 * StatusUpdateEvents. openDrawer checks that the device is enabled and powered, then sends a
 * five-byte pulse command. waitForDrawerClose polls the drawer every 50 ms and starts sending beep
 * commands once the timeout passes. checkHealth reuses openDrawer for the external level and a
 * dialog for the interactive level.
 */
package com.evbelor.javapos.services;

import com.evbelor.javapos.connections.PrinterStatus;
import com.evbelor.javapos.services.capabilities.CashDrawerCapability;
import com.evbelor.javapos.services.config.ICashDrawerConfig;
import com.evbelor.javapos.services.props.CashDrawerProperties;
import com.evbelor.javapos.services.props.ICashDrawerProperties;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.services.CashDrawerService114;

/**
 * Service implementation of the JavaPOS CashDrawer interface
 */
public class CashDrawerService extends BaseJPosService implements CashDrawerService114 {
    private ICashDrawerConfig config;
    /**
     * Same object the base class reads as commonProperties, so check health text set here is what
     * the base getters report.
     */
    private ICashDrawerProperties properties;

    @Override
    public boolean getCapStatus() throws JposException {
        return config.getCapStatus();
    }

    @Override
    public boolean getCapStatusMultiDrawerDetect() throws JposException {
        // Reported as false whatever the config says.
        return false;
    }

    public CashDrawerService(ICashDrawerConfig config, CashDrawerCapability capabilities, boolean[] claimLock) throws JposException {
        super(config, capabilities, claimLock, true);
        this.config = config;
        this.properties = new CashDrawerProperties(config);
        // Must follow the properties assignment, otherwise the base class would keep a null
        // properties reference.
        commonProperties = properties;
    }

    @Override
    public boolean getDrawerOpened() throws JposException {
        if (!this.config.getCapStatus()) {
            throw new JposException(JposConst.JPOS_E_EXTENDED, "Cash drawer does not support status inquiry.");
        }
        // Reads the drawKick flag of the printer status as the open state.
        return getHprtPrinterStatus().drawKick;
    }

    @Override
    protected void updateStatus(PrinterStatus oldStatus, PrinterStatus newStatus) throws JposException {
        super.updateStatus(oldStatus, newStatus);

        // Events fire only when the device reports status and the drawKick flag actually flips, so
        // repeated polls with the same flag add no events.
        if (getCapStatus() && newStatus.drawKick != oldStatus.drawKick) {
            boolean isDrawerOpen = this.getDrawerOpened();
            int drawerStatus = isDrawerOpen ? CashDrawerConst.CASH_SUE_DRAWEROPEN : CashDrawerConst.CASH_SUE_DRAWERCLOSED;
            this.addEvent(new StatusUpdateEvent(this, drawerStatus));
        }
    }

    private byte[] getOpenDrawerCommand() throws JposException {
        /* get the specified two pulse widths from the configuration file, and divide by 2 to convert to needed unit. */
        long pulseWidth1 = config.getFirePulseWidth() / 2;
        // Config widths are halved into the command's units, e.g. 100 becomes 50, 600 becomes 300
        // and is clamped to 255 below, and 1 becomes 0 and is raised to 1.
        long pulseWidth2 = config.getSleepPulseWidth() / 2;

        /* if the calculated on-time pulse width is more that single byte, set it to maximum. */
        if (pulseWidth1 > 255) {
            pulseWidth1 = 255;
        }
        /* if the calculated on-time pulse width is less than 1 (0 is not allowed), set it to 1. */
        else if (pulseWidth1 < 1) {
            pulseWidth1 = 1;
        }
        /* if the calculated off-time pulse width is more that single byte, set it to maximum. */
        if (pulseWidth2 > 255) {
            pulseWidth2 = 255;
        }
        /* if the calculated off-time pulse width is less than 1 (0 is not allowed), set it to 1. */
        else if (pulseWidth2 < 1) {
            pulseWidth2 = 1;
        }

        // Index 0 selects the primary drawer and 1 the other.
        int drawerIndex = (config.getSelectPrimaryDrawer() ? 0 : 1);
        /* open the selected drawer with the two pulse widths */
        byte[] cmd = {0x1B, 0x70, (byte) drawerIndex, (byte) pulseWidth1, (byte) pulseWidth2};
        return cmd;
    }

    @Override
    public void openDrawer() throws JposException {
        verifyDeviceEnabledState();
        // Refreshes status first so the power state checked next is current.
        updateStatus();
        if (this.getPowerState() == JposConst.JPOS_PS_OFF){  // 2002
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Operation fail: device is off.");
        }
        else if(this.getPowerState() ==JposConst.JPOS_PS_OFFLINE){
            throw new JposException(JposConst.JPOS_E_OFFLINE, "Operation fail: device is offline.");
        }
        byte[] cmd = this.getOpenDrawerCommand();
        this.sendCommand(cmd);
    }

    @Override
    public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {
        verifyDeviceEnabledState();

        if (!this.config.getCapStatus()) {
            throw new JposException(JposConst.JPOS_E_EXTENDED, "Cash drawer does not support status inquiry.");
        }

        int beepCount = 2;
        // Beep duration and delay are sent in 100 ms units masked to one byte, e.g. 250 ms becomes
        // 2.
        int durationByte = (beepDuration / 100) & 0xFF;
        int delayByte = (beepDelay / 100) & 0xFF;

        long startTime = System.currentTimeMillis();
        long beepTime = System.currentTimeMillis();
        // Minimum gap in ms between beep commands, e.g. frequency 1000 and duration 200 give
        // (1200) * 2 + 10 = 2410 ms; computed in int before widening.
        long beepTimePer = (beepFrequency + beepDuration) * beepCount + 10;
        int count = 0;

        /* send a single 0x01 byte before polling the drawer state */
        byte[] cmd = {0x01};
        this.sendCommand(cmd);

        while (true) {
            // Before beepTimeout ms have elapsed, the drawer is only polled and no beep is sent.
            if (System.currentTimeMillis() - startTime < beepTimeout) {
                // count starts at 0 and grows after each check, so a closed drawer ends the wait
                // only from the fifth pass, about 200 ms after the start.
                if (!this.getDrawerOpened() && count > 3) {
                    return;
                }
                count++;
            } else {
                if (!this.getDrawerOpened()) {
                    // After the timeout a closed drawer ends the loop and the method returns
                    // normally.
                    break;
                }
                // beepTime starts at method entry, so the first beep waits beepTimePer ms from
                // then, not from the timeout.
                if (System.currentTimeMillis() - beepTime > beepTimePer) {
                    byte[] cmdBeep = {0x1B, 0x28, 0x41, 0x05, 0x00, 0x61, 0x64, (byte)beepCount, (byte)durationByte, (byte)delayByte};
                    this.sendCommand(cmdBeep);
                    beepTime = System.currentTimeMillis();
                }
            }
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                // An interrupted sleep ends the wait, as in claim, and the interrupt flag is kept.
                Thread.currentThread().interrupt();
                throw new JposException(JposConst.JPOS_E_CLOSED, "Thread interruption in waitForDrawerClose method.");
            }
        }
    }

    @Override
    public void checkHealth(int level) throws JposException {
        verifyDeviceEnabledState();
        if (level == JposConst.JPOS_CH_INTERNAL) {
            // Only the internal level is rejected; levels other than the three checked fall
            // through and do nothing.
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified checkHealth level is not supported.");
        } else if (level == JposConst.JPOS_CH_EXTERNAL) {
            String checkHealthText = "External HCheck: ";
            try {
                // A real drawer pulse serves as the external check; the result text is stored on
                // both paths, and a failure is rethrown after it is recorded.
                this.openDrawer();
                checkHealthText += "Successful";
                this.properties.setCheckHealthText(checkHealthText);
            } catch (JposException ex) {
                checkHealthText += "Fail(" + ex.getMessage() + ")";
                this.properties.setCheckHealthText(checkHealthText);
                throw ex;
            }
        } else if (level == JposConst.JPOS_CH_INTERACTIVE) {
            // The interactive level only shows the dialog here; the drawer is opened through
            // onCheckHealthInteractive.
            BaseJPosService.CheckHealthDialog dialog = new BaseJPosService.CheckHealthDialog();
            dialog.show();
        }
    }

    @Override
    protected void onCheckHealthInteractive() throws JposException {
        super.onCheckHealthInteractive();
        // Runs the base interactive step first, then fires the drawer, which is subject to the
        // same enable and power checks as openDrawer.
        this.openDrawer();
    }
}
