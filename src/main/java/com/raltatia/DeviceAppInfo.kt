package com.raltatia

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import kotlin.KotlinVersion

class DeviceAppInfo(
    val context: Context,
    deviceSdk: AudioStateManager
) {
    var packageName: String = context.packageName
        get() {
            if (field.isBlank()) {
                field = context.packageName
            }
            return field
        }

    /**
     * -1 marks a failed lookup. The getter retries until it gets another value and then caches it.
     */
    private var _packageInstallTime: Long = PackageInfoHelper.installTime(context)
    var packageInstallTime: Long
        get() = with(_packageInstallTime) {
            if (this == -1L) return PackageInfoHelper.installTime(context).also { _packageInstallTime = it } else this
        }
        set(value) {
            _packageInstallTime = value
        }

    private var _sdkVersion: Int = PackageInfoHelper.sdkVersion(context)
    val sdkVersion: Int
        get() = with(_sdkVersion) {
            if (this == -1) return PackageInfoHelper.sdkVersion(context).also { _sdkVersion = it } else this
        }

    /**
     * Both flags are fixed at construction from sdkVersion and do not follow later retries.
     */
    val isAndroidQOrLater = sdkVersion >= Build.VERSION_CODES.Q
    val isAndroid12OrLater = sdkVersion >= Build.VERSION_CODES.S

    // Display info may be listened to without phone permission only by apps targeting below S.
    @JvmField
    val displayInfoEnabled = !isAndroid12OrLater

    // Looked up on first read; stays -1 when Google Play services is not installed
    var gmsVersionCode: Long = -1L
        get() {
            // A -1 result is not cached, so each read retries until the package is found.
            if (field == -1L) {
                field = try {
                    PackageInfoCompat.getLongVersionCode(
                        context.packageManager.getPackageInfo("com.google.android.gms", 0)
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    -1L
                }
            }
            return field
        }
    val kotlinVersion: String = KotlinVersion.CURRENT.toString()

    /**
     * applicationInfo.minSdkVersion only exists from Nougat onward. On older devices this is null.
     */
    val minSdkVersion = if (deviceSdk.isAtLeastNougat()) {
        context.applicationInfo.minSdkVersion
    } else {
        null
    }
}
