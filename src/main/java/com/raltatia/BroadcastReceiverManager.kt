package com.raltatia

import android.content.BroadcastReceiver
import android.content.Context

class BroadcastReceiverManager(
    val context: Context,
    val broadcastReceiverFactory: BroadcastReceiverFactory,
    val broadcastReceiverRepository: BroadcastReceiverRegistry,
    val receiverTypeMapper: ReceiverTypeMapper,
    val commonReceivers: List<CommonReceiver>,
) {

    /**
     * The lock on the repository makes the lookup, store and register steps atomic. This keeps
     * each receiver type down to one registered receiver. A trigger with no receiver type is
     * ignored.
     */
    fun registerForTrigger(trigger: Trigger) {
        synchronized(broadcastReceiverRepository) {
            val triggerType = trigger.triggerType
            val receiverType = receiverTypeMapper.toReceiverType(triggerType)

            receiverType?.run {
                var broadcastReceiver = broadcastReceiverRepository.getReceiver(this)
                val exists = broadcastReceiver != null
                if (broadcastReceiver == null) {
                    broadcastReceiver = broadcastReceiverFactory.createReceiver(this)
                }

                // A receiver that is already stored is not registered again.
                if (!exists) {
                    broadcastReceiverRepository.registerReceiver(this, broadcastReceiver)
                    registerReceiver(broadcastReceiver)
                }
            }
        }
    }

    fun unregisterForTrigger(trigger: Trigger) {
        synchronized(broadcastReceiverRepository) {
            // The receiver is removed from the repository before it is unregistered, so a failed
            // unregister still leaves no entry.
            receiverTypeMapper.toReceiverType(trigger.triggerType)?.run {
                broadcastReceiverRepository.getReceiver(this)?.let { broadcastReceiver ->
                    broadcastReceiverRepository.unregisterReceiver(this)
                    unregisterReceiver(broadcastReceiver)
                }
            }
        }
    }

    fun unregisterReceiver(broadcastReceiver: BroadcastReceiver) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered.
            context.applicationContext.unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
            // The receiver was not registered
        }
    }

    fun registerReceiver(broadcastReceiver: BroadcastReceiver) {
        // Throws ClassCastException if the receiver is not a BaseReceiver; the catch below does
        // not handle that.
        val baseReceiver = broadcastReceiver as BaseReceiver
        try {
            // The application context is used so the registration is not tied to a shorter-lived
            // context.
            context.applicationContext.registerReceiver(broadcastReceiver, baseReceiver.getIntentFilter())
        } catch (e: IllegalArgumentException) {
            // Registration failures are ignored
        }
    }

    // The common receivers are registered again, highest priority first.
    fun keepReceiversAlive() {
        commonReceivers.sortedByDescending { it.priority }.forEach { registerReceiver(it.receiver) }
    }

    class CommonReceiver(val receiver: BroadcastReceiver, val priority: Int)
}
