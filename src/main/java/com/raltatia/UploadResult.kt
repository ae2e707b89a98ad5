package com.raltatia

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
) : JobResult()
