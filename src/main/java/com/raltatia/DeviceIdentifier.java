package com.raltatia;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id, kept with the device row; -32768 when it cannot be read.
 */
public final class DeviceIdentifier {
    public static String getIdentifier(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "-32768" : id;
        } catch (Exception e) {
            return "-32768";
        }
    }
}
