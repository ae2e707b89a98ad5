package com.raltatia

import android.content.Context
import android.net.ConnectivityManager

/**
 * The type of the active connection (ConnectivityManager.TYPE_*), -1 without one.
 */
class ConnectionInfoProvider(private val connectivityManager: ConnectivityManager?) {
    @Suppress("DEPRECATION")
    fun connectionType(): Int = connectivityManager?.activeNetworkInfo?.type ?: -1

    fun getConnectionType(): Int = connectionType()
}

class ConnectionSwitcherFactory(private val context: Context) {
    fun create(): ConnectionInfoProvider =
        ConnectionInfoProvider(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
}
