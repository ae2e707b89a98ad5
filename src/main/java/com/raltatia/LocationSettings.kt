/*
 * Snapshot of location availability. Every flag defaults to false, so a bare constructor means
 * nothing is usable.
 */
package com.raltatia

data class LocationSettings(
        val locationEnabled: Boolean = false,
        val gpsUsable: Boolean = false,
        val networkPresent: Boolean = false
)
