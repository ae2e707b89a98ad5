/*
 * Describes device, battery, network and cell identity values; every getter returns a String or
 * boxed type, so an implementation can return null for a value it cannot read.
 */
package com.raltatia;

public interface DeviceInfo {

    String getManufacturer();

    String getModel();

    Integer getApiLevel();

    Integer getRamMegabytes();

    Integer getCoreCount();

    Boolean isEmulator();

    Boolean isRooted();

    Long getUptimeMillis();

    String getLocale();

    Integer getScreenWidth();

    Integer getScreenHeight();

    Integer getBatteryLevel();

    Boolean isCharging();

    Boolean isWifiConnected();

    String getNetworkName();

    Integer getSignalStrength();

    String getCarrierName();

    String getOsVersion();

    Integer getMcc();

    Integer getMnc();

    Integer getLacCode();

    Integer getCellId();
}
