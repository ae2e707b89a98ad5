/*
 * Runs one video playback measurement and reports its outcome to the job's result listener.
 * start() builds the test components, picks a video URL and runs pre-checks; if they pass, it arms
 * the timers and monitors and begins playback, then blocks on resultLatch. The inner videoListener
 * receives the player's callbacks, forwards progress and stores the mapped measurement.
 * reportResult() sends either a completed result or an error exactly once. start() and stop() both
 * report under the same monitor, and resultReported decides which one reports.
 */
package com.raltatia

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.ExoPlayer
import com.raltatia.sdk.common.measurements.videotest.VideoMeasurementStatus
import com.raltatia.sdk.common.measurements.videotest.customexoplayer.MediaSourceType
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState
import java.io.IOException
import java.util.concurrent.CountDownLatch
import org.json.JSONException

/**
 * Acts as a speed-test job and as a player listener; the player listener link is made in start()
 * only when the player is a MessengerClient.
 */
internal class VideoTestJob(
    val testFactory: SpeedTestFactory,
    val videoMeasurementResultMapper: VideoMeasurementResultMapper,
    val dateTimeRepository: DateTimeRepository,
    val sharedJobDataRepository: CacheStore,
    jobIdFactory: JobIdFactory,
    val deviceSdk: AudioStateManager,
    val networkChecker: NetworkChecker?,
    val exoPlayerVersionChecker: ExoPlayerVersionChecker,
    val exoPlayerVideoListenerFactory: ExoPlayerVideoListenerFactory,
    val exoPlayerEventListenerFactory: ExoPlayerEventListenerFactory,
    val defaultHttpDataSourceFactoryProvider: DefaultHttpDataSourceFactoryProvider,
    val remoteUrlResponseMapper: RemoteUrlResponseMapper,
    val liveVideoCheckerFactory: LiveVideoCheckerFactory,
    val apiSecrets: ApiSecrets?
) : SpeedTestJob(jobIdFactory), BufferingPlayer.PlayerListener {

    /**
     * Null until start() runs, so before then progress reports a test length of 0 and stop() has
     * no player to cancel.
     */
    var components: VideoTestComponents? = null
    var result: VideoMeasurementResult? = null
    /**
     * Has a count of one. It is released by the first measurement result or by stop(), and start()
     * cannot return until one of these happens.
     */
    val resultLatch = CountDownLatch(1)
    private var resultReported = false
    /**
     * Holds the most recent player error and starts as "unknown"; it is sent through onJobError
     * when no measurement arrives.
     */
    var lastError: String = "unknown"
    val jobName = JobType.VIDEO.name
    /**
     * Attached to the player in start() and detached in reportResult(), so only callbacks made in
     * between reach the job.
     */
    val videoListener = object: VideoTestListener {

        override fun onBufferingStarted() {
            this@VideoTestJob.javaClass
        }

        override fun onBufferingEnded() {
            this@VideoTestJob.javaClass
        }

        override fun onTestStarted() {
            this@VideoTestJob.javaClass
        }

        override fun onPlaybackEnded() {
            this@VideoTestJob.javaClass
        }

        override fun onPlayerReady() {
        }

        // Progress reaches the listener only while reportProgress is set; the total is the
        // configured test length, or 0 without components.
        override fun onProgress(progress: Long) {
            if (!this@VideoTestJob.reportProgress) {
                return
            }
            this@VideoTestJob.resultListener?.let {
                it.onJobProgress(
                    this@VideoTestJob.jobName,
                    VideoJobResult.Progress(
                        this@VideoTestJob.jobId(),
                        this@VideoTestJob.taskId,
                        this@VideoTestJob.currentTaskName(),
                        JobType.VIDEO.name,
                        this@VideoTestJob.dataEndpoint,
                        this@VideoTestJob.dateTimeRepository.currentTimeMillis(),
                        progress,
                        this@VideoTestJob.components?.testLength ?: 0L
                    )
                )
            }
        }

        // The mapped measurement is stored before the latch is released, so the thread waiting in
        // start() sees it when it resumes.
        override fun onMeasurementResult(videoMeasurementInfo: StreamStats) {
            this@VideoTestJob.videoMeasurementResultMapper.map(videoMeasurementInfo).also {
                this@VideoTestJob.result = it
            }.also {
                it.toString()
            }
            this@VideoTestJob.resultLatch.countDown()
        }

        override fun onTestCancelled() {
        }

        // Each error overwrites the previous one, so only the last message is reported.
        override fun onError(error: String) {
            this@VideoTestJob.javaClass
            this@VideoTestJob.lastError = error
        }

        override fun onStatusChanged(status: VideoMeasurementStatus?) {
            status.toString()
        }

        override fun onFirstFrameRendered() {
        }
    }

    /**
     * Blocks the calling thread until a measurement arrives or stop() releases the latch, then
     * reports unless stop() already did.
     */
    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    override fun start(taskId: Long, taskName: String, dataEndpoint: String, manualExecution: Boolean) {
        super.start(taskId, taskName, dataEndpoint, manualExecution)
        val videoConfig = task().config.videoConfig
        val videoTestComponents = this.testFactory.create(
            videoConfig,
            task().config.backgroundConfig,
            this.deviceSdk,
            this.networkChecker,
            this.exoPlayerVersionChecker,
            this.exoPlayerVideoListenerFactory,
            this.exoPlayerEventListenerFactory,
            this.defaultHttpDataSourceFactoryProvider,
            this.dateTimeRepository,
            this.remoteUrlResponseMapper,
            this.liveVideoCheckerFactory,
            this.apiSecrets
        )
        this.components = videoTestComponents
        videoTestComponents.videoPlayer.toString()
        (this.components?.videoPlayer as? MessengerClient)?.playerListener = this

        val videoPlayer = videoTestComponents.videoPlayer
        val urlResolver = videoTestComponents.urlResolver
        // A null format becomes empty, so the isNotBlank checks below skip both resolvers and the
        // raw resource is played.
        val urlFormat = videoTestComponents.urlFormat ?: ""
        val remoteUrlResolver = videoTestComponents.remoteUrlResolver
        val resource = videoTestComponents.resource
        val urlResolverType = videoConfig.urlResolverType
        val platform = videoTestComponents.platform
        // Prefer the remote resolver when the platform supports it, then the local one, else play the resource as is
        val videoUrl = if (remoteUrlResolver != null && urlFormat.isNotBlank() &&
            BufferingPlayer.shouldResolveUrlRemotely(platform, urlResolverType)
        ) {
            // A null remote resolution becomes EmptyVideoUrl instead of falling back to the local
            // resolver.
            remoteUrlResolver.resolve(resource, urlFormat) ?: EmptyVideoUrl()
        } else if (urlResolver != null && urlFormat.isNotBlank()) {
            urlResolver.resolve(resource, urlFormat) ?: EmptyVideoUrl()
        } else {
            VideoUrl(videoTestComponents.resource)
        }

        videoPlayer.listener = this.videoListener
        // Reset so that a player reused from an earlier run is not treated as already finished.
        videoPlayer.isFinished.set(false)
        val type = videoPlayer.getMediaSourceType(videoUrl)
        val versionChecker = videoPlayer.exoPlayerVersionChecker
        // Only DASH and HLS depend on optional ExoPlayer classes, which are checked by name. Any
        // other type, including null, counts as available. For example, HLS without HlsMediaSource
        // records "HLS_LIBRARY_UNAVAILABLE".
        val isLibraryAvailable = when (type) {
            MediaSourceType.DASH -> versionChecker.isClassAvailable("com.google.android.exoplayer2.source.dash.DashMediaSource")
            MediaSourceType.HLS -> versionChecker.isClassAvailable("com.google.android.exoplayer2.source.hls.HlsMediaSource")
            else -> true
        }
        // Checks run in order: library, URL, connection. The first one that fails records its code
        // and finishes the test, skipping all setup below, and start() still waits on the latch
        // afterwards.
        if (!isLibraryAvailable) {
            videoPlayer.recordError("${type?.name}_LIBRARY_UNAVAILABLE")
            videoPlayer.finishTest()
        } else if (!videoUrl.isValid()) {
            // The error code tells a failed remote resolution apart from an empty local or raw
            // URL, using the player's own platform and config.
            if (BufferingPlayer.shouldResolveUrlRemotely(videoPlayer.platform, videoPlayer.testConfig.urlResolverType)) {
                videoPlayer.recordError("EMPTY_URL_RESOLVED_REMOTELY")
                videoPlayer.finishTest()
            } else {
                videoPlayer.recordError("EMPTY_URL")
                videoPlayer.finishTest()
            }
        } else if (!videoPlayer.connectionRepository.isConnected()) {
            videoPlayer.recordError("NO_CONNECTION")
            videoPlayer.finishTest()
        } else {
            val url = videoUrl.url
            Thread.currentThread().id
            Looper.myLooper()
            Looper.getMainLooper()
            videoPlayer.videoUrl = url
            videoPlayer.startTime = SystemClock.uptimeMillis()
            videoPlayer.listener?.onTestStarted()
            val progressThread = videoPlayer.progressThread
            // A new updater thread is made only when there is none or the old one was interrupted.
            // Priority 10 is Thread.MAX_PRIORITY.
            if (progressThread == null || progressThread.isInterrupted) {
                val thread = Thread(videoPlayer.progressUpdater)
                videoPlayer.progressThread = thread
                thread.priority = 10
                thread.name = "PROGRESS-UPDATER-THREAD"
                thread.start()
            }
            Callbacks().resolve(url, VideoHostCallback(videoPlayer))
            videoPlayer.addEvent("START_INITIALISATION", null)
            videoPlayer.initialisationStartTime = SystemClock.uptimeMillis()
            videoPlayer.prepare()
            // A timeout of zero or less turns the global timer off. A value of 30000 arms a 30000
            // ms countdown on the handler thread and logs it as an event.
            val globalTimeout = videoPlayer.testConfig.globalTimeout
            if (globalTimeout > 0L) {
                videoPlayer.remainingMillis = globalTimeout
                Handler(videoPlayer.handlerThread.looper).post(GlobalTestTimerStarter(videoPlayer))
                videoPlayer.addEvent("GLOBAL_TIMEOUT", globalTimeout.toInt())
            }
            // The countdowns are seeded and logged before PlayerTimerStarter is posted, so the
            // timer reads the configured values.
            videoPlayer.remainingMs = videoPlayer.testConfig.initialisationTimeout
            videoPlayer.addEvent("INITIALISATION_TIMEOUT", videoPlayer.remainingMs.toInt())
            videoPlayer.bufferingTimeRemainingMs = videoPlayer.testConfig.bufferingTimeout
            videoPlayer.addEvent("BUFFERING_TIMEOUT", videoPlayer.bufferingTimeRemainingMs.toInt())
            videoPlayer.addEvent("SEEKING_TIMEOUT", videoPlayer.testConfig.seekingTimeout.toInt())
            videoPlayer.videoInfoRequestTimeout = videoPlayer.testConfig.videoInfoRequestTimeout
            videoPlayer.addEvent("VIDEO_INFO_REQUEST_TIMEOUT", videoPlayer.videoInfoRequestTimeout.toInt())
            Handler(videoPlayer.handlerThread.looper).post(PlayerTimerStarter(videoPlayer))
            // Connectivity changes are reported to the player and its event recorder through
            // ClockAdapter.
            val connectionListener = ClockAdapter(videoPlayer, videoPlayer.eventRecorder)
            val connectivityMonitor = ProgressMonitor(videoPlayer.connectionRepository).apply { listener = connectionListener }
            videoPlayer.connectivityMonitor = connectivityMonitor
            connectivityMonitor.start()
            // Telephony signal updates are recorded against the same player through
            // SignalInfoReporter.
            val telephonyListener = SignalInfoReporter(videoPlayer, videoPlayer.eventRecorder)
            val telephonyMonitor = videoPlayer.telephonyMonitor
            telephonyMonitor.listener = telephonyListener
            telephonyMonitor.start2(videoPlayer.context)
            val trafficStatsMonitor = TrafficStatsMonitor(TrafficStatsProvider(), TrafficStatsCallback(videoPlayer))
            videoPlayer.trafficStatsMonitor = trafficStatsMonitor
            val trafficStatsThread = trafficStatsMonitor.thread
            // As with progress, a traffic thread starts only if there is none or the old one was
            // interrupted.
            if (trafficStatsThread == null || trafficStatsThread.isInterrupted) {
                val thread = Thread(TrafficStatsRunnable(trafficStatsMonitor))
                trafficStatsMonitor.thread = thread
                thread.name = "TRAFFIC-STATS-THREAD"
                thread.start()
            }
            // Playback begins only after the timers and monitors are running, so their events
            // cover the whole session.
            videoPlayer.startPlayback(videoUrl)
        }
        this.resultLatch.await()
        // If stop() already reported, return without touching task ids or state, so its outcome
        // stands.
        synchronized(this) {
            if (this.resultReported) {
                return
            }
            this.taskId = taskId
            this.taskName = taskName
            this.state = JobState.FINISHED
            reportResult()
        }
    }

    /**
     * Sends lastError to the listener, then records the task and marks the job ERROR.
     */
    fun fail(taskId: Long, taskName: String) {
        ((this.resultListener)?.onJobError(this.jobName, this.lastError))
        this.taskId = taskId
        this.taskName = taskName
        this.state = JobState.ERROR
    }

    override fun name(): String = this.jobName

    override fun getJobType(): String = this.jobName

    @Synchronized
    fun reportResult() {
        if (this.resultReported) {
            return
        }
        this.resultReported = true
        // Detached first, so player callbacks that come after reporting no longer reach this job.
        this.components?.videoPlayer?.listener = null
        // No measurement means failure: fail() reports lastError with the current task id.
        val result = this.result ?: run {
            this.fail(this.taskId, this.currentTaskName())
            return
        }
        // Seconds are turned into milliseconds. A startup delay of 1.5 s becomes 1500.0, and an
        // average stall of 0.25 s becomes 250.0.
        val completed = VideoJobResult.Completed(
            this.jobId(),
            this.taskId,
            this.currentTaskName(),
            JobType.VIDEO.name,
            this.dataEndpoint,
            this.dateTimeRepository.currentTimeMillis(),
            result.timeToFirstFrame,
            result.bufferingTime,
            result.bufferingCounter,
            result.playingTime,
            result.initialisationTime,
            result.testDuration,
            result.events,
            result.trafficEvents,
            result.platform,
            result.networkInterface,
            result.resource,
            result.requestedVideoLengthMillis,
            result.isPlaybackCompleted,
            result.requestedQuality,
            result.isLive,
            result.host,
            result.ip,
            result.bitrate,
            result.bytesDownloaded,
            result.mime,
            result.videoHeight,
            result.videoWidth,
            result.codec,
            result.frameRate,
            result.droppedFrames,
            result.startupDelaySeconds * 1000.0,
            result.stallingRatio,
            1000.0 * result.averageStallSeconds,
            result.stallCount,
            result.resolutionChangeCount,
            result.qualitySwitchCount,
            result.bufferingUpdatesEvents,
            result.errorCount,
            result.totalBytes
        )
        // The host and IP are stored under this task id in the shared job data store.
        this.sharedJobDataRepository.setRawValue(this.taskId, result.host)
        this.sharedJobDataRepository.setLabel(this.taskId, result.ip)
        this.resultListener?.onJobFinished(this.jobName, completed)
    }

    /**
     * Cancels the player and reports whatever result exists, or an error if there is none, before
     * the base stop runs.
     */
    override fun stop(taskId: Long, taskName: String) {
        this.components?.videoPlayer?.cancel()
        this.reportResult()
        super.stop(taskId, taskName)
        // The latch is released last in case the player reported nothing; whichever of stop() and
        // start() reports first does so alone, and a start() that comes second returns without
        // changing the state.
        this.resultLatch.countDown()
    }

    override fun onPlayerCreated(player: ExoPlayer) {
        player.toString()
        val messengerClient = this.components?.videoPlayer as? MessengerClient
    }
}
