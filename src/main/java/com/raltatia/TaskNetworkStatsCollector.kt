/*
 * Holds the configuration for a named task together with mutable traffic counters and timestamps.
 * networkType is read once from telephony when the object is built. The byte counters and times
 * start at -1. Equality and hashing use the same subset of the fields.
 */
package com.raltatia

class TaskNetworkStatsCollector(val telephony: PhoneState,
                                val dataUsageReader: DataUsageSource,
                                val dateTimeRepository: DateTimeRepository,
                                val networkStateRepository: NetworkStateRepository,
                                val taskName: String,
                                val isRoaming: Boolean,
                                val maxRetries: Int,
                                val isEnabled: Boolean) {

    /**
     * This value is taken at construction, so later network changes show up only if it is
     * reassigned.
     */
    var networkType: Int = telephony.networkType()
    /**
     * -1 is the starting value for these four fields until something assigns them.
     */
    var rxBytesStart: Long = -1
    var txBytesStart: Long = -1
    var lastTimestamp = -1L
    var lastReportedTime = -1L

    /**
     * telephony, networkStateRepository, txBytesStart and lastTimestamp are left out, so two
     * collectors that differ only in those fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TaskNetworkStatsCollector

        if (dataUsageReader != other.dataUsageReader) return false
        if (dateTimeRepository != other.dateTimeRepository) return false
        if (taskName != other.taskName) return false
        if (isRoaming != other.isRoaming) return false
        if (maxRetries != other.maxRetries) return false
        if (networkType != other.networkType) return false
        if (rxBytesStart != other.rxBytesStart) return false
        if (lastReportedTime != other.lastReportedTime) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    /**
     * Uses exactly the fields that equals compares, so equal objects hash alike; because several
     * are vars, changing them while the object is a key in a hash-based collection changes its
     * hash.
     */
    override fun hashCode(): Int {
        var result = dataUsageReader.hashCode()
        result = 31 * result + dateTimeRepository.hashCode()
        result = 31 * result + taskName.hashCode()
        result = 31 * result + isRoaming.hashCode()
        result = 31 * result + maxRetries
        result = 31 * result + networkType
        result = 31 * result + rxBytesStart.hashCode()
        result = 31 * result + lastReportedTime.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }
}
