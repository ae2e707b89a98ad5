package com.raltatia

/**
 * The old VIDEO job's result from its player's stream statistics.
 */
class VideoMeasurementResultMapper {
    fun map(stats: StreamStats): VideoMeasurementResult = VideoMeasurementResult().apply {
        timeToFirstFrame = stats.firstFrameTimeMs
        bufferingTime = stats.bufferingTimeMs
        bufferingCounter = stats.bufferingCount.toLong()
        initialisationTime = stats.setupTimeMs
        testDuration = stats.totalTimeMs
        events = stats.events
        trafficEvents = stats.trafficEvents
        platform = stats.platform
        resource = stats.resourceId ?: ""
        isPlaybackCompleted = stats.completed
        host = stats.host
        ip = stats.ipAddress
        bitrate = stats.bitrate
        bytesDownloaded = stats.bytesReceived
        timeoutReason = if (stats.timedOut) 1 else 0
    }
}
