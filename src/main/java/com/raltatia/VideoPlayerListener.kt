package com.raltatia

/**
 * Told by the video player source how a test goes: its state while playing, and at the end success,
 * stop or error.
 */
interface VideoPlayerListener {
    fun onSuccess(videoTestData: ConnectionState)

    fun onProgress(videoTestData: ConnectionState)

    fun onPrepared()

    fun onBuffering()

    fun onPlaybackStarted()

    fun onPlaybackStopped()

    fun onStopped()

    fun onError(error: Exception)
}
