/*
 * Contract for the common device-service properties. It declares a getter and setter for each
 * field plus reset(), which the shown implementations use to restore closed-state defaults.
 */
package com.evbelor.javapos.services.props;

public interface ICommonProperties {

    /**
     * In CommonProperties this restores every common field and re-reads the descriptive strings
     * and service version from the config. PrinterProperties extends that by calling it first and
     * then resetting printer fields.
     */
    void reset();

    int getState();

    void setState(int state);

    boolean getDeviceEnabled();

    void setDeviceEnabled(boolean deviceEnabled);

    boolean getClaimed();

    void setClaimed(boolean claimed);

    boolean getFreezeEvents();

    void setFreezeEvents(boolean freezeEvents);

    int getPowerNotify();

    void setPowerNotify(int powerNotify);

    int getPowerState();

    void setPowerState(int powerState);

    boolean getAutoDisable();

    void setAutoDisable(boolean autoDisable);

    int getDataCount();

    void setDataCount(int dataCount);

    boolean getDataEventEnabled();

    void setDataEventEnabled(boolean dataEventEnabled);

    int getOutputID();

    void setOutputID(int outputID);

    String getCheckHealthText();

    void setCheckHealthText(String checkHealthText);

    String getPhysicalDeviceName();

    void setPhysicalDeviceName(String physicalDeviceName);

    String getPhysicalDeviceDescription();

    void setPhysicalDeviceDescription(String physicalDeviceDescription);

    String getDeviceServiceDescription();

    void setDeviceServiceDescription(String deviceServiceDescription);

    int getDeviceServiceVersion();

    void setDeviceServiceVersion(int deviceServiceVersion);
}
