/*
 * Reads device identity fields from android.os.Build. The four SKU and SoC getters check
 * deviceSdk.isAtLeastS() first and return null when it is false, because those Build fields exist
 * only from Android 12.
 */
package com.raltatia

import android.os.Build

class DeviceBuildInfo(
    private val deviceSdk: AudioStateManager
) {
    fun requireManufacturer(): String {
        val manufacturer: String = Build.MANUFACTURER
        return manufacturer
    }

    fun deviceName(): String = Build.DEVICE

    /**
     * Returns the first entry of SUPPORTED_ABIS, or null when the array is empty.
     */
    fun cpuAbi(): String? = Build.SUPPORTED_ABIS.firstOrNull()

    @Suppress("DEPRECATION")
    fun serialNumber(): String = Build.SERIAL

    fun fingerprint(): String = Build.FINGERPRINT

    fun model(): String = Build.MODEL

    fun getOdmSku(): String? {
        return if (deviceSdk.isAtLeastS()) Build.ODM_SKU else null
    }

    fun getSku(): String? {
        return if (deviceSdk.isAtLeastS()) Build.SKU else null
    }

    fun getSocManufacturer(): String? {
        return if (deviceSdk.isAtLeastS()) Build.SOC_MANUFACTURER else null
    }

    fun getSocModel(): String? {
        return if (deviceSdk.isAtLeastS()) Build.SOC_MODEL else null
    }
}
