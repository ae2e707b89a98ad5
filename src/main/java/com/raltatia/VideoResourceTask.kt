package com.raltatia

import com.raltatia.sdk.data.video.ExoPlayerVideoPlayerSource

/**
 * Resolves the host of the stream being played, off the player thread, and keeps its name and
 * address in the player's state.
 */
class VideoResourceTask(
    private val player: ExoPlayerVideoPlayerSource,
    private val url: String
) : Runnable {
    override fun run() {
        val address = HostAddressResolver().resolve(url) ?: return
        player.videoPlayerState.host = address.hostname
        player.videoPlayerState.ip = address.ip
        player.log("HOST_RESOLVED")
    }
}
