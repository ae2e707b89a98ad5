/*
 * Runs one video playback test as a job and reports its result. execute picks a config entry with
 * a roll seeded by the job id and resolves its platform and URL. It then either drives the manual
 * test already held, or builds a fresh ExoPlayer source on a reused handler thread and starts
 * playback. Afterwards it blocks on a one-shot latch until a state callback, finishWithError or
 * the timeout releases it. The callbacks share latestTestData and hasResult; only onStateEntered
 * sets hasResult to true, so only that path produces a completed result, and every other path
 * finishes with an error.
 */
package com.raltatia

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.data.video.ExoPlayerVideoPlayerSource
import com.raltatia.sdk.domain.job.JobState
import com.raltatia.sdk.domain.video.VideoPlatform
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class NewVideoTestJob(
    val videoResourceFetcher: YoutubeFetchConfig,
    val sharedJobDataRepository: CacheStore,
    val videoTestResultProcessor: StateHolder,
    val headlessVideoPlayer: VideoPlayerController,
    val crashReporter: LogSink,
    jobIdFactory: EmptyMarkerClass
) : SpeedTestJob(jobIdFactory), StateHolder.StateListener {

    /**
     * Written by the state callbacks and read by execute after the wait.
     */
    var latestTestData: ConnectionState? = null
    /**
     * Count of one: the first countDown releases execute, and later calls have no effect.
     */
    val resultLatch: CountDownLatch = CountDownLatch(1)

    var defaultStatus: String = "unknown"

    val hasResult: AtomicBoolean = AtomicBoolean(false)

    val jobTypeName = JobType.NEW_VIDEO.name

    override fun execute(jobId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(jobId, taskName, dataEndpoint, isManualExecution)
        videoTestResultProcessor.listener = this

        val jobResultConfig = jobResult.resultConfig
        val videoTestConfiguration = jobResultConfig.videoConfig

        // Seeding with the job id makes the same job id always roll the same value, from 1 to 100.
        val targetPlatformStat = Random(jobId).nextInt(100) + 1

        val videoConfig = videoTestConfiguration

        val weightedConfigItems = videoConfig.items.sortedWith(RankedEntryComparator())

        // Each item's weight becomes the running total, so the items split the range of the roll
        var sum = 0
        // Example: weights 30, 50 and 20 give probability values 30, 80 and 100 on the copies.
        val config = mutableListOf<RankedEntry>().apply {
            weightedConfigItems.forEach {
                sum += it.weight
                add(it.copy(probability = sum))
            }
        }

        // The first entry whose weight is at least the roll wins; if none is, random() picks any
        // entry, and an empty list makes random() throw NoSuchElementException.
        val videoConfigItem = config.firstOrNull { targetPlatformStat <= it.weight }
            ?: config.random()

        // Upper-casing with Locale.US keeps the match independent of the device language; the
        // first platform whose name contains this text is used, otherwise UNKNOWN.
        val platformName = videoConfigItem.platform.uppercase(Locale.US)
        val videoPlatform = VideoPlatform.values()
            .firstOrNull { it.platformName.contains(platformName) } ?: VideoPlatform.UNKNOWN

        val videoUrl = when (videoPlatform) {
            VideoPlatform.YOUTUBE -> {
                // The fetched link is played; without one, the item's own link is.
                videoResourceFetcher.youTubeUrlResourceFetcher.fetch(videoConfigItem) ?: videoConfigItem.url
            }
            // These platforms play the entry's URL unchanged; every other platform, UNKNOWN
            // included, falls to the logged branch below.
            VideoPlatform.RALTATIA,
            VideoPlatform.FACEBOOK,
            VideoPlatform.NETFLIX,
            VideoPlatform.CLOUDFRONT,
            VideoPlatform.CLOUDFLARE,
            VideoPlatform.GOOGLECLOUD,
            VideoPlatform.AKAMAI -> {
                videoConfigItem.url
            }
            else -> {
                videoResourceFetcher.crashReporter.logWarning("Try to get unknown video routine resource - $videoConfigItem")
                videoConfigItem.url
            }
        }
        val timeout = videoTestConfiguration.timeout

        val videoResource = VideoResource(videoUrl, timeout, videoPlatform)

        val serviceLocator = ServiceLocator.INSTANCE
        val activeTest = serviceLocator.videoTestHolder().currentTest()
        // A manual run with a test already held reuses that test and builds no headless player.
        if (isManual && activeTest != null) {
            val currentTest = serviceLocator.videoTestHolder().currentTest()
            currentTest?.onStart()
            currentTest?.onStop()
        } else {
            // Looper.prepare is only called when this thread has no looper yet, since preparing a
            // second time on a thread throws.
            val looper = Looper.myLooper() ?: run {
                Looper.prepare()
                Looper.myLooper()
            }

            // Without a looper the job ends at once; finishWithError also releases the latch.
            looper ?: run {
                val message = "[$taskName:$jobId] Prepared looper is null"
                crashReporter.logWarning(message)

                finishWithError(jobId, taskName)
                return
            }

            // The player thread is started once and kept on headlessVideoPlayer, so later runs
            // reuse it; each run gets a new player source bound to it.
            var playerThread = headlessVideoPlayer.handlerThread
            if (playerThread == null) {
                playerThread = HandlerThread("headless-player-thread")
                playerThread.start()
                headlessVideoPlayer.handlerThread = playerThread
            }
            val factory = headlessVideoPlayer.videoPlayerSourceFactory
            val playerLooper = playerThread.looper
            val player = ExoPlayerVideoPlayerSource(
                factory.context,
                factory.mediaSourceProvider,
                VideoPlayerState(),
                Handler(playerLooper),
                factory.timeProvider,
                factory.executor,
                factory.videoEventListenerFactory,
                factory.exoPlayerVersionChecker
            )
            player.listener = headlessVideoPlayer
            player.videoResource = videoResource
            player.eventRecorder.clear()
            player.log("NEW VIDEO TEST START")
            // elapsedRealtime is monotonic, so changes to the wall clock do not skew the test
            // timings.
            player.testStartTime = SystemClock.elapsedRealtime()
            player.log("START_INITIALISATION")
            player.initialise(videoResource)
            player.log("END_INITIALISATION")
            // Stored here so that interrupt can reach the running player.
            headlessVideoPlayer.videoPlayerSource = player
            player.listener = headlessVideoPlayer

            // initialise must leave both a media source and a player in place, or an
            // IllegalStateException escapes execute.
            headlessVideoPlayer.videoPlayerSource?.let { activePlayer ->
                val mediaSource = activePlayer.mediaSource
                    ?: throw IllegalStateException("Video player media source must be initialised before playing")
                val exoPlayer = activePlayer.exoPlayer
                    ?: throw IllegalStateException("Video player must be initialised before playing")
                // Prepare must come before playWhenReady so playback starts once buffering allows;
                // the player is used on its own thread.
                Handler(playerLooper).post { exoPlayer.prepare(mediaSource, true, true) }
                val url = activePlayer.videoResource?.url
                if (url == null) {
                    activePlayer.listener?.onError(IllegalStateException("Video resource is null"))
                } else {
                    activePlayer.executor.execute(VideoResourceTask(activePlayer, url))
                }
                // Taken on this thread just after posting prepare, not when the player thread runs
                // it.
                activePlayer.playerReadyTime = SystemClock.elapsedRealtime()
                activePlayer.log("PLAYER_READY")
                // Both posts go to the same looper queue, which runs them in posting order, so
                // prepare runs first.
                Handler(playerLooper).post { exoPlayer.playWhenReady = true }
                activePlayer.listener?.onPlaybackStarted()
            }
        }

        // Wait for a result callback, at most one and a half times the configured timeout
        val timeoutMsInv = (videoConfig.timeout * 1.5).toLong()
        // Example: a timeout of 20000 waits up to 30000 ms; if the wait runs out, execute carries
        // on with whatever hasResult and latestTestData hold.
        resultLatch.await(timeoutMsInv, TimeUnit.MILLISECONDS)

        this.jobId = jobId
        this.taskName = taskName
        this.state = JobState.FINISHED

        // Detached first, so callbacks that arrive later no longer touch this job.
        videoTestResultProcessor.listener = null

        serviceLocator.videoTestHolder().currentTest()?.onStop()

        val testData = latestTestData
        if (testData != null && hasResult.get()) {
            // Fields this test does not measure are filled with -1, empty strings, "-" or false.
            val jobResult = VideoJobResult.Result(
                userId(),
                this.jobId,
                currentTaskName(),
                JobType.NEW_VIDEO.name,
                this.dataEndpoint,
                testData.timeToFirstFrame,
                testData.bufferingTime,
                testData.bufferingCount,
                -1L,
                -1L,
                -1L,
                -1L,
                testData.resourceUrl,
                "",
                testData.platform.platformName,
                "",
                "",
                -1L,
                false,
                "",
                false,
                testData.publicIp,
                testData.serverIp,
                testData.testDuration,
                -1L,
                "-",
                -1,
                -1,
                "",
                -1,
                -1,
                -1.0,
                -1.0,
                -1.0,
                -1,
                -1,
                -1,
                "",
                -1,
                -1L
            )
            // Stores the public and server IPs under this job id for use by other jobs.
            sharedJobDataRepository.setRawValue(this.jobId, testData.publicIp)
            sharedJobDataRepository.setLabel(this.jobId, testData.serverIp)
            jobMetricsRecorder?.onJobCompleted(jobTypeName, jobResult)
        } else {
            // The latch is already past here, so the countDown inside has no effect.
            finishWithError(this.jobId, currentTaskName())
        }
    }

    /**
     * Clears hasResult, reports an error with the default status and marks the job ERROR;
     * releasing the latch lets a waiting execute return at once.
     */
    fun finishWithError(jobId: Long, taskName: String) {
        hasResult.set(false)
        jobMetricsRecorder?.onJobError(jobTypeName, defaultStatus)
        this.jobId = jobId
        this.taskName = taskName
        this.state = JobState.ERROR
        resultLatch.countDown()
    }

    /**
     * Releases the wait but clears hasResult, so a run that ends through this callback finishes
     * with an error.
     */
    override fun onStateUpdated(videoTestData: ConnectionState) {
        hasResult.set(false)
        latestTestData = videoTestData
        resultLatch.countDown()
    }

    override fun getJobType(): String = jobTypeName

    /**
     * Only records the data; it does not release the wait.
     */
    override fun onStateExited(videoTestData: ConnectionState) {
        latestTestData = videoTestData
    }

    /**
     * Clears hasResult so that any later release ends in the error path; a manual run resets the
     * held test, while a headless run notifies and stops its player.
     */
    override fun interrupt(jobId: Long, taskName: String) {
        super.interrupt(jobId, taskName)
        hasResult.set(false)
        val serviceLocator = ServiceLocator.INSTANCE
        val activeTest = serviceLocator.videoTestHolder().currentTest()
        if (isManual && activeTest != null) {
            serviceLocator.videoTestHolder().currentTest()?.onReset()
        } else {
            headlessVideoPlayer.videoPlayerSource?.apply {
                log("INTENTIONAL_INTERRUPT")
                listener?.onStopped()
                driving()
            }
        }
    }

    /**
     * The only path that sets hasResult, so it is the only callback that leads to a completed
     * result.
     */
    override fun onStateEntered(videoTestData: ConnectionState) {
        hasResult.set(true)
        latestTestData = videoTestData
        resultLatch.countDown()
    }
}
