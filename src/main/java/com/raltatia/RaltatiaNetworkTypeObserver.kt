package com.raltatia

import android.content.Context
import com.google.android.exoplayer2.util.NetworkTypeObserver

/**
 * The device's network type, in the player library's network type ids, and its changes.
 */
class RaltatiaNetworkTypeObserver(private val context: Context) {
    val networkType: Int
        get() = NetworkTypeObserver.getInstance(context).networkType

    fun register(listener: (Int) -> Unit) {
        NetworkTypeObserver.getInstance(context).register { listener(it) }
    }
}
