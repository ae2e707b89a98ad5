package com.raltatia

/**
 * How far a location must move to count as improved (metres), how old it may be (milliseconds),
 * and which clock its age is read against (1: UTC time, else time since boot).
 */
data class LocationConfig(
    val minDistance: Float = 0f,
    val maxAgeMillis: Long = 0,
    val timeSourceType: Int = 0,
    // Fused location requests: interval, fastest interval, expiration (ms) and update count (0: the
    // request's own); the passive request takes fixes made for other apps.
    val interval: Long = 60_000,
    val fastestInterval: Long = 30_000,
    val expirationDuration: Long = 0,
    val numUpdates: Int = 0,
    val passiveLocationEnabled: Boolean = false,
    val passiveFastestInterval: Long = 30_000,
    val passiveSmallestDisplacement: Float = 0f,
)
