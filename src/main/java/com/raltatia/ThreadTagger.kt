package com.raltatia

import android.net.TrafficStats

/**
 * Tags the traffic of the current thread with the SDK's tag, so the OS counts it apart.
 */
class ThreadTagger(private val tag: Int) {
    fun tag(thread: Thread) {
        TrafficStats.setThreadStatsTag(tag)
    }

    fun untag(thread: Thread) {
        TrafficStats.clearThreadStatsTag()
    }
}
