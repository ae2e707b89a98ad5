package com.raltatia;

import android.content.Context;
import android.os.PowerManager;

import com.raltatia.sdk.framework.SdkState;

/**
 * Whether the device is in use: 1 while its screen is on, 0 while off, -1 when unknown.
 */
public final class DeviceState {
    public static int getState() {
        Context context = SdkState.context;
        PowerManager powerManager = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return -1;
        }
        return powerManager.isInteractive() ? 1 : 0;
    }
}
