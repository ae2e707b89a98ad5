package com.raltatia

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The last location the device reported, handed on to the listeners.
 */
class LocationProvider : LocationProvider2.LocationListener {
    interface LocationListener {
        fun onLocationChanged(deviceLocation: TestCondition)
    }

    private val listeners = CopyOnWriteArrayList<LocationListener>()

    @Volatile
    var lastLocation: TestCondition = TestCondition()

    fun addListener(listener: LocationListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    fun isListening(listener: LocationListener): Boolean = listeners.contains(listener)

    override fun onLocationChanged(deviceLocation: TestCondition) {
        lastLocation = deviceLocation
        listeners.forEach { it.onLocationChanged(deviceLocation) }
    }

    // A failed request leaves the last location as it was.
    override fun onLocationError(message: String) {
    }
}
