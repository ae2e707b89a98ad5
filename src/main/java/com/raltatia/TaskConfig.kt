package com.raltatia

/**
 * The SDK config: its identity, the global overrides and the task scheduler settings, and the
 * settings its tasks' jobs read.
 */
data class TaskConfig(
    val lastModifiedAt: String = "",
    val metaId: Long = -1,
    val configId: Int = -1,
    val configHash: String = "",
    val cohortId: String = "",
    val configOverrides: ConfigOverrides = ConfigOverrides.empty(),
    val taskSchedulerConfig: TaskSchedulerConfig = TaskSchedulerConfig(CrossTaskDelayConfig(), emptyList(), true),
    val settings: JobSettings = JobSettings(),
    val dataCollection: DataCollection = DataCollection(),
    val jobConfig: SpeedTestConfig = SpeedTestConfig(),
    val backgroundConfig: BackgroundConfig? = null,
    val speedTestSettings: SpeedTestSettings = SpeedTestSettings(),
    val videoConfig: VideoConfig = VideoConfig(),
    val locationConfig: LocationConfig = LocationConfig(),
    val cellConfig: CellConfig = CellConfig()
) {
    companion object {
        fun empty(): TaskConfig = TaskConfig(
            "", -1, -1, "", "", ConfigOverrides.empty(),
            TaskSchedulerConfig(CrossTaskDelayConfig(), emptyList(), true)
        )
    }
}
