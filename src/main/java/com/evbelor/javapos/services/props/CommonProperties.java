/*
 * Stores the device-independent state that a JavaPOS-style device service exposes (open state,
 * claim and enable flags, power reporting, descriptive strings) behind plain getters and setters.
 * The constructor only records the config. reset() is what brings the fields to their closed-state
 * defaults and copies the four descriptive values from the config, so the shown subclasses call it
 * at the end of their own constructors. A subclass that overrides reset() calls this version first
 * and then adds its own defaults.
 */
package com.evbelor.javapos.services.props;

import com.evbelor.javapos.services.config.ICommonConfig;

import jpos.JposConst;

public class CommonProperties implements ICommonProperties {

    // =================================================
    // == Fields ==
    // =================================================
    protected ICommonConfig commonConfig;
    /**
     * Holds a JposConst state code. reset() sets JPOS_S_CLOSED and nothing in this class changes
     * it afterwards, so callers drive later transitions through setState().
     */
    protected int state;
    protected boolean deviceEnabled;
    protected boolean claimed;
    protected boolean freezeEvents;
    /**
     * powerNotify and powerState hold JposConst power codes, reset to JPOS_PN_DISABLED and
     * JPOS_PS_UNKNOWN.
     */
    protected int powerNotify;
    protected int powerState;
    protected boolean autoDisable;
    /**
     * Plain int with no bounds check: reset() zeroes it, and the setter accepts any value,
     * including negatives.
     */
    protected int dataCount;
    /**
     * Unlike the other boolean flags, reset() sets this one to true.
     */
    protected boolean dataEventEnabled;
    protected int outputID;
    /**
     * Empty string after reset(), so it is not null once reset() has run.
     */
    protected String checkHealthText;
    /**
     * This name, the two descriptions and the version below are copied from the config on every
     * reset(). They are stored as returned, so they are null if the config returns null.
     */
    protected String physicalDeviceName;
    protected String physicalDeviceDescription;
    protected String deviceServiceDescription;
    protected int deviceServiceVersion;


    // =================================================
    // == Constructors ==
    // =================================================
    public CommonProperties(ICommonConfig config) {
        // Only stores the config, so fields keep Java defaults (0, false, null) until reset()
        // runs. reset() dereferences this config and throws NullPointerException if it is null.
        commonConfig = config;
    }

    @Override
    public void reset() {
        // The last four steps call the config getters again on every reset rather than using
        // cached values.
        setState(JposConst.JPOS_S_CLOSED);
        setDeviceEnabled(false);
        setClaimed(false);
        setFreezeEvents(false);
        setPowerNotify(JposConst.JPOS_PN_DISABLED);
        setPowerState(JposConst.JPOS_PS_UNKNOWN);
        setAutoDisable(false);
        setDataCount(0);
        setDataEventEnabled(true);
        setOutputID(0);
        setCheckHealthText("");
        setPhysicalDeviceName(commonConfig.getPhysicalDeviceName());
        setPhysicalDeviceDescription(commonConfig.getPhysicalDeviceDescription());
        setDeviceServiceVersion(commonConfig.getDeviceServiceVersion());
        setDeviceServiceDescription(commonConfig.getDeviceServiceDescription());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean getDeviceEnabled() {
        return deviceEnabled;
    }

    @Override
    public void setDeviceEnabled(boolean deviceEnabled) {
        this.deviceEnabled = deviceEnabled;
    }

    @Override
    public boolean getClaimed() {
        return claimed;
    }

    @Override
    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    @Override
    public boolean getFreezeEvents() {
        return freezeEvents;
    }

    @Override
    public void setFreezeEvents(boolean freezeEvents) {
        this.freezeEvents = freezeEvents;
    }

    @Override
    public int getPowerNotify() {
        return powerNotify;
    }

    @Override
    public void setPowerNotify(int powerNotify) {
        this.powerNotify = powerNotify;
    }

    @Override
    public int getPowerState() {
        return powerState;
    }

    @Override
    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    @Override
    public boolean getAutoDisable() {
        return autoDisable;
    }

    @Override
    public void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }

    @Override
    public int getDataCount() {
        return dataCount;
    }

    @Override
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    @Override
    public boolean getDataEventEnabled() {
        return dataEventEnabled;
    }

    @Override
    public void setDataEventEnabled(boolean dataEventEnabled) {
        this.dataEventEnabled = dataEventEnabled;
    }

    @Override
    public int getOutputID() {
        return outputID;
    }

    @Override
    public void setOutputID(int outputID) {
        this.outputID = outputID;
    }

    @Override
    public String getCheckHealthText() {
        return checkHealthText;
    }

    @Override
    public void setCheckHealthText(String checkHealthText) {
        this.checkHealthText = checkHealthText;
    }

    @Override
    public String getPhysicalDeviceName() {
        return physicalDeviceName;
    }

    @Override
    public void setPhysicalDeviceName(String physicalDeviceName) {
        this.physicalDeviceName = physicalDeviceName;
    }

    @Override
    public String getPhysicalDeviceDescription() {
        return physicalDeviceDescription;
    }

    @Override
    public void setPhysicalDeviceDescription(String physicalDeviceDescription) {
        this.physicalDeviceDescription = physicalDeviceDescription;
    }

    @Override
    public String getDeviceServiceDescription() {
        return deviceServiceDescription;
    }

    @Override
    public void setDeviceServiceDescription(String deviceServiceDescription) {
        this.deviceServiceDescription = deviceServiceDescription;
    }

    @Override
    public int getDeviceServiceVersion() {
        return deviceServiceVersion;
    }

    @Override
    public void setDeviceServiceVersion(int deviceServiceVersion) {
        this.deviceServiceVersion = deviceServiceVersion;
    }
}
