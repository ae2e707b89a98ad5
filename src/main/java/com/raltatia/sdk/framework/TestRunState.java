package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide state of the active tests: the engine raises the flags, the tests and inserts read them.
 */
public final class TestRunState {
    public static final AtomicBoolean exportStarted = new AtomicBoolean(false);
    public static final AtomicBoolean videoInsertBlocked = new AtomicBoolean(false);
    public static final AtomicBoolean stopRequested = new AtomicBoolean(false);
    public static final AtomicBoolean qosDisabled = new AtomicBoolean(false);
    public static volatile boolean running;
    public static volatile Bundle lastResult;

    public static void setRunning(boolean value) {
        running = value;
    }

    /**
     * Asks every running measurement to stop; the tests check stopRequested and drop their results.
     */
    public static void stopAll(boolean value) {
        stopRequested.set(value);
    }

    public static void updateState(Context context, Boolean blocked) {
        videoInsertBlocked.set(blocked);
    }

    /**
     * Received bytes the bandwidth monitor and the video test sample: traffic type 1 counts the
     * given app uid only, any other type the device (mobile only, or all interfaces).
     */
    public static long getTrafficBytes(boolean mobileOnly, int trafficType, int uid) {
        if (trafficType == 1) {
            return TrafficStats.getUidRxBytes(uid);
        }
        return mobileOnly ? TrafficStats.getMobileRxBytes() : TrafficStats.getTotalRxBytes();
    }
}
