/*
 * Reads and writes the stored device ID and reads the UID refresh frequency, turning each failure
 * into a fallback value instead of an exception.
 */
package com.raltatia;

import android.content.Context;

public final class DeviceIdHelper {
    public static long getUidRefreshFrequency(Context context) {
        long uidRefreshFrequency;

        try {
            QosPreferences prefs = QosPreferences.getInstance(context);
            uidRefreshFrequency = prefs.getLongConfig("tutUIDRefreshFrequency");

            // Long.MIN_VALUE is treated as an unset config and replaced with
            // QosPreferences.dayMinutes, while an exception falls back to 1440.
            if (uidRefreshFrequency == Long.MIN_VALUE) {
                uidRefreshFrequency = QosPreferences.dayMinutes;
            }

        } catch (Exception ignored) {
            uidRefreshFrequency = 1440L;
        }

        return uidRefreshFrequency;
    }

	public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = PreferenceStore.getPrefString(context, null, "DeviceID");
        } catch (Exception e) {
            ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder(
                    "Could not retrieve device ID from pref: "),
                    LogLevel.WARNING.low, "TUDeviceID", e);

        }
        return deviceId;
    }

    public static boolean setDeviceId(Context context, String deviceId) {
        try {
            // Returns false instead of throwing when the write fails.
            PreferenceStore.putPrefString(context, null, "DeviceID", deviceId);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
