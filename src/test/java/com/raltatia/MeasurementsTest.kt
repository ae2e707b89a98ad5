package com.raltatia

import com.raltatia.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    @Test
    fun theDatagramReaderStopsAtRoundsTimesPacketsOrAtItsTimeout() {
        assertEquals(listOf(0, 1, 2, 3), echo(sent = 6, rounds = 2, perRound = 2))
        // Two of three expected echoes: the reader's channel is closed after its 5 s timeout.
        assertEquals(listOf(0, 1), echo(sent = 2, rounds = 1, perRound = 3))
    }
}
