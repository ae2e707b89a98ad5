package com.raltatia

import android.net.TrafficStats
import com.raltatia.sdk.data.signal.usage.DataDirection
import com.raltatia.sdk.data.signal.usage.DataInterface
import com.raltatia.sdk.data.signal.usage.DataUnit

/**
 * The device's traffic counters since boot, as TrafficStats keeps them. Counts by day are not kept
 * there, so those read -1 (TrafficStats.UNSUPPORTED).
 */
class DataUsageRepository : DataUsageSource {
    override fun getMobileBytes(): Long = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()

    override fun getTotalBytes(): Long = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()

    /**
     * Wi-Fi is the total less the mobile count; dropped packets are not counted, so they are null.
     */
    override fun getUsage(dataInterface: DataInterface, dataDirection: DataDirection, dataUnit: DataUnit): Long? {
        val rx = dataDirection == DataDirection.RX
        val mobile = when (dataUnit) {
            DataUnit.BYTES -> if (rx) TrafficStats.getMobileRxBytes() else TrafficStats.getMobileTxBytes()
            DataUnit.PACKETS -> if (rx) TrafficStats.getMobileRxPackets() else TrafficStats.getMobileTxPackets()
            DataUnit.DROPPED -> return null
        }
        if (dataInterface == DataInterface.CELL) return mobile
        val total = when (dataUnit) {
            DataUnit.BYTES -> if (rx) TrafficStats.getTotalRxBytes() else TrafficStats.getTotalTxBytes()
            else -> if (rx) TrafficStats.getTotalRxPackets() else TrafficStats.getTotalTxPackets()
        }
        return total - mobile
    }

    override fun getBytesForDay(day: Int): Long = TrafficStats.UNSUPPORTED.toLong()

    override fun getRxBytes(day: Int): Long = TrafficStats.UNSUPPORTED.toLong()

    override fun getWifiBytes(day: Int): Long = TrafficStats.UNSUPPORTED.toLong()
}
