package com.raltatia

import android.os.Bundle
import android.os.Message
import android.os.Messenger

/**
 * Talks to a video player in another process through its messenger; polled while running.
 */
class MessengerClient(val service: Messenger) {
    @Volatile
    @JvmField
    var running: Boolean = false
    @JvmField
    var resultListener: ResultListener? = null
    var playerListener: BufferingPlayer.PlayerListener? = null

    fun sendMessage(what: Int, data: Bundle?) {
        service.send(Message.obtain(null, what).also { it.data = data })
    }
}
