package com.raltatia

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Clock
import kotlin.math.sqrt

/**
 * Bandwidth estimate for the player: the weighted median of the network transfer rates in a
 * sliding window, each transfer weighted by the square root of its bytes. Until 2 s or 512 KiB
 * were measured it is the configured estimate for the current network type (the unknown type's,
 * else 1 Mbit/s), which it goes back to on a network type change when resetOnNetworkTypeChange.
 */
open class RaltatiaBandwidthMeter(
    context: Context,
    private val initialBitrateEstimates: Map<Int, Long>,
    slidingWindowMaxWeight: Int,
    private val clock: Clock,
    private val resetOnNetworkTypeChange: Boolean,
    networkTypeObserver: RaltatiaNetworkTypeObserver
) : BandwidthMeter, TransferListener {
    private val eventDispatcher = BandwidthMeter.EventListener.EventDispatcher()
    private val slidingPercentile = WeightedPercentile(slidingWindowMaxWeight)
    private var streamCount = 0
    private var sampleStartTimeMs = 0L
    private var sampleBytesTransferred = 0L
    private var totalElapsedTimeMs = 0L
    private var totalBytesTransferred = 0L
    private var lastReportedBitrateEstimate = 0L
    private var networkType = networkTypeObserver.networkType
    private var bitrateEstimate = initialBitrateEstimate(networkType)
    // Held here, as the observer keeps it only weakly, so changes arrive while the meter lives.
    private val networkTypeListener = networkTypeObserver.register(::onNetworkTypeChanged)

    private fun initialBitrateEstimate(networkType: Int): Long =
        initialBitrateEstimates[networkType] ?: initialBitrateEstimates[C.NETWORK_TYPE_UNKNOWN] ?: 1_000_000L

    @Synchronized
    private fun onNetworkTypeChanged(networkType: Int) {
        if (this.networkType == networkType || !resetOnNetworkTypeChange) {
            return
        }
        this.networkType = networkType
        bitrateEstimate = initialBitrateEstimate(networkType)
        val nowMs = clock.elapsedRealtime()
        val sampleElapsedTimeMs = if (streamCount > 0) (nowMs - sampleStartTimeMs).toInt() else 0
        maybeNotifyBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate)
        sampleStartTimeMs = nowMs
        sampleBytesTransferred = 0
        totalBytesTransferred = 0
        totalElapsedTimeMs = 0
        slidingPercentile.reset()
    }

    @Synchronized
    override fun getBitrateEstimate(): Long = bitrateEstimate

    override fun getTransferListener(): TransferListener = this

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) =
        eventDispatcher.addListener(eventHandler, eventListener)

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) =
        eventDispatcher.removeListener(eventListener)

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) = Unit

    @Synchronized
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (!isNetwork) {
            return
        }
        if (streamCount == 0) {
            sampleStartTimeMs = clock.elapsedRealtime()
        }
        streamCount++
    }

    @Synchronized
    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        if (isNetwork) {
            sampleBytesTransferred += bytesTransferred
        }
    }

    @Synchronized
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (!isNetwork || streamCount == 0) {
            return
        }
        val nowMs = clock.elapsedRealtime()
        val sampleElapsedTimeMs = (nowMs - sampleStartTimeMs).toInt()
        totalElapsedTimeMs += sampleElapsedTimeMs
        totalBytesTransferred += sampleBytesTransferred
        if (sampleElapsedTimeMs > 0) {
            val bitsPerSecond = sampleBytesTransferred * 8000f / sampleElapsedTimeMs
            slidingPercentile.add(sqrt(sampleBytesTransferred.toDouble()).toInt(), bitsPerSecond)
            if (totalElapsedTimeMs >= 2000 || totalBytesTransferred >= 524288) {
                bitrateEstimate = slidingPercentile.getPercentile().toLong()
            }
            maybeNotifyBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate)
            sampleStartTimeMs = nowMs
            sampleBytesTransferred = 0
        }
        streamCount--
    }

    private fun maybeNotifyBandwidthSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
        if (elapsedMs == 0 && bytesTransferred == 0L && bitrateEstimate == lastReportedBitrateEstimate) {
            return
        }
        lastReportedBitrateEstimate = bitrateEstimate
        eventDispatcher.bandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate)
    }
}

/**
 * The meter built for player libraries from 2.12 on; it measures as RaltatiaBandwidthMeter does.
 */
class RaltatiaLegacyBandwidthMeter(
    context: Context,
    initialBitrateEstimates: Map<Int, Long>,
    slidingWindowMaxWeight: Int,
    clock: Clock,
    resetOnNetworkTypeChange: Boolean,
    networkTypeObserver: RaltatiaNetworkTypeObserver
) : RaltatiaBandwidthMeter(context, initialBitrateEstimates, slidingWindowMaxWeight, clock, resetOnNetworkTypeChange, networkTypeObserver)
