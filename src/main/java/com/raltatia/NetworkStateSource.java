/*
 * Declares queries for device and network state; Boolean and Integer results may be null, unlike
 * int and boolean ones.
 */
package com.raltatia;

public interface NetworkStateSource {
    Boolean isWifiEnabled();

    Boolean isMobileDataEnabled();

    Integer getSignalLevel();

    int getNetworkType();

    Boolean isRoaming();

    Boolean isCharging();

    int getBatteryLevel();

    Boolean isScreenOn();

    boolean isCallActive();

    boolean isConnected();

    boolean isMetered();

    int getCellId();
}
