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
)
