package com.raltatia

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Releases whoever waits for the SDK process's initialisation.
 */
class InitialisationNotifier {
    private val latch = CountDownLatch(1)

    fun notifyComplete() {
        latch.countDown()
    }

    fun await(timeoutMillis: Long): Boolean = latch.await(timeoutMillis, TimeUnit.MILLISECONDS)
}
