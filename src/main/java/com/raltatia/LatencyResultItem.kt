package com.raltatia

/**
 * The latency of one endpoint as stored and uploaded: its name and URL, host and IP, the mean,
 * median, min and max of its pings in ms, how many were made, the formatted and raw samples and
 * the share that succeeded. The speed test and the upload mappers read it under other names.
 */
data class LatencyResultItem(
    val endpointName: String?,
    val endpointUrl: String?,
    val hostname: String?,
    val mean: Float?,
    val median: Float?,
    val min: Int?,
    val max: Int?,
    val nr: Int?,
    val full: String?,
    val ip: String?,
    val success: Float?,
    val results: String?
) {
    val name get() = endpointName
    val url get() = endpointUrl
    val measurementId get() = hostname
    val host get() = hostname
    val average get() = mean
    val meanLatency get() = mean
    val medianLatency get() = median
    val minLatency get() = min
    val maxLatency get() = max
    val count get() = nr
    val requestCount get() = nr
    val formatted get() = full
    val fullResult get() = full
    val dataTag get() = ip
    val positiveRatio get() = success
    val successRate get() = success
    val resultsJson get() = results
}
