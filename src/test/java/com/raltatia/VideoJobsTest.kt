package com.raltatia

import android.Manifest
import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.raltatia.sdk.data.video.ExoPlayerVideoPlayerSource
import com.raltatia.sdk.domain.job.JobState
import com.raltatia.standin.BackendStandIn
import com.raltatia.stub.HeadlessRenderersFactory
import com.raltatia.stub.VideoHostStub
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/**
 * The video jobs made by the job factory, playing the media stand-in's stream. The player runs on
 * its own threads; the test moves the device clock on while the job waits.
 */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {
    private val locator = ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) }
    private val host = VideoHostStub(4)

    init {
        ExoPlayerVideoPlayerSource.renderersFactory = HeadlessRenderersFactory()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
    }

    @After
    fun stopHost() = host.stop()

    private fun runNewVideoJob(timeout: Long, vararg items: RankedEntry, manual: Boolean = false) =
        runVideoJob(VideoConfig(items.toList(), timeout), "NEW_VIDEO", manual)

    @Test
    fun newVideoJobPlaysTheChosenStreamAndReportsStartAndBuffering() {
        // The last segment comes late, so playback stalls once after the first frame.
        host.delayFrom = 3
        host.segmentDelayMs = 3000
        // Weights 0 and 100: any roll picks the second item; its routine matches case-blind.
        val (job, events) = runNewVideoJob(
            120_000,
            RankedEntry(0, "SD", host.address() + "/missing.m3u8", "AKAMAI"),
            RankedEntry(100, "SD", host.hlsUrl(), "raltatia")
        )
        assertEquals(listOf("started NEW_VIDEO", "finished NEW_VIDEO"), events.seen)
        val result = events.results.single() as VideoJobResult.Result
        assertEquals(host.hlsUrl(), result.resource)
        assertEquals("RALTATIA", result.platform)
        assertTrue(result.timeToFirstFrame >= 0)
        assertEquals(1, result.bufferingCount)
        assertTrue(result.bufferingTime > 0)
        assertTrue(result.testDuration >= 4000)
        assertEquals("127.0.0.1", result.serverIp)
        assertEquals("127.0.0.1", locator.cacheStore().getLabel(job.jobId))
        assertEquals(JobState.FINISHED, job.state)
    }

    @Test
    fun newVideoJobEndsInErrorWhenTheStreamFailsOrTimesOut() {
        // A missing stream: the player's error releases it and the job's wait runs out.
        val (failed, failedEvents) = runNewVideoJob(500, RankedEntry(100, "SD", host.address() + "/missing.m3u8", "RALTATIA"))
        assertEquals(listOf("started NEW_VIDEO", "error NEW_VIDEO unknown"), failedEvents.seen)
        assertEquals(JobState.ERROR, failed.state)
        // A stream that never arrives: the player's timeout stops it and the job ends at once.
        host.segmentDelayMs = 3000
        val start = System.currentTimeMillis()
        val (_, timedOutEvents) = runNewVideoJob(1_000, RankedEntry(100, "SD", host.hlsUrl(), "RALTATIA"))
        assertEquals(listOf("started NEW_VIDEO", "error NEW_VIDEO unknown"), timedOutEvents.seen)
        assertTrue(System.currentTimeMillis() - start < 1_500)
    }

    @Test
    fun manualNewVideoJobDrivesTheHeldTestAndPlaysNothing() {
        val calls = mutableListOf<String>()
        ServiceLocator.INSTANCE.videoTestHolder().hold(object : VideoTestHolder.HeldTest {
            override fun onStart() { calls += "start" }
            override fun onStop() { calls += "stop" }
            override fun onReset() { calls += "reset" }
        })
        try {
            val (_, events) = runNewVideoJob(100, RankedEntry(100, "SD", host.hlsUrl(), "RALTATIA"), manual = true)
            assertEquals(listOf("started NEW_VIDEO", "error NEW_VIDEO unknown"), events.seen)
        } finally {
            ServiceLocator.INSTANCE.videoTestHolder().hold(null)
        }
        assertEquals(listOf("start", "stop", "stop"), calls)
        assertEquals(0, host.requests.get())
    }

    private fun runVideoJob(config: VideoConfig, type: String = "VIDEO", manual: Boolean = false, stopAfterMs: Long = 0): Pair<SpeedTestJob, JobsTest.Events> {
        val job = locator.jobFactory().create(type, "task")!!
        job.taskConfig = TaskConfig.empty().copy(videoConfig = config)
        val events = JobsTest.Events()
        job.listener = events
        val worker = Thread { job.execute(42, "task", "ep", manual) }
        worker.start()
        if (stopAfterMs > 0) Thread { Thread.sleep(stopAfterMs); job.stop(42, "task") }.start()
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
        return job to events
    }

    @Test
    fun videoJobPlaysTheHighestRankedStreamAndReportsStartBufferingAndBitrate() {
        host.delayFrom = 3
        host.segmentDelayMs = 3000
        val (job, events) = runVideoJob(VideoConfig(listOf(RankedEntry(10, "SD", host.address() + "/missing.m3u8", "AKAMAI"),
            RankedEntry(90, "SD", host.hlsUrl(), "RALTATIA")), 120_000))
        assertEquals(listOf("started VIDEO", "finished VIDEO"), events.seen)
        val result = events.results.single() as VideoJobResult.Completed
        assertEquals(host.hlsUrl(), result.resource)
        assertEquals("RALTATIA", result.platform)
        assertTrue(result.isPlaybackCompleted)
        assertTrue(result.timeToFirstFrame >= 0)
        assertEquals(1L, result.bufferingCount)
        assertTrue(result.bufferingTime > 0)
        assertTrue(result.bitrate > 0)
        assertEquals(JobState.FINISHED, job.state)
    }

    @Test
    fun aVideoJobStoppedWhilePlayingReportsOnceWithTheBitrateOfWhatPlayed() {
        // The last segment comes late, so the stop finds the stream stalled after it played.
        host.delayFrom = 3
        host.segmentDelayMs = 6000
        val (job, events) = runVideoJob(VideoConfig(listOf(RankedEntry(100, "SD", host.hlsUrl(), "RALTATIA")), 120_000), stopAfterMs = 2500)
        assertEquals(listOf("started VIDEO", "finished VIDEO", "stopped VIDEO"), events.seen)
        assertTrue((events.results.single() as VideoJobResult.Completed).bitrate > 0)
        assertEquals(JobState.STOPPED, job.state)
    }

    @Test
    fun videoJobEndsWithTheErrorOrTimeoutItMet() {
        fun events(config: VideoConfig) = (runVideoJob(config).second.results.single() as VideoJobResult.Completed).events
        // A missing stream: the player's error ends the test.
        val missing = events(VideoConfig(listOf(RankedEntry(100, "SD", host.address() + "/missing.m3u8", "RALTATIA")), 60_000))
        assertTrue(missing.contains("ERROR_CODE_IO_BAD_HTTP_STATUS"))
        // A stream that never arrives: the global countdown ends it, before the loading one.
        host.segmentDelayMs = 3000
        val late = events(VideoConfig(listOf(RankedEntry(100, "SD", host.hlsUrl(), "RALTATIA")), 60_000, globalTimeout = 1000))
        assertTrue(late.contains("TIMEOUT_GLOBAL_TEST") && !late.contains("FIRST_FRAME"))
        // No stream to play, then no connection: the test ends before playing.
        assertTrue(events(VideoConfig(listOf(RankedEntry(100, "SD", "", "RALTATIA")), 1000)).contains("EMPTY_URL"))
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        assertTrue(events(VideoConfig(listOf(RankedEntry(100, "SD", host.hlsUrl(), "RALTATIA")), 1000)).contains("NO_CONNECTION"))
    }

    @Test
    fun aStoredTaskWithBothVideoJobsPostsBothResults() {
        val standIn = BackendStandIn()
        try {
            val config = TaskConfig(videoConfig = VideoConfig(listOf(RankedEntry(100, "SD", host.hlsUrl(), "RALTATIA")), 60_000))
            val worker = Thread { JobsTest.runStoredTask(config, standIn.url() + "/results", "NEW_VIDEO", "VIDEO", "SEND_RESULTS") }
            worker.start()
            while (worker.isAlive) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(2)
            }
            val reports = JSONObject(standIn.requests.single().removePrefix("POST /results ")).getJSONArray("reports")
            val rows = (0 until reports.length()).map { reports.getJSONObject(it) }
            // The NEW_VIDEO result's row has its server IP, the VIDEO result's its bitrate.
            assertEquals(listOf(false to true, true to false), rows.map { it.has("video_server_ip") to it.has("video_bitrate") }.sortedBy { it.first })
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun dashCheckTakesOnlyAServedNonLiveManifest() {
        val checker = DashManifestChecker(Downloader(), ConnectionDetailsFetcher())
        assertTrue(checker.isValidDashUrl(host.dashUrl()))
        assertEquals(false, checker.isValidDashUrl(host.address() + "/dash/live.mpd"))
        assertEquals(false, checker.isValidDashUrl(host.address() + "/dash/moved.mpd"))
        assertEquals(false, checker.isValidDashUrl(host.hlsUrl()))
        assertEquals(false, checker.isValidDashUrl(host.address() + "/missing.mpd"))
    }

    @Test
    fun bandwidthMeterMeasuresTheStreamsBitrate() {
        val context = RuntimeEnvironment.getApplication()
        // Mode 3 on library 2.19 builds the legacy meter, whose estimates have no unknown-type entry.
        val config = AdaptiveConfig(0, 0, 0, 0f, 500_000, 2000, 3, 700_000, 1, 2, 3, 4, 5, 6, 7, 0, 0, 0)
        val meter = BandwidthMeterFactory(context, config, ExoPlayerVersionChecker(), RaltatiaNetworkTypeObserver(context))
            .createBandwidthMeter()
        assertTrue(meter is RaltatiaLegacyBandwidthMeter)
        assertEquals(1_000_000, meter.bitrateEstimate)
        val source = DefaultHttpDataSource.Factory().createDataSource()
        source.addTransferListener(meter.transferListener!!)
        source.open(DataSpec(Uri.parse(host.address() + "/hls/seg0.ts")))
        val buffer = ByteArray(4096)
        var bytes = 0L
        while (source.read(buffer, 0, buffer.size).also { if (it > 0) bytes += it } >= 0) Unit
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        source.close()
        assertEquals(bytes * 8000 / 2000, meter.bitrateEstimate)
    }
}
