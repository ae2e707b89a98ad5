package com.raltatia

/**
 * One latency result item as the jobs share and store it: the endpoint, the round-trip statistics
 * and the raw results. Unknown values are null.
 */
data class CellRecord(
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
    // The names the speed test and the upload mappers read.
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
