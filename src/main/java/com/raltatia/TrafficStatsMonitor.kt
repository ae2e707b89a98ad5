package com.raltatia

import android.os.Process
import com.raltatia.sdk.framework.TestRunState

/**
 * Samples the app's received bytes once a second on its own thread during a video test.
 */
class TrafficStatsMonitor(val provider: TrafficStatsProvider, val callback: TrafficStatsCallback) {
    var thread: Thread? = null
}

class TrafficStatsProvider {
    fun rxBytes(): Long = TestRunState.getTrafficBytes(false, 1, Process.myUid())
}

/**
 * Records each sample among the player's traffic events.
 */
class TrafficStatsCallback(val player: BufferingPlayer) {
    fun onSample(rxBytes: Long) {
        player.trafficRecorder.addEvent("RX_BYTES", arrayOf(SpeedTestEvents.NameValuePair("VALUE", rxBytes)), player.getTimestamp())
    }
}

class TrafficStatsRunnable(val monitor: TrafficStatsMonitor) : Runnable {
    override fun run() {
        while (!Thread.currentThread().isInterrupted) {
            monitor.callback.onSample(monitor.provider.rxBytes())
            try {
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                return
            }
        }
    }
}
