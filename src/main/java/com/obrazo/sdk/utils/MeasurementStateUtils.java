package com.obrazo.sdk.utils;

import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.obrazo.sdk.networking.beans.request.BaseMetric;

/**
 * The state code recorded with a measurement: 41/42/43 for a primary/secondary/plain trigger, a
 * state set by the caller (stateFlag with stateSource), else 10 in foreground or 20 in background,
 * plus 1 with the screen off, 2 in device idle, 3 in power save.
 */
public class MeasurementStateUtils {

    /**
     * Whether no call is going on; null while the call state cannot be read.
     */
    public static Boolean isCallAllowed() {
        TelephonyManager telephonyManager = TrackingHelper.getInstance().telephonyManager;
        if (telephonyManager == null) return null;
        try {
            return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getState(boolean isForeground, int stateSource, PowerManager powerManager, boolean stateFlag,
                               boolean triggerFlag, boolean secondaryTriggerFlag, boolean primaryTriggerFlag, String stateDetail) {
        if (primaryTriggerFlag) return 41;
        if (secondaryTriggerFlag) return 42;
        if (triggerFlag) return 43;
        if (stateFlag) return stateSource;
        int state = isForeground ? 10 : 20;
        if (powerManager == null) return state;
        if (!powerManager.isInteractive()) return state + 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager.isDeviceIdleMode()) return state + 2;
        if (powerManager.isPowerSaveMode()) return state + 3;
        return state;
    }

    public static void applyState(BaseMetric metric, boolean isForeground, int stateSource, PowerManager powerManager, boolean stateFlag,
                                  boolean triggerFlag, boolean secondaryTriggerFlag, boolean primaryTriggerFlag, String stateDetail) {
        metric.stateDuringMeasurement(getState(isForeground, stateSource, powerManager, stateFlag, triggerFlag,
                secondaryTriggerFlag, primaryTriggerFlag, stateDetail));
    }
}
