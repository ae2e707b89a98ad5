package com.raltatia

/**
 * The device's location source: its settings, its last location, and updates to one listener.
 */
interface LocationProvider2 {
    interface LocationListener {
        fun onLocationChanged(deviceLocation: TestCondition)

        fun onLocationError(message: String)
    }

    fun checkLocationSettings(): LocationSettings

    fun getLastLocation(): TestCondition

    fun startLocationUpdates()

    fun stopLocationUpdates()

    fun setListener(listener: LocationListener?)
}
