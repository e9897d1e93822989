/*
 * Holds the two cash drawer status capabilities, copied once from an ICashDrawerConfig when
 * constructed; the inherited common capabilities are not assigned here, so they read as false and
 * 0.
 */
package com.evbelor.javapos.services.capabilities;

import com.evbelor.javapos.services.config.ICashDrawerConfig;

public class CashDrawerCapability extends CommonCapability {

    public CashDrawerCapability(ICashDrawerConfig config) {
        super();
        this.capStatus = config.getCapStatus();
        this.capStatusMultiDrawerDetect = config.getCapStatusMultiDrawerDetect();
    }

    protected boolean capStatus;

    public boolean isCapStatus() {
        return capStatus;
    }

    protected boolean capStatusMultiDrawerDetect;

    public boolean isCapStatusMultiDrawerDetect() {
        return capStatusMultiDrawerDetect;
    }
}
