/*
 * Tracks two listener lists under one lock and keeps one default-network callback registered with
 * ConnectivityManager only while at least one listener of either kind exists. The callback's
 * onAvailable notifies availability listeners and onCapabilitiesChanged notifies capabilities
 * listeners. Adding the first listener registers the callback and removing the last one
 * unregisters it. Both steps are skipped whenever isMobileDataEnabled() returns false.
 */
package com.raltatia

import com.raltatia.TransportMonitor.EventListener
import com.raltatia.TransportMonitor.StateListener
import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

@SuppressLint("MissingPermission")
internal class NetworkChangeMonitor(
    private val connectivityManager: ConnectivityManager,
    private val permissionChecker: NetworkStateSource
) : NetworkMonitor {
    /**
     * Guards both lists, including the iteration inside the callback, so an add or remove on
     * another thread cannot change a list while it is being walked.
     */
    private val lock = Any()
    private val capabilitiesListeners = mutableListOf<EventListener>()
    private val availabilityListeners = mutableListOf<StateListener>()

    /**
     * One callback instance is reused, so the object passed to unregisterNetworkCallback is the
     * same one that was registered.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            synchronized(lock) {
                availabilityListeners.forEach {
                    it.onStateChanged()
                }
            }
        }


        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            synchronized(lock) {
                capabilitiesListeners.forEach {
                    it.onEvent()
                }
            }
        }
    }

    /**
     * Called from inside other synchronized(lock) blocks; JVM monitors are reentrant, so the
     * nested lock does not deadlock.
     */
    fun hasNoListeners(): Boolean = synchronized(lock) {
        capabilitiesListeners.isEmpty() && availabilityListeners.isEmpty()
    }

    fun registerCallback() {
        // A null result from isMobileDataEnabled() does not equal false, so registration still
        // goes ahead in that case; any exception from the platform call below is discarded.
        if (permissionChecker.isMobileDataEnabled() == false) {
            return
        }
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (_: Exception) {
        }
    }

    fun unregisterCallback() {
        if (permissionChecker.isMobileDataEnabled() == false) {
            return
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (_: Exception) {
        }
    }

    override fun removeAvailabilityListener(listener: StateListener) {
        synchronized(lock) {
            // Unregisters only on the move to empty. With one availability listener and no
            // capabilities listeners, removing it flips hasNoListeners() from false to true.
            // Removing an unknown listener when both lists are already empty leaves it true, so
            // nothing is unregistered.
            val hadNoListeners = hasNoListeners()
            availabilityListeners.remove(listener)
            val stateChanged = hadNoListeners != hasNoListeners()
            if (hasNoListeners() && stateChanged) {
                unregisterCallback()
            }
        }
    }

    override fun addAvailabilityListener(listener: StateListener) {
        synchronized(lock) {
            // Duplicates are ignored, and the callback is registered only before the first
            // listener of either kind is stored.
            if (listener !in availabilityListeners) {
                if (hasNoListeners()) {
                    registerCallback()
                }
                availabilityListeners.add(listener)
            }
        }
    }

    override fun removeCapabilitiesListener(listener: EventListener) {
        synchronized(lock) {
            val hadNoListeners = hasNoListeners()
            capabilitiesListeners.remove(listener)
            val stateChanged = hadNoListeners != hasNoListeners()
            if (hasNoListeners() && stateChanged) {
                unregisterCallback()
            }
        }
    }

    override fun addCapabilitiesListener(listener: EventListener) {
        synchronized(lock) {
            if (listener !in capabilitiesListeners) {
                if (hasNoListeners()) {
                    registerCallback()
                }
                capabilitiesListeners.add(listener)
            }
        }
    }
}
