/*
 * Keeps at most one BroadcastReceiver per ReceiverType, so registering a type again replaces the
 * earlier receiver.
 */
package com.raltatia

import android.content.BroadcastReceiver
import com.raltatia.sdk.data.receiver.ReceiverType
import java.util.HashMap

class BroadcastReceiverRegistry : ReceiverRegistry {
    /**
     * Every access locks on this map, so calls from different threads get one consistent view.
     * getReceiver returns null for a type that was never registered or was already removed.
     */
    private val receivers = HashMap<ReceiverType, BroadcastReceiver>()

    override fun registerReceiver(
        receiverType: ReceiverType,
        broadcastReceiver: BroadcastReceiver
    ) {
        synchronized(receivers) { receivers[receiverType] = broadcastReceiver }
    }

    override fun unregisterReceiver(receiverType: ReceiverType) {
        synchronized(receivers) { receivers.remove(receiverType) }
    }

    override fun getReceiver(receiverType: ReceiverType): BroadcastReceiver? {
        return synchronized(receivers) { receivers[receiverType] }
    }
}
