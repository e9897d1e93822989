/*
 * Base holder for the capability values every device type shares: each protected field is exposed
 * through an ICommonCapability getter and assigned directly by subclasses, normally in their
 * constructors.
 */
package com.evbelor.javapos.services.capabilities;

public class CommonCapability implements ICommonCapability {

    /**
     * 固件版本不同 支持比较
     */
    protected boolean capCompareFirmwareVersion;

    @Override
    public boolean getCapCompareFirmwareVersion() {
        return capCompareFirmwareVersion;
    }

    /**
     * 电源
     */
    protected int capPowerReporting;

    /**
     * Unlike the other members this is an int level, not a flag; it reads 0 until a subclass
     * assigns it.
     */
    @Override
    public int getCapPowerReporting() {
        return capPowerReporting;
    }

    /**
     * 统计 支持统计报告
     */
    protected boolean capStatisticsReporting;

    @Override
    public boolean getCapStatisticsReporting() {
        return capStatisticsReporting;
    }

    /**
     * 固件更新
     */
    protected boolean capUpdateFirmware;

    @Override
    public boolean getCapUpdateFirmware() {
        return capUpdateFirmware;
    }

    /**
     * 统计更新
     */
    protected boolean capUpdateStatistics;

    @Override
    public boolean getCapUpdateStatistics() {
        return capUpdateStatistics;
    }
}
