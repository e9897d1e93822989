/*
 * Read-only view of cash drawer settings, adding drawer capability flags and two pulse widths.
 */
package com.evbelor.javapos.services.config;

public interface ICashDrawerConfig extends ICommonConfig {
    public boolean getCapStatus();

    public boolean getCapStatusMultiDrawerDetect();

    public boolean getSelectPrimaryDrawer();

    public int getFirePulseWidth();

    public int getSleepPulseWidth();
}
