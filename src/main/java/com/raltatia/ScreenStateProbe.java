/*
 * Reports whether the screen is on and whether the keyguard is locked. Each returns null when its
 * manager is missing and otherwise picks the older or newer Android call by SDK level.
 */
package com.raltatia;

import android.app.KeyguardManager;
import android.os.Build;
import android.os.PowerManager;

/**
 * Reads Android screen and keyguard state, choosing the API by SDK level.
 */
public final class ScreenStateProbe implements ScreenStateSource {

    public PowerManager powerManager;
    public KeyguardManager keyguardManager;
    public CellInfoCollector versionChecker;

    public ScreenStateProbe(PowerManager powerManager,
                     KeyguardManager keyguardManager,
                     CellInfoCollector versionChecker) {

        this.powerManager = powerManager;
        this.keyguardManager = keyguardManager;
        this.versionChecker = versionChecker;
    }

    /**
     * With versionChecker set, API 19 and below use the older isScreenOn and API 20 and up use
     * isInteractive; with versionChecker null, isInteractive is called whatever the level.
     */
    @Override
    public final Boolean isScreenOn() {
        if (powerManager == null) {
            return null;
        }

        if (versionChecker != null) {
            if (Build.VERSION.SDK_INT < 20) {
                return powerManager.isScreenOn();
            } else {
                // Introduced in API 20
                return powerManager.isInteractive();
            }
        } else {
            // Introduced in API 20
            return powerManager.isInteractive();
        }
    }

    @Override
    public final Boolean isKeyguardLocked() {
        if (keyguardManager == null) {
            return null;
        }

        // With versionChecker set, API 16 and up use isKeyguardLocked; below 16, or with
        // versionChecker null, inKeyguardRestrictedInputMode is used.
        if (versionChecker != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                return keyguardManager.isKeyguardLocked();
            } else {
                return keyguardManager.inKeyguardRestrictedInputMode();
            }
        } else {
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
    }

}
