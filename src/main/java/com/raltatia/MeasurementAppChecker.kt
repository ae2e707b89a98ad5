/*
 * Decides whether the running app should be the one measurement app active on the device. It does
 * this by querying which installed packages register a receiver for a shared broadcast action. Two
 * fixed package prefixes take priority in a set order, and among the rest the alphabetically first
 * package wins. The process name lookup stands apart from that election.
 */
package com.raltatia

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

class MeasurementAppChecker(
    private val context: Context,
    private val activityManager: ActivityManager
) {

    fun isMeasurementAppActive(): Boolean {
        val currentPackageName = packageName

        // A package matching the top-priority prefix is active whatever else is installed.
        if (currentPackageName.contains("com.staircase3.raltatia")) return true

        val intentFilter = Intent("com.raltatia.IS_DATA_COLLECTOR")
        val resolveInfoList = context.packageManager.queryBroadcastReceivers(intentFilter, 0)
        val packageNamesWithDataCollectorReceiver = resolveInfoList.map {
            it.activityInfo.packageName
        }


        // Sorted so that every app elects the same first package
        val otherPackagesWithDataCollectorReceiver = mutableListOf<String>()
        var anyPkgPrefixChecker = false
        var anyPkgPrefixTestGrade = false

        packageNamesWithDataCollectorReceiver.forEach {
            when {
                it.contains("com.staircase3.raltatia") -> anyPkgPrefixChecker = true
                it.contains("meteor.test.and.grade.internet.connection.speed") -> anyPkgPrefixTestGrade = true
                else -> otherPackagesWithDataCollectorReceiver.add(it)
            }
        }

        otherPackagesWithDataCollectorReceiver.sort()

        // The order of checks sets the priority. If a top-prefix app is installed, all other apps
        // return false. With neither prefix present, packages b.app and a.app elect a.app.
        when {
            anyPkgPrefixChecker -> return false
            currentPackageName.contains("meteor.test.and.grade.internet.connection.speed") -> return true
            anyPkgPrefixTestGrade -> return false
            else -> {
                val sameElectedWinner = otherPackagesWithDataCollectorReceiver.firstOrNull()
                if (sameElectedWinner != null) {
                    return currentPackageName.contains(sameElectedWinner)
                }
            }
        }

        // Reached when no prefixed or other package registers the receiver, so a lone app stays
        // active.
        return true
    }

    val packageName: String
        get() {
            val applicationContext = context.applicationContext
            val packageName = applicationContext.packageName
            return packageName
        }

    /**
     * Might be different from package name is we use processName
     */
    fun getCurrentProcessName(): String? {
        val pid = android.os.Process.myPid()
        // Returns null when the system reports no running processes.
        val processList = activityManager.runningAppProcesses ?: return null

        val processName = processList.firstOrNull { process ->
            process.pid == pid
        }?.processName

        return processName
    }
}
