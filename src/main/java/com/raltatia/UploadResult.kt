package com.raltatia

import org.json.JSONObject

typealias UploadSpeedResult = UploadResult

/**
 * Result of the upload speed job. Speeds are in kbit/s (bytes * 8 / ms), -1 when not measured;
 * the byte and time lists are formatted as [a,b,c].
 */
data class UploadResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val testDuration: Long,
    val osTrafficSpeed: Long,
    val averageSpeed: Long,
    val bytes: Long,
    val lastOsTrafficBytes: Long?,
    val times: String?,
    val byteCounts: String?,
    val ip: String?,
    val host: String?,
    val port: Int,
    val cdnName: String?,
    val connectionType: Int,
    val serverInfo: String?,
    val monitorType: Int,
    val bufferSpeed: Long,
    val bufferAverageSpeed: Long,
    val endTime: Long
) : JobResult() {
    override fun fillJson(jsonObject: JSONObject) {
        jsonObject.put("upload_test_duration", testDuration)
        jsonObject.put("upload_os_traffic_speed", osTrafficSpeed)
        jsonObject.put("upload_average_speed", averageSpeed)
        jsonObject.put("upload_bytes", bytes)
        jsonObject.putOpt("upload_last_os_traffic_bytes", lastOsTrafficBytes)
        jsonObject.putOpt("upload_times", times)
        jsonObject.putOpt("upload_byte_counts", byteCounts)
        jsonObject.putOpt("upload_ip", ip)
        jsonObject.putOpt("upload_host", host)
        jsonObject.put("upload_port", port)
        jsonObject.putOpt("upload_cdn_name", cdnName)
        jsonObject.put("upload_connection_type", connectionType)
        jsonObject.putOpt("upload_server_info", serverInfo)
        jsonObject.put("upload_monitor_type", monitorType)
        jsonObject.put("upload_buffer_speed", bufferSpeed)
        jsonObject.put("upload_buffer_average_speed", bufferAverageSpeed)
        jsonObject.put("upload_end_time", endTime)
    }
}
