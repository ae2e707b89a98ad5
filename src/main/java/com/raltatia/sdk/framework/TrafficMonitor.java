package com.raltatia.sdk.framework;

import android.net.TrafficStats;

/**
 * Picks the byte counter a test can read for an app: its own (type 1) when the device counts per
 * app, the device's (type 2) otherwise.
 */
public final class TrafficMonitor {
    public static int getNetworkQuality(int uid) {
        return uid > 0 && TrafficStats.getUidRxBytes(uid) != TrafficStats.UNSUPPORTED ? 1 : 2;
    }
}
