/*
 * Relays video player callbacks into a StateHolder and its listener, and owns the player source
 * and handler thread, which it tears down on success or error. Progress and success both overwrite
 * the held state first; a stop re-publishes whatever state is held.
 */
package com.raltatia

import android.os.HandlerThread

import com.raltatia.sdk.data.video.ExoPlayerVideoPlayerSource

class VideoPlayerController(
    val videoPlayerSourceFactory: VideoPlayerSourceFactory,
    private val videoTestResultProcessor: StateHolder
) : VideoPlayerListener {

    var handlerThread: HandlerThread? = null
    var videoPlayerSource: ExoPlayerVideoPlayerSource? = null

    override fun onSuccess(videoTestData: ConnectionState) {
        videoTestResultProcessor.apply {
            videoTestData.toString()
            state = videoTestData
            listener?.onStateEntered(videoTestData)
        }
        releaseResources()
    }

    override fun onProgress(videoTestData: ConnectionState) {
        videoTestResultProcessor.apply {
            videoTestData.toString()
            state = videoTestData
            listener?.onStateExited(videoTestData)
        }
    }

    override fun onPrepared() {
    }

    override fun onBuffering() {
    }

    override fun onPlaybackStarted() {
    }

    override fun onPlaybackStopped() {
    }

    override fun onStopped() {
        videoTestResultProcessor.apply {
            listener?.onStateUpdated(state)
        }
    }

    /**
     * Errors release resources without updating the state or notifying the listener.
     */
    override fun onError(error: Exception) {
        releaseResources()
    }

    /**
     * Clears the source's listener before dropping the source, then quits the thread. Repeated
     * calls find nulls and do nothing.
     */
    fun releaseResources() {
        videoPlayerSource?.listener = null
        videoPlayerSource = null
        handlerThread?.quit()
        handlerThread = null
    }
}
