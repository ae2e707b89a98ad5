package com.raltatia

import android.os.Handler
import android.os.Looper

/**
 * Runs lifecycle registrations on the main thread, where lifecycles take their observers.
 */
class LifecycleRegistrar {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(registration: () -> Unit) {
        mainHandler.post(registration)
    }
}
