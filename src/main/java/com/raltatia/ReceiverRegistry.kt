package com.raltatia

import android.content.BroadcastReceiver
import com.raltatia.sdk.data.receiver.ReceiverType

interface ReceiverRegistry {
    fun registerReceiver(receiverType: ReceiverType, broadcastReceiver: BroadcastReceiver)

    fun unregisterReceiver(receiverType: ReceiverType)

    fun getReceiver(receiverType: ReceiverType): BroadcastReceiver?
}
