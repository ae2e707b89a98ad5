package com.raltatia

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners when a network event of the repository has been handled.
 */
class NetworkEventStabiliser(networkStateRepository: TransportMonitor) : TransportMonitor.EventListener {
    private val listeners = CopyOnWriteArrayList<TaskCallback>()

    init {
        networkStateRepository.addEventListener(this)
    }

    fun addListener(listener: TaskCallback) {
        listeners.add(listener)
    }

    override fun onEvent() {
        listeners.forEach { it.onFinished() }
    }
}
