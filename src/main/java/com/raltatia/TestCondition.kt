/*
 * Holds one location fix with its timestamps and decides whether it is usable: it must have
 * non-zero coordinates and an age under the configured limit, measured on the clock the
 * configuration selects. Defaults describe an empty fix with -1 times, and the companion relabels
 * a fix as saved.
 */
package com.raltatia

import android.os.SystemClock

data class TestCondition(val latitude: Double = 0.0,
                         val longitude: Double = 0.0,
                         val provider: String = "saved",
                         val elapsedRealTimeMillis: Long = -1,
                         val receiveTime: Long = -1,
                         val utcTime: Long = -1,
                         val altitude: Double = 0.0,
                         val speed: Float = 0f,
                         val bearing: Float = 0f,
                         val accuracy: Float = 0f,
                         val satelliteCount: Int = 0,
                         val isFromMockProvider: Boolean = false) {

    /**
     * A fix exactly at 0,0 counts as having no coordinates, as does a default instance.
     */
    fun hasCoordinates() = latitude != 0.0 || longitude != 0.0

    fun isWithinAge(
        dateTimeRepository: DateTimeRepository,
        locationConfig: LocationConfig
    ): Boolean {
        // The age must be strictly below the limit; for example, with type 1, a UTC clock of 10000
        // and a utcTime of 4000 give an age of 6000, which fails a 5000 limit.
        return hasCoordinates() && getAgeMillis(dateTimeRepository, locationConfig) < locationConfig.maxAgeMillis
    }

    // Time source type 1 measures age against UTC time, anything else against elapsed realtime
    fun getAgeMillis(dateTimeRepository: DateTimeRepository, locationConfig: LocationConfig)
            = (if (locationConfig.timeSourceType == 1) {
        dateTimeRepository.currentUTCTimeSinceBootInMillis
    } else {
        dateTimeRepository.currentTimeSinceBootInMillis
    }) - if (locationConfig.timeSourceType == 1) utcTime else elapsedRealTimeMillis

    companion object {
        /**
         * Copies every field except the provider, which becomes saved.
         */
        fun withSavedProvider(saved: TestCondition): TestCondition {
            return TestCondition(
                saved.latitude,
                saved.longitude,
                "saved",
                saved.elapsedRealTimeMillis,
                saved.receiveTime,
                saved.utcTime,
                saved.altitude,
                saved.speed,
                saved.bearing,
                saved.accuracy,
                saved.satelliteCount,
                saved.isFromMockProvider)
        }
    }
}
