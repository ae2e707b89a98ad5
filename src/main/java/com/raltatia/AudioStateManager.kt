/*
 * Answers Android version questions by comparing one SDK level, taken from the running device by
 * default, against fixed API numbers. Each feature method defers to exactly one version check, so
 * changing a threshold changes every feature mapped to it.
 */
package com.raltatia

import android.os.Build

class AudioStateManager(
    val sdkVersion: Int = Build.VERSION.SDK_INT,
    minApiLevel: Int = BuildConfig.MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST) {

    fun isAtLeastJellyBeanMr1(): Boolean = sdkVersion >= 17
    fun isAtLeastJellyBeanMr2(): Boolean = sdkVersion >= 18
    fun isAtLeastLollipop(): Boolean = sdkVersion >= 21
    fun isAtLeastMarshmallow(): Boolean = sdkVersion >= 23
    fun isAtLeastNougat(): Boolean = sdkVersion >= 24
    fun isAtLeastOreo(): Boolean = sdkVersion >= 26
    fun isAtLeastPie(): Boolean = sdkVersion >= 28
    fun isAtLeastQ(): Boolean = sdkVersion >= 29
    fun isAtLeastR(): Boolean = sdkVersion >= 30
    fun isAtLeastS(): Boolean = sdkVersion >= 31

    /**
     * Worked out once when the object is built, since minApiLevel is not stored; for example,
     * level 28 with a minimum of 29 gives false.
     */
    val meetsMinLevel:Boolean = sdkVersion >= minApiLevel

    fun isExactAlarmPermissionRequired(): Boolean = isAtLeastS()
    fun isImmutableFlagAvailable(): Boolean = isAtLeastMarshmallow()
    fun isBroadcastAlarmRequired(): Boolean = isAtLeastOreo()
    fun supportsJobScheduler(): Boolean = isAtLeastLollipop()
    fun isDisplayInfoSupported(): Boolean = isAtLeastR()
    fun isDisplayInfoPermitted(): Boolean = isAtLeastS()
    fun isCellInfoSupported(): Boolean = isAtLeastJellyBeanMr1()
    fun isWcdmaInfoSupported(): Boolean = isAtLeastJellyBeanMr2()
}
