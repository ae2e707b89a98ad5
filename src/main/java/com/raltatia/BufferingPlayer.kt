package com.raltatia

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.raltatia.sdk.common.measurements.videotest.VideoMeasurementStatus
import com.raltatia.sdk.common.measurements.videotest.customexoplayer.MediaSourceType
import com.raltatia.sdk.data.video.ExoPlayerVideoPlayerSource
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The old VIDEO job's player (VideoTestPlayer): plays one stream on the player library on its own
 * handler thread, with the initialisation, buffering and global countdowns the job sets, and ends
 * once, handing its stream statistics to the listener. Event times are milliseconds since the
 * test's start.
 */
class BufferingPlayer(
    val context: Context,
    val testConfig: VideoConfig,
    val platform: String,
    val exoPlayerVersionChecker: ExoPlayerVersionChecker,
    val connectionRepository: NetworkChecker,
    val mediaSourceProvider: MediaSourceProvider,
    val videoEventListenerFactory: VideoEventListenerFactory,
    val telephonyMonitor: ServiceStateDetector
) : Player.Listener {

    interface PlayerListener {
        fun onPlayerCreated(player: ExoPlayer) {}
    }

    @Volatile
    var listener: VideoTestListener? = null
    val isFinished = AtomicBoolean(true)
    val eventRecorder: EventRecorder = EventLog()
    val trafficRecorder: EventRecorder = EventLog()
    val handlerThread = HandlerThread("buffering-player").apply { start() }
    private val handler = Handler(handlerThread.looper)
    var exoPlayer: ExoPlayer? = null
    var videoUrl: String = ""
    var startTime: Long = -1
    var initialisationStartTime: Long = -1
    var videoInfoRequestTimeout: Long = 0
    var progressThread: Thread? = null
    var connectivityMonitor: ProgressMonitor? = null
    var trafficStatsMonitor: TrafficStatsMonitor? = null
    var host: String = ""
    var ip: String = ""

    @JvmField var globalTimer: CountDownTimer? = null
    @JvmField var remainingMillis: Long = 0
    @JvmField var countDownTimer: CountDownTimer? = null
    @JvmField var remainingMs: Long = 0
    @JvmField var bufferingTimer: CountDownTimer? = null
    @JvmField var bufferingTimeRemainingMs: Long = 0
    @JvmField var endReason: Int = 0

    private val stats = StreamStats()
    private var readyTime: Long = -1
    private var bufferingStart: Long = -1
    private var bytesLoaded: Long = 0
    private var playedMs: Long = 0

    val progressUpdater = Runnable {
        while (!isFinished.get() && !Thread.currentThread().isInterrupted) {
            listener?.onProgress(getTimestamp())
            ThreadUtils.sleep(1000L)
        }
    }

    fun getTimestamp(): Long = SystemClock.uptimeMillis() - startTime

    fun addEvent(name: String, value: Any?) {
        eventRecorder.addEvent(name, value?.let { arrayOf(SpeedTestEvents.NameValuePair("VALUE", it)) }, getTimestamp())
    }

    fun recordError(error: String) {
        stats.errorMessage = error
        addEvent("ERROR", error)
        listener?.onError(error)
    }

    fun getMediaSourceType(videoUrl: VideoUrl): MediaSourceType? = mediaSourceProvider.getMediaSourceType(videoUrl.url)

    /**
     * Builds the player on its thread, silent, with the device's renderers (or those set for the
     * player sources) and a first-frame listener for the library's version.
     */
    fun prepare() = onPlayerThread {
        val player = ExoPlayer.Builder(context, ExoPlayerVideoPlayerSource.renderersFactory ?: DefaultRenderersFactory(context))
            .setLooper(handlerThread.looper)
            .build()
        player.volume = 0f
        player.addListener(this)
        (videoEventListenerFactory.createListener { onFirstFrame() } as? Player.Listener)?.let(player::addListener)
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
                bytesLoaded += loadEventInfo.bytesLoaded
            }
        })
        exoPlayer = player
    }

    fun startPlayback(videoUrl: VideoUrl) = onPlayerThread {
        exoPlayer?.apply {
            setMediaSource(mediaSourceProvider.createMediaSource(videoUrl.url))
            prepare()
            playWhenReady = true
        }
    }

    private fun onPlayerThread(block: () -> Unit) {
        if (Looper.myLooper() == handlerThread.looper) block() else handler.post(block)
    }

    fun onFirstFrame() {
        if (stats.firstFrameTimeMs < 0) {
            stats.firstFrameTimeMs = getTimestamp()
            addEvent("FIRST_FRAME", null)
            listener?.onFirstFrameRendered()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Buffering after the first frame is a stall, bounded by the buffering countdown.
            Player.STATE_BUFFERING -> if (stats.firstFrameTimeMs >= 0 && bufferingStart < 0) {
                bufferingStart = getTimestamp()
                stats.bufferingCount = maxOf(stats.bufferingCount, 0) + 1
                addEvent("BUFFERING_START", null)
                listener?.onBufferingStarted()
                bufferingTimeRemainingMs = testConfig.bufferingTimeout
                if (bufferingTimeRemainingMs > 0) BufferingTimerStarter(this).run()
            }
            Player.STATE_READY -> if (bufferingStart >= 0) {
                stats.bufferingTimeMs = maxOf(stats.bufferingTimeMs, 0) + getTimestamp() - bufferingStart
                bufferingStart = -1
                bufferingTimer?.cancel()
                addEvent("BUFFERING_END", null)
                listener?.onBufferingEnded()
            } else if (readyTime < 0) {
                readyTime = getTimestamp()
                countDownTimer?.cancel()
                addEvent("END_INITIALISATION", null)
                listener?.onPlayerReady()
            }
            Player.STATE_ENDED -> {
                stats.completed = true
                addEvent("PLAYBACK_ENDED", null)
                listener?.onPlaybackEnded()
                finishTest()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        recordError(error.errorCodeName)
        finishTest()
    }

    /**
     * Ends the test once, from any thread: stops the countdowns, monitors and player and hands the
     * statistics to the listener.
     */
    fun finishTest() {
        if (isFinished.getAndSet(true)) {
            return
        }
        val player = exoPlayer
        if (Looper.myLooper() == handlerThread.looper) {
            playedMs = player?.currentPosition ?: 0
            player?.release()
            handlerThread.quitSafely()
        } else {
            val release = FutureTask<Long> {
                val position = player?.currentPosition ?: 0L
                player?.release()
                handlerThread.quitSafely()
                position
            }
            if (handler.post(release)) playedMs = release.get()
        }
        listOf(globalTimer, countDownTimer, bufferingTimer).forEach { it?.cancel() }
        connectivityMonitor?.stop()
        trafficStatsMonitor?.thread?.interrupt()
        telephonyMonitor.active.set(false)
        ServiceStateDetector.stopHandlerThread(telephonyMonitor)
        progressThread?.interrupt()
        stats.apply {
            resourceId = videoUrl
            setupTimeMs = if (readyTime < 0) -1 else readyTime - (initialisationStartTime - startTime)
            host = this@BufferingPlayer.host
            ipAddress = ip
            bytesReceived = bytesLoaded
            // The stream's rate: what was loaded over the media time played.
            bitrate = if (playedMs > 0) bytesLoaded * 8000 / playedMs else -1
            totalTimeMs = getTimestamp()
            timedOut = endReason != 0
            platform = this@BufferingPlayer.platform
            events = eventRecorder.serialize()
            trafficEvents = trafficRecorder.serialize()
        }
        listener?.onMeasurementResult(stats)
    }

    fun setStatus(status: Int) {
        listener?.onStatusChanged(VideoMeasurementStatus.fromCode(status))
    }

    fun cancel() {
        addEvent("CANCELLED", null)
        listener?.onTestCancelled()
        finishTest()
    }

    companion object {
        /**
         * The remote resolver is for the platforms the config's resolver type names.
         */
        fun shouldResolveUrlRemotely(platform: String, urlResolverType: String): Boolean =
            platform.isNotBlank() && urlResolverType.split(',').any { it.trim().equals(platform, ignoreCase = true) }
    }
}
