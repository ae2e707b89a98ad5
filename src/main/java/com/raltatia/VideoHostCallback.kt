package com.raltatia

/**
 * Keeps the looked-up address of the stream's host on the player.
 */
class VideoHostCallback(val player: BufferingPlayer) : Callbacks.Callback2 {
    override fun onSuccess(ip: String, hostname: String, url: String) {
        player.ip = ip
        player.host = hostname
        player.addEvent("HOST_RESOLVED", ip)
    }

    override fun onFailure() {
        player.addEvent("HOST_NOT_RESOLVED", null)
    }
}
