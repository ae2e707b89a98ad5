/*
 * Exposes the status mode taken from AppStatusModeHolder.defaultMode once, when this class
 * initialises.
 */
package com.raltatia;

import com.raltatia.sdk.domain.AppStatusMode;

public final class AppStatusHolder {
    public static final AppStatusMode status = AppStatusModeHolder.defaultMode;

    public static final AppStatusMode getStatus() {
        return status;
    }
}
