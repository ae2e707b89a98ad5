package com.raltatia

/**
 * How far a location must move to count as improved (metres), how old it may be (milliseconds),
 * and which clock its age is read against (1: UTC time, else time since boot).
 */
data class LocationConfig(
    val minDistance: Float = 0f,
    val maxAgeMillis: Long = 0,
    val timeSourceType: Int = 0,
)
