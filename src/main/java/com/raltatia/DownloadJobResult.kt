package com.raltatia

typealias DownloadSpeedResult = DownloadJobResult

/**
 * Result of a download speed test: speeds, sizes, timings and the server it ran against.
 */
data class DownloadJobResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val downloadTimeResponse: Long,
    val downloadSpeed: Long,
    val trimmedDownloadSpeed: Long,
    val downloadFileSize: Long,
    val downloadLastTime: Long?,
    val downloadFileSizes: String?,
    val downloadTimes: String?,
    val downloadCdnName: String,
    val downloadIp: String,
    val downloadHost: String,
    val downloadThreadCount: Int,
    val downloadUnreliability: Int,
    val downloadEvents: String?,
    val downloadTestDuration: Long
) : JobResult()
