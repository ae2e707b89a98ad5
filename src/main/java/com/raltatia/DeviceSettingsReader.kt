/*
 * Reads three radio-related system settings through the ContentResolver. deviceSdk version checks
 * pick the settings table or skip the read, and the result is null wherever the value is unknown.
 */
package com.raltatia

import android.content.ContentResolver
import android.provider.Settings

class DeviceSettingsReader(
    private val contentResolver: ContentResolver,
    private val deviceSdk: AudioStateManager
) {
    fun getAdaptiveConnectivity(): Boolean? {
        if (deviceSdk.isAtLeastQ()) {
            try {
                val mode = Settings.Secure.getInt(
                    contentResolver,
                    "adaptive_connectivity_enabled", -1
                )
                // A missing key reads as the -1 default. Like any value other than 0 or 1, it
                // falls through to null.
                when (mode) {
                    1 -> return true
                    0 -> return false
                }
            } catch (e: SecurityException) {
            }
        }
        return null
    }

    /**
     * Without a default, getInt throws SettingNotFoundException when the key is absent, and this
     * returns null.
     */
    fun getPreferredNetworkMode(): Int? {
        return try {
            if (deviceSdk.isAtLeastJellyBeanMr1()) {
                Settings.Global.getInt(contentResolver, "preferred_network_mode")
            } else {
                Settings.Secure.getInt(contentResolver, "preferred_network_mode")
            }
        } catch (e: Settings.SettingNotFoundException) {
            null
        }
    }

    fun getMobileDataEnabled(): Boolean? {
        return if (deviceSdk.isAtLeastLollipop()) {
            // An absent key reads as 0, so this gives false rather than null.
            Settings.Global.getInt(contentResolver, "mobile_data", 0) == 1
        } else {
            null
        }
    }
}
