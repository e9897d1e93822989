/*
 * Wraps a JposEntry and reads typed properties from it, failing with JPOS_E_NOEXIST when a
 * required property is absent or stored under another type. The constructor stores the entry and
 * then loads productName and portSettings, both required. Subclasses call super first, so these
 * values are ready when their own loading runs. Each typed getter has a required form and a
 * defaulted form, and the remaining descriptive fields are left for subclasses to fill.
 */
package com.evbelor.javapos.services.config;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

public class CommonConfig implements ICommonConfig {
    /**
     * The entry every getter reads from; the constructor sets it before load runs, since load
     * already reads through it.
     */
    protected JposEntry jposEntry;
    protected String productName;

    public String getProductName() {
        return productName;
    }

    protected String portSettings;
    public String getPortSettings() {
        return portSettings;
    }

    protected String physicalDeviceName;
    public String getPhysicalDeviceName() {
        return physicalDeviceName;
    }

    protected String physicalDeviceDescription;
    public String getPhysicalDeviceDescription() {
        return physicalDeviceDescription;
    }

    protected String deviceServiceDescription;
    public String getDeviceServiceDescription() {
        return deviceServiceDescription;
    }

    /** The device service version */
    protected int deviceServiceVersion;
    public int getDeviceServiceVersion() {
        return deviceServiceVersion;
    }

    public CommonConfig(JposEntry jposEntry) throws JposException {
        this.jposEntry = jposEntry;

        load();
    }

    /**
     * Private, so a subclass's own private load does not replace it; both run, and this one runs
     * first through super.
     */
    private void load() throws JposException {
        productName = getString("productName");
        portSettings = getString("portSettings");
    }

    /**
     * Required form: the property type must be exactly Double.class, so an Integer-typed property
     * is rejected rather than widened. The unboxing cast is reached only after both checks pass.
     */
    protected double getDouble(String propName) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName) || jposEntry.getPropertyType(propName) != Double.class)
            configNotExistsException(propName);
        return (Double)jposEntry.getPropertyValue(propName);
    }

    /**
     * Defaulted form: an absent property yields defaultVal, while a present property of the wrong
     * type still throws instead of falling back. For example, a String "2.5" stored under a double
     * name fails.
     */
    protected double getDouble(String propName, double defaultVal) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName))
            return defaultVal;
        if (jposEntry.hasPropertyWithName(propName) && jposEntry.getPropertyType(propName) != Double.class)
            configNotExistsException(propName);
        return (Double)jposEntry.getPropertyValue(propName);
    }


    /**
     * Same rule as the required getDouble, checked against Integer.class.
     */
    protected int getInteger(String propName) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName) || jposEntry.getPropertyType(propName) != Integer.class)
            configNotExistsException(propName);
        return (Integer)jposEntry.getPropertyValue(propName);
    }

    /**
     * Same fallback rule as the defaulted getDouble: absent gives defaultVal, mistyped throws.
     */
    protected int getInteger(String propName, int defaultVal) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName))
            return defaultVal;
        if (jposEntry.hasPropertyWithName(propName) && jposEntry.getPropertyType(propName) != Integer.class)
            configNotExistsException(propName);
        return (Integer)jposEntry.getPropertyValue(propName);
    }

    /**
     * Same rule as the required getDouble, checked against Boolean.class.
     */
    protected boolean getBoolean(String propName) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName) || jposEntry.getPropertyType(propName) != Boolean.class)
            configNotExistsException(propName);
        return (Boolean)jposEntry.getPropertyValue(propName);
    }

    protected boolean getBoolean(String propName, boolean defaultVal) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName))
            return defaultVal;
        if (jposEntry.hasPropertyWithName(propName) && jposEntry.getPropertyType(propName) != Boolean.class)
            configNotExistsException(propName);
        return (Boolean)jposEntry.getPropertyValue(propName);
    }

    /**
     * Same rule as the required getDouble, checked against String.class; a present String property
     * is returned as stored, even when it is empty.
     */
    protected String getString(String propName) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName) || jposEntry.getPropertyType(propName) != String.class)
            configNotExistsException(propName);
        return (String)jposEntry.getPropertyValue(propName);
    }

    protected String getString(String propName, String defaultVal) throws JposException {
        if (!jposEntry.hasPropertyWithName(propName))
            return defaultVal;
        if (jposEntry.hasPropertyWithName(propName) && jposEntry.getPropertyType(propName) != String.class)
            configNotExistsException(propName);
        return (String)jposEntry.getPropertyValue(propName);
    }

    /**
     * This method always throws, so callers never continue past it. JPOS_E_NOEXIST is used for every
     * missing or mistyped property.
     */
    protected void configNotExistsException(String propName) throws JposException {
        throw new JposException(JposConst.JPOS_E_NOEXIST,"Configuration property \"" + propName + "\" is not properly set.");
    }
}
