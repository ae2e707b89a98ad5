package com.raltatia

import com.raltatia.sdk.data.job.JobType
import org.json.JSONArray
import org.json.JSONObject

/**
 * A job result as the data of its stored record, and back. Download and UDP results go through
 * their own mappers, a latency result keeps its endpoint items as [JobResultJsonConverter] writes
 * them; the others keep the shared keys of [ResultItemMapper] and their own (fillJson). Read back,
 * public IP, upload speed and video results keep their own fields and a type without a reader comes
 * back with its shared fields only.
 */
class JobResultPayloadMapper : DataMapper<JobResult, String> {
    private val downloadResultMapper = DownloadResultMapper()
    private val udpResultMapper = UdpJobResultConverter()
    private val latencyItemMapper = JobResultJsonConverter()

    private val jobResultMapper = object : ResultItemMapper<JobResult>() {
        override fun map(input: JobResult): JSONObject = toJson(input).also { input.fillJson(it) }

        override fun mapBack(input: JSONObject): JobResult = fromJson(input)
    }

    override fun map(input: JobResult): String = when (input) {
        is DownloadJobResult -> downloadResultMapper.map(input)
        is UdpJobResult -> udpResultMapper.map(input)
        is LatencyResult -> jobResultMapper.toJson(input).apply {
            put("connection_type", input.connectionType)
            putOpt("unreliable", input.unreliable)
            putOpt("events", input.events)
            put("endpoint_results", JSONArray(input.endpointResults.map { latencyItemMapper.map(it) }))
        }
        else -> jobResultMapper.map(input)
    }.toString()

    override fun mapBack(input: String): JobResult {
        val json = JSONObject(input)
        val base = jobResultMapper.fromJson(json)
        return when (JobType.fromValue(base.jobType)) {
            JobType.DOWNLOAD_SPEED -> downloadResultMapper.mapBack(json)
            JobType.UDP -> udpResultMapper.mapBack(json)
            JobType.LATENCY -> LatencyResult(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint, base.timeOfResult,
                json.getInt("connection_type"), json.getIntIfKeyPresent("unreliable"),
                json.getJSONArray("endpoint_results").let { items ->
                    (0 until items.length()).map { latencyItemMapper.mapBack(items.getJSONObject(it)) as CellRecord }
                },
                json.getStringIfKeyPresent("events")
            )
            JobType.PUBLIC_IP -> PublicIpJobResult(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint, base.timeOfResult,
                json.getStringIfKeyPresent("public_ip"), json.getStringIfKeyPresent("local_ip")
            )
            JobType.UPLOAD_SPEED -> UploadResult(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint, base.timeOfResult,
                json.getLong("upload_test_duration"), json.getLong("upload_os_traffic_speed"),
                json.getLong("upload_average_speed"), json.getLong("upload_bytes"),
                json.getLongIfKeyPresent("upload_last_os_traffic_bytes"), json.getStringIfKeyPresent("upload_times"),
                json.getStringIfKeyPresent("upload_byte_counts"), json.getStringIfKeyPresent("upload_ip"),
                json.getStringIfKeyPresent("upload_host"), json.getInt("upload_port"),
                json.getStringIfKeyPresent("upload_cdn_name"), json.getInt("upload_connection_type"),
                json.getStringIfKeyPresent("upload_server_info"), json.getInt("upload_monitor_type"),
                json.getLong("upload_buffer_speed"), json.getLong("upload_buffer_average_speed"),
                json.getLong("upload_end_time")
            )
            JobType.NEW_VIDEO -> VideoJobResult.Result(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint,
                json.getLong("video_time_to_first_frame"), json.getLong("video_buffering_time"),
                json.getInt("video_buffering_count"), json.getLong("video_playing_time"),
                json.getLong("video_initialisation_time"), json.getLong("video_seeking_time"),
                json.getLong("video_info_request_time"), json.getString("video_resource"),
                json.getString("video_events"), json.getString("video_platform"),
                json.getString("video_interface_name"), json.getString("video_requested_resource"),
                json.getLong("video_length"), json.getBoolean("video_is_playback_completed"),
                json.getString("video_requested_quality"), json.getBoolean("video_is_live"),
                json.getString("video_public_ip"), json.getString("video_server_ip"),
                json.getLong("video_test_duration"), json.getLong("video_bytes_downloaded"),
                json.getString("video_mime"), json.getInt("video_height"), json.getInt("video_width"),
                json.getString("video_codec"), json.getInt("video_frame_rate"), json.getInt("video_dropped_frames"),
                json.getDouble("video_startup_delay"), json.getDouble("video_stall_ratio"),
                json.getDouble("video_average_stall"), json.getInt("video_stall_count"),
                json.getInt("video_resolution_change_count"), json.getInt("video_quality_switch_count"),
                json.getString("video_buffering_updates_events"), json.getInt("video_error_count"),
                json.getLong("video_total_bytes")
            )
            JobType.VIDEO -> VideoJobResult.Completed(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint, base.timeOfResult,
                json.getLong("video_time_to_first_frame"), json.getLong("video_buffering_time"),
                json.getLong("video_buffering_count"), json.getLong("video_playing_time"),
                json.getLong("video_initialisation_time"), json.getLong("video_test_duration"),
                json.getString("video_events"), json.getString("video_traffic_events"),
                json.getString("video_platform"), json.getStringIfKeyPresent("video_interface_name"),
                json.getString("video_resource"), json.getLong("video_length"),
                json.getBoolean("video_is_playback_completed"), json.getStringIfKeyPresent("video_requested_quality"),
                json.getBoolean("video_is_live"), json.getString("video_host"), json.getString("video_ip"),
                json.getLong("video_bitrate"), json.getLong("video_bytes_downloaded"),
                json.getString("video_mime"), json.getInt("video_height"), json.getInt("video_width"),
                json.getString("video_codec"), json.getInt("video_frame_rate"), json.getInt("video_dropped_frames"),
                json.getDouble("video_startup_delay"), json.getDouble("video_stall_ratio"),
                json.getDouble("video_average_stall"), json.getInt("video_stall_count"),
                json.getInt("video_resolution_change_count"), json.getInt("video_quality_switch_count"),
                json.getString("video_buffering_updates_events"), json.getInt("video_error_count"),
                json.getLong("video_total_bytes")
            )
            else -> base
        }
    }
}
