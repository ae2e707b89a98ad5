package com.raltatia

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Answers the SDK's permission questions under the NetworkStateSource names its callers use:
 * isConnected is any location permission, isScreenOn and isCallActive precise location,
 * isWifiEnabled background location, isCharging phone state, isMobileDataEnabled network state
 * and isMetered Wi-Fi state. The readings no caller asks for report nothing.
 */
class PermissionsChecker(private val context: Context) : NetworkStateSource {
    private fun granted(permission: String) =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    override fun isConnected(): Boolean =
        granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun isScreenOn(): Boolean = granted(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun isCallActive(): Boolean = granted(Manifest.permission.ACCESS_FINE_LOCATION)

    // Before API 29 location permission covers the background too.
    override fun isWifiEnabled(): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) isConnected()
        else granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    override fun isCharging(): Boolean = granted(Manifest.permission.READ_PHONE_STATE)

    override fun isMobileDataEnabled(): Boolean = granted(Manifest.permission.ACCESS_NETWORK_STATE)

    override fun isMetered(): Boolean = granted(Manifest.permission.ACCESS_WIFI_STATE)

    override fun getSignalLevel(): Int? = null

    override fun getNetworkType(): Int = -1

    override fun isRoaming(): Boolean? = null

    override fun getBatteryLevel(): Int = -1

    override fun getCellId(): Int = -1
}
