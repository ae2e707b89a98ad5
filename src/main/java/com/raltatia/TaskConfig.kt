package com.raltatia

/**
 * The SDK config: its identity, the global overrides and the task scheduler settings.
 */
data class TaskConfig(
    val lastModifiedAt: String,
    val metaId: Long,
    val configId: Int,
    val configHash: String,
    val cohortId: String,
    val configOverrides: ConfigOverrides,
    val taskSchedulerConfig: TaskSchedulerConfig,
    // The sections the jobs read.
    val settings: JobSettings = JobSettings(),
    val dataCollection: DataCollection = DataCollection(),
    val jobConfig: SpeedTestConfig = SpeedTestConfig(),
    val backgroundConfig: BackgroundConfig? = null,
    val speedTestSettings: SpeedTestSettings = SpeedTestSettings()
) {
    companion object {
        fun empty(): TaskConfig = TaskConfig(
            "", -1, -1, "", "", ConfigOverrides.empty(),
            TaskSchedulerConfig(CrossTaskDelayConfig(), emptyList(), true)
        )
    }
}
