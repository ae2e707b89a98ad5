package com.raltatia

import com.raltatia.TransportMonitor.EventListener
import com.raltatia.TransportMonitor.StateListener

/**
 * Tells its listeners when a default network becomes available or its capabilities change.
 */
interface NetworkMonitor {
    fun addAvailabilityListener(listener: StateListener)

    fun removeAvailabilityListener(listener: StateListener)

    fun addCapabilitiesListener(listener: EventListener)

    fun removeCapabilitiesListener(listener: EventListener)
}
