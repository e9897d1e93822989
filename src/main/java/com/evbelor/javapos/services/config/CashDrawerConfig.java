/*
 * Builds cash drawer settings from a JposEntry after CommonConfig has read productName and
 * portSettings. capStatus, firePulseWidth and sleepPulseWidth are required and throw
 * JPOS_E_NOEXIST when absent or stored under another type. The multi-drawer flag defaults to false
 * and primary-drawer selection to true. The descriptive strings fall back to fixed drawer text.
 */
package com.evbelor.javapos.services.config;

import jpos.JposException;
import jpos.config.JposEntry;

public class CashDrawerConfig extends CommonConfig implements ICashDrawerConfig {

    protected  boolean capStatus;
    public boolean getCapStatus() {
        return capStatus;
    }
    protected boolean capStatusMultiDrawerDetect;
    public boolean getCapStatusMultiDrawerDetect() {
        return capStatusMultiDrawerDetect;
    }
    protected boolean selectPrimaryDrawer;
    public boolean getSelectPrimaryDrawer() {
        return selectPrimaryDrawer;
    }
    protected  int firePulseWidth;
    public int getFirePulseWidth() {
        return firePulseWidth;
    }
    protected int sleepPulseWidth;
    public int getSleepPulseWidth() {
        return sleepPulseWidth;
    }



    public CashDrawerConfig(JposEntry jposEntry) throws JposException {
        super(jposEntry);

        load();
    }

    private void load() throws JposException {
        capStatus = getBoolean("capStatus");
        // An absent property gives the default, but a present non-Boolean value still throws
        // rather than falling back.
        capStatusMultiDrawerDetect = getBoolean("capStatusMultiDrawerDetect", false);
        selectPrimaryDrawer = getBoolean("selectPrimaryDrawer", true);

        firePulseWidth = getInteger("firePulseWidth");
        sleepPulseWidth = getInteger("sleepPulseWidth");

        physicalDeviceName = getString("physicalDeviceName", "Cash Drawer");
        physicalDeviceDescription = getString("physicalDeviceDescription", "Printer controlled cash drawer");
        // Built from the physicalDeviceName resolved on the line above, so those two lines must
        // stay in this order.
        deviceServiceDescription = getString("deviceServiceDescription", physicalDeviceName + " UnifiedPOS Compatible Service Driver");
        deviceServiceVersion = 1014000;
    }
}
