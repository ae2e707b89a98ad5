/*
 * Immutable traceroute settings: endpoints, hop limit, send count and millisecond response wait
 * bounds.
 */
package com.raltatia

data class TracerouteConfig(
    val endpoints: List<String>,
    val maxHops: Int,
    val sendRequestNumberTimes: Int,
    val minWaitResponseMs: Long,
    val maxWaitResponseMs: Long
)
