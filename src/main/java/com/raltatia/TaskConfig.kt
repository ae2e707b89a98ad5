package com.raltatia

/**
 * The config a task's jobs read.
 */
data class TaskConfig(
    val settings: JobSettings = JobSettings(),
    val dataCollection: DataCollection = DataCollection()
)
