package com.raltatia

/**
 * One save of a task's data usage: the task, the network it ran on, when, whether it succeeded and
 * the bytes it used in the foreground and background.
 */
data class TaskDataUsage(
    val taskName: String,
    val networkType: Int,
    val networkConnectionType: Int,
    val networkGeneration: String,
    val timestamp: Long,
    val successCount: Int,
    val foregroundDataUsage: Long,
    val backgroundDataUsage: Long,
    val foregroundDownloadDataUsage: Long,
    val backgroundDownloadDataUsage: Long,
    val foregroundUploadDataUsage: Long,
    val backgroundUploadDataUsage: Long,
)
