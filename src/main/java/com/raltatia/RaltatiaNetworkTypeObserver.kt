package com.raltatia

import android.content.Context
import com.google.android.exoplayer2.util.NetworkTypeObserver

/**
 * The device's network type, in the player library's network type ids, and its changes.
 */
class RaltatiaNetworkTypeObserver(private val context: Context) {
    val networkType: Int
        get() = NetworkTypeObserver.getInstance(context).networkType

    // The library holds its listeners only weakly, so the caller keeps the returned listener for
    // as long as it wants the changes.
    fun register(listener: (Int) -> Unit): NetworkTypeObserver.Listener {
        val adapter = NetworkTypeObserver.Listener { listener(it) }
        NetworkTypeObserver.getInstance(context).register(adapter)
        return adapter
    }
}
