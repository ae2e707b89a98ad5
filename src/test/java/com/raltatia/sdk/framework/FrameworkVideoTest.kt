package com.raltatia.sdk.framework

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Looper
import com.raltatia.ModuleConfig
import com.raltatia.QoSTestResult
import com.raltatia.ServiceLocator2
import com.raltatia.TestStatus2
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The framework's MediaPlayer video test, started from a worker thread as the test scheduler starts
 * it. Its player reports on the main looper, which the test runs meanwhile; Robolectric's player
 * plays the media registered for the URL.
 */
@RunWith(RobolectricTestRunner::class)
class FrameworkVideoTest {
    private val context = RuntimeEnvironment.getApplication()
    private val url = "http://127.0.0.1:9/v.mp4"

    @Before
    fun setUp() {
        SdkState.context = context
    }

    @After
    fun tearDown() {
        // the telephony provider the connection check made holds this test's context
        ServiceLocator2::class.java.getDeclaredField("provider").apply { isAccessible = true }.set(null, null)
        SdkState.context = null
    }

    private fun media(durationMs: Int) = ShadowMediaPlayer.MediaInfo(durationMs, 200).also {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), it)
    }

    private fun runOnWorker(block: () -> Unit) {
        val worker = Thread(block)
        worker.start()
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(2)
        }
    }

    /** The media entry; its rank is the test's timeout in seconds. */
    private fun entry(timeoutSeconds: Int) = ModuleConfig(1, url, timeoutSeconds, 0, 0, "vt1", arrayListOf(), arrayListOf(),
        arrayListOf(), arrayListOf(), arrayListOf(), "", "", 10, arrayListOf(), 0, "m", null)

    private fun runThroughExecutor(timeoutSeconds: Int): QoSTestResult {
        var result: QoSTestResult? = null
        runOnWorker { result = TestExecutor().runVideoTest(context, entry(timeoutSeconds), null, "imei", true) }
        return result!!
    }

    @Test
    fun videoTestPlaysTheMediaAndReportsStartBufferingAndBitrate() {
        media(3000).scheduleBufferUnderrunAtOffset(1000, 500)
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000")
        val statuses = mutableListOf<Int>()
        val test = VideoTest(context, url, entry(10), VideoTestRunner.StatusListener { statuses += it })
        runOnWorker {
            test.start()
            while (statuses.isEmpty()) Thread.sleep(5)
        }
        assertEquals(listOf(TestStatus2.COMPLETED.value), statuses)
        assertTrue(test.startupLatency >= 200)
        assertEquals(1, test.stallEvents.size)
        assertEquals(500, (test.stallEvents[0] as VideoTest.StallEvent).duration)
        assertEquals(800.0, test.duration, 0.0)
        assertEquals("127.0.0.1", test.hostAddress)
        assertTrue(test.getResultString().startsWith("[800.000000,"))
    }

    @Test
    fun executorReportsOnlyAFailedOrTimedOutTest() {
        // Played to the end and released: no error details, though the executor ends the test.
        media(1000)
        assertNull(runThroughExecutor(10).errorDetails)
        // Still playing at the entry's timeout: stopped as timed out.
        media(3_600_000)
        val start = System.currentTimeMillis()
        assertNotNull(runThroughExecutor(1).errorDetails)
        assertTrue(System.currentTimeMillis() - start < 5_000)
        // A stream the player fails on.
        media(3000).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO)
        assertNotNull(runThroughExecutor(10).errorDetails)
    }
}
