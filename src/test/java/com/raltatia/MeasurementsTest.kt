package com.raltatia

import com.raltatia.standin.BackendStandIn
import org.junit.After
import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The measurement helpers against the stand-in servers: their limits and timeouts.
 */
@RunWith(RobolectricTestRunner::class)
class MeasurementsTest {
    private val standIn = BackendStandIn()

    @After
    fun stop() = standIn.stop()

    /** Sends the numbered packets to the UDP echo and reads them back with a bounded reader. */
    private fun echo(sent: Int, rounds: Int, perRound: Int): List<Int> {
        val channel = DatagramChannel.open().connect(InetSocketAddress("127.0.0.1", standIn.udpPort()))
        val done = CountDownLatch(1)
        var received: List<Int> = emptyList()
        val config = ProbeConfig().apply { roundCount = rounds; packetsPerRound = perRound; packetBufferSize = 25 }
        val reader = BoundedDatagramTask(config, channel, object : Handler2 {
            override fun onPingResults(result: List<UdpPacket>) { received = result.map { it.sequenceNumber }; done.countDown() }
            override fun onPingResult(packet: UdpPacket) = Unit
            override fun onPingComplete() = Unit
            override fun onPingError(e: Exception) = Unit
        }, null)
        repeat(sent) { seq ->
            channel.write(ByteBuffer.allocate(25).put(ByteArray(4)).putShort(seq.toShort()).putShort(0).putLong(0).putLong(0).put(1).flip())
        }
        Thread(DelayedCallback(reader, ElapsedClock.elapsedRealtimeNanos())).start()
        done.await(10, TimeUnit.SECONDS)
        return received
    }

    private fun speedTest(config: SpeedTestConfig): SpeedMeasurementResult {
        val done = CountDownLatch(1)
        val result = SpeedMeasurementResult(0, 0, emptyList())
        SpeedTestFactory().createSpeedTest(SpeedTestConfigMapper().map(config), null).apply {
            addListener(object : BaseSpeedTest.Callback {
                override fun onComplete() = done.countDown()
                override fun onError(e: Exception) = Unit
            })
            run(result, RuntimeEnvironment.getApplication())
        }
        done.await(20, TimeUnit.SECONDS)
        return result
    }

    @Test
    fun latencyPingsEachServerAndAFailedPingCountsMinusOne() {
        val closed = BackendStandIn().apply { stop() }.url()
        val result = speedTest(SpeedTestConfig(listOf(TestServer(standIn.url() + "/ping", "up"), TestServer("$closed/ping", "down")), 3, 2_000))
        assertEquals(listOf("up", "down"), result.samples.map { it.endpoint.name })
        assertTrue(result.samples[0].results.all { it > 0 } && result.samples[0].results.size == 3)
        assertEquals(listOf(-1f, -1f, -1f), result.samples[1].results)
        assertEquals("127.0.0.1", result.samples[0].dataTag)
    }

    @Test
    fun theDownloadEndsAtItsByteCapOrItsDuration() {
        val server = { size: Long -> listOf(TestServer(standIn.url() + "/download?bytes=$size", "file")) }
        val capped = speedTest(SpeedTestConfig(server(50_000_000), 0, 5_000, 20_000, downloadThreads = 2, maxDownloadSize = 1_000_000))
        assertTrue(capped.appBytes in 1_000_000 until 50_000_000)
        val started = System.currentTimeMillis()
        val whole = speedTest(SpeedTestConfig(server(300_000), 0, 5_000, 20_000, downloadThreads = 1))
        // All data read long before the duration; the first chunk is read but not counted.
        assertTrue(System.currentTimeMillis() - started < 10_000 && whole.appBytes in 300_000L - 8192 until 300_000L)
        val timedOut = speedTest(SpeedTestConfig(server(2_000_000_000), 0, 5_000, 300, downloadThreads = 1))
        assertTrue(timedOut.appBytes in 1 until 2_000_000_000)
    }

    /** Runs the upload test; returns how it ended (ready with a result, or done without) and the result. */
    private fun upload(url: String, durationMs: Long, cap: Int): Pair<String, SpeedMeasurementResult> {
        val ended = CountDownLatch(1)
        var how = ""
        val result = SpeedMeasurementResult(0, 0, emptyList())
        val config = SpeedTestConfigMapper().map(SpeedTestConfig(listOf(TestServer(url, "up")), 0, 2_000, durationMs, uploadThreads = 2, maxUploadSize = cap))
        SpeedTestFactory().create(config, false, object : BaseSpeedTest.TestListener {
            override fun onReady() { how = "ready"; ended.countDown() }
            override fun onDone() { how = "done"; ended.countDown() }
            override fun notifyProgress(measurementResult: SpeedMeasurementResult?) = Unit
            override fun notifyResult(measurementResult: SpeedMeasurementResult?) = Unit
        }, null).start(result, RuntimeEnvironment.getApplication())
        ended.await(20, TimeUnit.SECONDS)
        return how to result
    }

    @Test
    fun theUploadEndsAtItsCapOrDurationAndWithoutAResultWhenNothingCouldBeSent() {
        val started = System.currentTimeMillis()
        val (capped, cappedResult) = upload(standIn.url() + "/upload", 15_000, 2_000_000)
        assertEquals("ready", capped)
        assertTrue(System.currentTimeMillis() - started < 10_000 && cappedResult.appBytes >= 2_000_000)
        val (timed, timedResult) = upload(standIn.url() + "/upload", 300, 0)
        assertTrue(timed == "ready" && timedResult.appBytes > 0 && timedResult.host == "127.0.0.1")
        val closed = BackendStandIn().apply { stop() }.url()
        assertEquals("done", upload("$closed/upload", 300, 0).first)
    }

    @Test
    fun theLastFlowEndingAfterTheCapLeavesTheEndToTheTimeoutTask() {
        var how = ""
        val config = SpeedTestConfigMapper().map(SpeedTestConfig(listOf(TestServer(standIn.url() + "/upload", "up")), 0, 2_000, 15_000, uploadThreads = 1, maxUploadSize = 1))
        val source = SpeedTestFactory().create(config, false, object : BaseSpeedTest.TestListener {
            override fun onReady() = Unit
            override fun onDone() { how = "done" }
            override fun notifyProgress(measurementResult: SpeedMeasurementResult?) = Unit
            override fun notifyResult(measurementResult: SpeedMeasurementResult?) = Unit
        }, null)
        val test = UploadSpeedTest(15_000, 1, config, RequestFactory(config.preferredServers[0], 2_000), EventLog(), null, null, 0, 8192, 0, 8192) { }
        source.speedResult = SpeedMeasurementResult(0, 0, emptyList())
        test.measurementResult = source.speedResult
        // The timer is busy, so the timeout task the cap schedules has not run when the flow ends.
        val busy = CountDownLatch(1)
        test.timer.schedule(object : java.util.TimerTask() { override fun run() { busy.await() } }, 0)
        source.activeFlows.set(1)
        source.runFlow(test)
        busy.countDown()
        assertEquals("", how)
        assertTrue(test.completed.get() && standIn.uploadedBytes.get() >= 8192)
    }

    @Test
    fun theDatagramReaderStopsAtRoundsTimesPacketsOrAtItsTimeout() {
        assertEquals(listOf(0, 1, 2, 3), echo(sent = 6, rounds = 2, perRound = 2))
        // Two of three expected echoes: the reader's channel is closed after its 5 s timeout.
        assertEquals(listOf(0, 1), echo(sent = 2, rounds = 1, perRound = 3))
    }
}
