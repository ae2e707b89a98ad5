package com.raltatia

import android.os.SystemClock

/**
 * The SDK's one clock: wall time in UTC milliseconds, and time since boot.
 */
class DateTimeRepository {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    val currentTimeSinceBootInMillis: Long
        get() = SystemClock.elapsedRealtime()

    // Wall-clock UTC time, which a location's UTC fix time is compared with.
    val currentUTCTimeSinceBootInMillis: Long
        get() = System.currentTimeMillis()
}
