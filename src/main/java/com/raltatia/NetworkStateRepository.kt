package com.raltatia

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import com.raltatia.sdk.domain.model.TransportState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's connection as ConnectivityManager and WifiManager report it; listeners hear of
 * every network gained or lost.
 */
class NetworkStateRepository(context: Context) : TransportMonitor {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val eventListeners = CopyOnWriteArrayList<TransportMonitor.EventListener>()
    private val stateListeners = CopyOnWriteArrayList<TransportMonitor.StateListener>()

    init {
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners()

            override fun onLost(network: Network) = notifyListeners()
        })
    }

    private fun notifyListeners() {
        eventListeners.forEach { it.onEvent() }
        stateListeners.forEach { it.onStateChanged() }
    }

    // CONNECTED while the active connection is of the given ConnectivityManager type.
    fun transportState(connectionType: Int): TransportState =
        if (getErrorCode() == connectionType) TransportState.CONNECTED else TransportState.DISCONNECTED

    // The active connection's ConnectivityManager type, -1 when not connected.
    override fun getErrorCode(): Int =
        connectivityManager.activeNetworkInfo?.takeIf { it.isConnected }?.type ?: -1

    override fun addEventListener(changeListener: TransportMonitor.EventListener) {
        eventListeners.add(changeListener)
    }

    override fun getQuality(): Int = WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 5)

    override fun removeEventListener(changeListener: TransportMonitor.EventListener) {
        eventListeners.remove(changeListener)
    }

    override fun isAvailable(): Boolean = getErrorCode() != -1

    override fun removeStateListener(changeListener: TransportMonitor.StateListener) {
        stateListeners.remove(changeListener)
    }

    override fun getCurrentState(): TransportState = getTransportState()

    override fun getTransportState(): TransportState =
        if (isAvailable()) TransportState.CONNECTED else TransportState.DISCONNECTED

    // Whether Wi-Fi is switched on.
    override fun isEnabled(): Boolean = wifiManager.isWifiEnabled

    override fun addStateListener(changeListener: TransportMonitor.StateListener) {
        stateListeners.add(changeListener)
    }
}
