package com.raltatia

typealias VideoResult = VideoJobResult.Result

/**
 * Results of the video jobs. Values a job did not measure are -1, "" or false.
 */
sealed class VideoJobResult : JobResult() {

    /**
     * Result of the new video job, in the order the job passes its values.
     */
    data class Result(
        override val id: Long,
        override val taskId: Long,
        override val taskName: String,
        override val jobType: String,
        override val dataEndpoint: String,
        val timeToFirstFrame: Long,
        val bufferingTime: Long,
        val bufferingCount: Int,
        val playingTime: Long,
        val initialisationTime: Long,
        val seekingTime: Long,
        val videoInfoRequestTime: Long,
        val resource: String,
        val events: String,
        val platform: String,
        val interfaceName: String,
        val requestedResource: String,
        val videoLength: Long,
        val isPlaybackCompleted: Boolean,
        val requestedQuality: String,
        val isLive: Boolean,
        val publicIp: String,
        val serverIp: String,
        val testDuration: Long,
        val bytesDownloaded: Long,
        val mime: String,
        val height: Int,
        val width: Int,
        val codec: String,
        val frameRate: Int,
        val droppedFrames: Int,
        val startupDelay: Double,
        val stallRatio: Double,
        val averageStall: Double,
        val stallCount: Int,
        val resolutionChangeCount: Int,
        val qualitySwitchCount: Int,
        val bufferingUpdatesEvents: String,
        val errorCount: Int,
        val totalBytes: Long
    ) : VideoJobResult() {
        override val timeOfResult: Long = System.currentTimeMillis()
    }
    /**
     * Progress of the old video job: how far the test is, of its length, in milliseconds.
     */
    data class Progress(
        override val id: Long,
        override val taskId: Long,
        override val taskName: String,
        override val jobType: String,
        override val dataEndpoint: String,
        override val timeOfResult: Long,
        val progress: Long,
        val testLength: Long
    ) : VideoJobResult()

    /**
     * Result of the old video job, in the order the job passes its values.
     */
    data class Completed(
        override val id: Long,
        override val taskId: Long,
        override val taskName: String,
        override val jobType: String,
        override val dataEndpoint: String,
        override val timeOfResult: Long,
        val timeToFirstFrame: Long,
        val bufferingTime: Long,
        val bufferingCount: Long,
        val playingTime: Long,
        val initialisationTime: Long,
        val testDuration: Long,
        val events: String,
        val trafficEvents: String,
        val platform: String,
        val interfaceName: String?,
        val resource: String,
        val videoLength: Long,
        val isPlaybackCompleted: Boolean,
        val requestedQuality: String?,
        val isLive: Boolean,
        val host: String,
        val ip: String,
        val bitrate: Long,
        val bytesDownloaded: Long,
        val mime: String,
        val height: Int,
        val width: Int,
        val codec: String,
        val frameRate: Int,
        val droppedFrames: Int,
        val startupDelay: Double,
        val stallRatio: Double,
        val averageStall: Double,
        val stallCount: Int,
        val resolutionChangeCount: Int,
        val qualitySwitchCount: Int,
        val bufferingUpdatesEvents: String,
        val errorCount: Int,
        val totalBytes: Long
    ) : VideoJobResult()
}
