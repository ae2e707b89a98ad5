package com.raltatia

import android.content.Context

/**
 * Reads the app's own package info; -1 marks a failed lookup.
 */
object PackageInfoHelper {
    fun installTime(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    } catch (e: Exception) {
        -1L
    }

    fun sdkVersion(context: Context): Int = try {
        context.applicationInfo.targetSdkVersion
    } catch (e: Exception) {
        -1
    }
}
