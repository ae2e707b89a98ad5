package com.raltatia;

import com.raltatia.sdk.domain.AppStatusMode;

/**
 * Exposes the default AppStatusMode.
 */
public final class AppStatusModeHolder {

    /**
     * This value is captured once, when the class is initialized, from AppStatusModes.
     */
    public static final AppStatusMode defaultMode = AppStatusModes.backgroundMode;

    /**
     * Return the default mode.
     *
     * @return default AppStatusMode
     */
    public static final AppStatusMode getDefaultMode() {
        return defaultMode;
    }
}
