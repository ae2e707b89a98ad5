/*
 * Captures the current Wi-Fi connection when constructed. Fields start at -16384 or NOT_PERFORMED
 * codes; an UNKNOWN network type keeps them, and a missing WifiManager or WifiInfo switches them
 * to -32768 or error codes via markUnavailable. Otherwise each field is filled by a
 * ConnectionInformation helper.
 */
package com.raltatia;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public final class WifiSnapshot extends ConnectionSnapshot {

    public String ssid;
    public String bssid;
    public int rssi;
    public int frequency;
    public int linkSpeed;
    public String macAddress;
    public int networkId;
    /**
     * Only set on the full success path; markUnavailable leaves it at NOT_PERFORMED.
     */
    public int callState = CallStateResult.NOT_PERFORMED.getValue();

    public WifiSnapshot(Context context, long timestamp, NetworkType3 networkType) {
        // The superclass receives true as its third argument exactly when the type is UNKNOWN.
        super(timestamp, networkType, networkType == NetworkType3.UNKNOWN);
        this.ssid = "-16384";
        this.bssid = "-16384";
        this.rssi = -16384;
        this.frequency = WifiChannelWidth.NOT_PERFORMED.getValue();
        this.linkSpeed = WifiStandard.NOT_PERFORMED.getValue();
        this.macAddress = "-16384";
        this.networkId = WifiSecurityType.NOT_PERFORMED.getValue();

        if (networkType == NetworkType3.UNKNOWN) {
            return;
        }

        TUWifiManager tuWifiManager = TUWifiManager.getInstance(context);
        List<ScanResult> scanResults = null;
        if (!tuWifiManager.isWifiManagerAvailable()) {
            markUnavailable();
            SessionRegistry.logError(LogLevel.ERROR.low, "TUConnection_WIFI_Info",
                    "WifiManager system service could not be acquired when creating WiFi info object", null);
            return;
        }

        // Scan results are requested only when canArchiveOnNetwork allows it; otherwise
        // scanResults stays null for the helpers below.
        boolean canGetWifiSsid = TUUtilityFunctions.canArchiveOnNetwork(context);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = tuWifiManager.getWifiInfo();
            if (canGetWifiSsid)
                scanResults = tuWifiManager.getScanResults();
        } catch (WifiException e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUConnection_WIFI_Info", "TUWifiManagerException failed to get WifiInfo: " + e.getMessage(), e);
        }

        if (wifiInfo == null) {
            markUnavailable();
            return;
        }
        this.ssid = ConnectionInformation.getWifiBssid(context, wifiInfo);
        this.bssid = ConnectionInformation.getWifiSsid(context, wifiInfo);
        this.rssi = ConnectionInformation.getWifiFrequency(context, wifiInfo, scanResults);
        // This helper takes this.ssid, so it must run after ssid is assigned; canGetWifiSsid is
        // passed along with the possibly null scan results.
        this.frequency = ConnectionInformation.getWifiChannelWidth(scanResults, canGetWifiSsid, this.ssid);
        this.linkSpeed = ConnectionInformation.getWifiStandard(context, wifiInfo);
        this.macAddress = ConnectionInformation.getWifiSubscriptionOperator(context, wifiInfo);
        this.networkId = ConnectionInformation.getWifiSecurityType(wifiInfo);
        this.callState = ConnectionInformation.getCallState(context);
    }

    /**
     * Overwrites every field except callState with -32768 values or ERROR and UNKNOWN enum codes.
     */
    public final void markUnavailable() {
        this.ssid = "-32768";
        this.bssid = "-32768";
        this.rssi = -32768;
        this.frequency = WifiChannelWidth.UNKNOWN.getValue();
        this.linkSpeed = WifiStandard.ERROR.getValue();
        this.macAddress = "-32768";
        this.networkId = WifiSecurityType.ERROR.getValue();
    }
}
