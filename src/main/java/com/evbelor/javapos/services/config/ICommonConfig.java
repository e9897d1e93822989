/*
 * Read-only view of the settings shared by every device configuration: product, port, descriptive
 * strings and service version.
 */
package com.evbelor.javapos.services.config;

public interface ICommonConfig {
    public String getProductName();

    public String getPortSettings();

    public String getPhysicalDeviceName();

    public String getPhysicalDeviceDescription();

    public String getDeviceServiceDescription();

    public int getDeviceServiceVersion();
}
