package com.raltatia

/**
 * What the task config falls back to before a config is stored.
 */
object TaskDefaults {
    val defaultTasks: List<TaskItemConfig> = emptyList()

    val dataUsageLimits: DataUsageLimits = DataUsageLimits()
}
