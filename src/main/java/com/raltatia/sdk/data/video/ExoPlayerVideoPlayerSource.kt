package com.raltatia.sdk.data.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.source.MediaSource
import com.raltatia.ConnectionState
import com.raltatia.DateTimeRepository
import com.raltatia.EventLog
import com.raltatia.EventRecorder
import com.raltatia.ExoPlayerVersionChecker
import com.raltatia.MediaSourceProvider
import com.raltatia.VideoEventListenerFactory
import com.raltatia.VideoPlayerListener
import com.raltatia.VideoPlayerState
import com.raltatia.VideoResource
import com.raltatia.sdk.domain.video.VideoPlatform
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask

/**
 * Plays one video resource with the player library on the given handler's thread and measures
 * time to first frame and buffering. It ends once: on the end of the stream (success), on a player
 * error, on the resource's timeout (stopped), or when released.
 */
class ExoPlayerVideoPlayerSource(
    val context: Context,
    val mediaSourceProvider: MediaSourceProvider,
    val videoPlayerState: VideoPlayerState,
    val handler: Handler,
    val timeProvider: DateTimeRepository,
    val executor: Executor,
    val videoEventListenerFactory: VideoEventListenerFactory,
    val exoPlayerVersionChecker: ExoPlayerVersionChecker
) : Player.Listener {

    @Volatile
    var listener: VideoPlayerListener? = null
    var videoResource: VideoResource? = null
    val eventRecorder: EventRecorder = EventLog()
    var testStartTime: Long = -1
    var playerReadyTime: Long = -1
    var mediaSource: MediaSource? = null
    var exoPlayer: ExoPlayer? = null

    private val progressRunnable = object : Runnable {
        override fun run() {
            listener?.onProgress(testData())
            handler.postDelayed(this, 1000L)
        }
    }

    fun log(event: String) {
        eventRecorder.addEvent(event, null, SystemClock.elapsedRealtime() - testStartTime)
    }

    /**
     * Builds the player and the media source on the player thread, and starts the timeout there.
     */
    fun initialise(resource: VideoResource) {
        videoResource = resource
        runOnPlayerThread {
            val player = ExoPlayer.Builder(context, renderersFactory ?: DefaultRenderersFactory(context))
                .setLooper(handler.looper)
                .build()
            player.volume = 0f
            player.addListener(this)
            (videoEventListenerFactory.createListener { onFirstFrame() } as? Player.Listener)?.let(player::addListener)
            exoPlayer = player
            mediaSource = mediaSourceProvider.createMediaSource(resource.url)
            handler.postDelayed({
                log("TIMEOUT")
                end { it.onStopped() }
            }, resource.timeout)
        }
    }

    private fun runOnPlayerThread(block: () -> Unit) {
        if (Looper.myLooper() == handler.looper) {
            block()
        } else {
            val task = FutureTask(block, Unit)
            handler.post(task)
            task.get()
        }
    }

    fun onFirstFrame() {
        if (videoPlayerState.firstFrameTime < 0) {
            videoPlayerState.firstFrameTime = SystemClock.elapsedRealtime()
            log("FIRST_FRAME")
            handler.postDelayed(progressRunnable, 1000L)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val state = videoPlayerState
        val now = SystemClock.elapsedRealtime()
        when (playbackState) {
            // Buffering before the first frame is start-up time; after it, a stall.
            Player.STATE_BUFFERING -> if (state.firstFrameTime >= 0 && state.bufferingStartTime < 0) {
                state.bufferingStartTime = now
                state.bufferingCount++
                log("BUFFERING_START")
                listener?.onBuffering()
            }
            Player.STATE_READY -> if (state.bufferingStartTime >= 0) {
                state.bufferingTime += now - state.bufferingStartTime
                state.bufferingStartTime = -1
                log("BUFFERING_END")
            } else if (state.firstFrameTime < 0) {
                log("PLAYER_PREPARED")
                listener?.onPrepared()
            }
            Player.STATE_ENDED -> {
                log("PLAYBACK_ENDED")
                end {
                    it.onPlaybackStopped()
                    it.onSuccess(testData())
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        log("PLAYER_ERROR")
        eventRecorder.recordException(error, SystemClock.elapsedRealtime() - testStartTime)
        end { it.onError(error) }
    }

    /**
     * Releases the player on its thread; the listener is told nothing more.
     */
    fun driving() {
        handler.post { end { } }
    }

    private fun end(report: (VideoPlayerListener) -> Unit) {
        if (videoPlayerState.finished) {
            return
        }
        videoPlayerState.finished = true
        handler.removeCallbacksAndMessages(null)
        exoPlayer?.release()
        listener?.let(report)
    }

    fun testData(): ConnectionState {
        val state = videoPlayerState
        return ConnectionState(
            timeProvider.currentTimeMillis(),
            playerReadyTime - testStartTime,
            state.firstFrameTime,
            eventRecorder.serialize(),
            state.host,
            state.ip,
            videoResource?.platform ?: VideoPlatform.UNKNOWN,
            SystemClock.elapsedRealtime() - testStartTime,
            timeToFirstFrame = if (state.firstFrameTime < 0) -1 else state.firstFrameTime - playerReadyTime,
            bufferingTime = state.bufferingTime,
            bufferingCount = state.bufferingCount,
            resourceUrl = videoResource?.url ?: ""
        )
    }

    companion object {
        /**
         * Renderers for new players; null means the library's default (device decoders).
         */
        @JvmField
        var renderersFactory: RenderersFactory? = null
    }
}
