package com.raltatia

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Set once a task that generates network traffic has been dispatched.
 */
class NetworkTrafficRepository {
    val trafficFlag = AtomicBoolean(false)

    fun markTrafficStarted() {
        trafficFlag.set(true)
    }
}
