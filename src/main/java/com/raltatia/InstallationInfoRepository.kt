package com.raltatia

import android.os.Build

/**
 * The Android release the SDK is installed on, as the installation details name it.
 */
class InstallationInfoRepository(private val deviceSdk: AudioStateManager) {
    fun androidVersion(): String = Build.VERSION.RELEASE

    fun isAndroidQOrGreater(): Boolean = deviceSdk.isAtLeastQ()

    fun isAndroidROrGreater(): Boolean = deviceSdk.isAtLeastR()

    fun isAndroidSOrGreater(): Boolean = deviceSdk.isAtLeastS()
}
