/*
 * Read-only accessors for the shared capability values, implemented by CommonCapability and
 * extended by IPrinterCapability.
 */
package com.evbelor.javapos.services.capabilities;

public interface ICommonCapability {
    boolean getCapCompareFirmwareVersion();
    int getCapPowerReporting();
    boolean getCapStatisticsReporting();
    boolean getCapUpdateFirmware();
    boolean getCapUpdateStatistics();
}
