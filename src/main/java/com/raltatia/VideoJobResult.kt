package com.raltatia

import org.json.JSONObject

typealias VideoResult = VideoJobResult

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

        override fun fillJson(jsonObject: JSONObject) {
            jsonObject.put("video_time_to_first_frame", timeToFirstFrame)
            jsonObject.put("video_buffering_time", bufferingTime)
            jsonObject.put("video_buffering_count", bufferingCount)
            jsonObject.put("video_playing_time", playingTime)
            jsonObject.put("video_initialisation_time", initialisationTime)
            jsonObject.put("video_seeking_time", seekingTime)
            jsonObject.put("video_info_request_time", videoInfoRequestTime)
            jsonObject.put("video_resource", resource)
            jsonObject.put("video_events", events)
            jsonObject.put("video_platform", platform)
            jsonObject.put("video_interface_name", interfaceName)
            jsonObject.put("video_requested_resource", requestedResource)
            jsonObject.put("video_length", videoLength)
            jsonObject.put("video_is_playback_completed", isPlaybackCompleted)
            jsonObject.put("video_requested_quality", requestedQuality)
            jsonObject.put("video_is_live", isLive)
            jsonObject.put("video_public_ip", publicIp)
            jsonObject.put("video_server_ip", serverIp)
            jsonObject.put("video_test_duration", testDuration)
            jsonObject.put("video_bytes_downloaded", bytesDownloaded)
            jsonObject.put("video_mime", mime)
            jsonObject.put("video_height", height)
            jsonObject.put("video_width", width)
            jsonObject.put("video_codec", codec)
            jsonObject.put("video_frame_rate", frameRate)
            jsonObject.put("video_dropped_frames", droppedFrames)
            jsonObject.put("video_startup_delay", startupDelay)
            jsonObject.put("video_stall_ratio", stallRatio)
            jsonObject.put("video_average_stall", averageStall)
            jsonObject.put("video_stall_count", stallCount)
            jsonObject.put("video_resolution_change_count", resolutionChangeCount)
            jsonObject.put("video_quality_switch_count", qualitySwitchCount)
            jsonObject.put("video_buffering_updates_events", bufferingUpdatesEvents)
            jsonObject.put("video_error_count", errorCount)
            jsonObject.put("video_total_bytes", totalBytes)
        }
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
    ) : VideoJobResult() {
        override fun fillJson(jsonObject: JSONObject) {
            jsonObject.put("video_time_to_first_frame", timeToFirstFrame)
            jsonObject.put("video_buffering_time", bufferingTime)
            jsonObject.put("video_buffering_count", bufferingCount)
            jsonObject.put("video_playing_time", playingTime)
            jsonObject.put("video_initialisation_time", initialisationTime)
            jsonObject.put("video_test_duration", testDuration)
            jsonObject.put("video_events", events)
            jsonObject.put("video_traffic_events", trafficEvents)
            jsonObject.put("video_platform", platform)
            jsonObject.putOpt("video_interface_name", interfaceName)
            jsonObject.put("video_resource", resource)
            jsonObject.put("video_length", videoLength)
            jsonObject.put("video_is_playback_completed", isPlaybackCompleted)
            jsonObject.putOpt("video_requested_quality", requestedQuality)
            jsonObject.put("video_is_live", isLive)
            jsonObject.put("video_host", host)
            jsonObject.put("video_ip", ip)
            jsonObject.put("video_bitrate", bitrate)
            jsonObject.put("video_bytes_downloaded", bytesDownloaded)
            jsonObject.put("video_mime", mime)
            jsonObject.put("video_height", height)
            jsonObject.put("video_width", width)
            jsonObject.put("video_codec", codec)
            jsonObject.put("video_frame_rate", frameRate)
            jsonObject.put("video_dropped_frames", droppedFrames)
            jsonObject.put("video_startup_delay", startupDelay)
            jsonObject.put("video_stall_ratio", stallRatio)
            jsonObject.put("video_average_stall", averageStall)
            jsonObject.put("video_stall_count", stallCount)
            jsonObject.put("video_resolution_change_count", resolutionChangeCount)
            jsonObject.put("video_quality_switch_count", qualitySwitchCount)
            jsonObject.put("video_buffering_updates_events", bufferingUpdatesEvents)
            jsonObject.put("video_error_count", errorCount)
            jsonObject.put("video_total_bytes", totalBytes)
        }
    }
}
