package com.raltatia

import android.os.Build

/**
 * The SDK level is a constructor argument, so every check can be evaluated against any level.
 */
class AudioStateManager(
    val sdkVersion: Int = Build.VERSION.SDK_INT,
    minApiLevel: Int = BuildConfig.MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST) {

    val isAtLeastJellyBeanMr1: Boolean get() = sdkVersion >= 17
    val isAtLeastJellyBeanMr2: Boolean get() = sdkVersion >= 18
    val isAtLeastLollipop: Boolean get() = sdkVersion >= 21
    val isAtLeastMarshmallow: Boolean get() = sdkVersion >= 23
    val isAtLeastNougat: Boolean get() = sdkVersion >= 24
    val isAtLeastOreo : Boolean get() = sdkVersion >= 26
    val isAtLeastPie: Boolean get() = sdkVersion >= 28
    val isAtLeastQ: Boolean get() = sdkVersion >= 29
    val isAtLeastR: Boolean get() = sdkVersion >= 30
    val isAtLeastS: Boolean get() = sdkVersion >= 31

    /**
     * Computed once at construction. minApiLevel itself is not kept.
     */
    val meetsMinLevel:Boolean = sdkVersion >= minApiLevel
}
