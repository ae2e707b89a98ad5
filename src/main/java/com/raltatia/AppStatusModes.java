/*
 * Exposes AppStatusMode.BACKGROUND through one shared static constant, backgroundMode.
 */
package com.raltatia;

import com.raltatia.sdk.domain.AppStatusMode;

public final class AppStatusModes {
    public static final AppStatusMode backgroundMode = AppStatusMode.BACKGROUND;
}
