package com.raltatia

/**
 * One task of the config, as TaskConfigJsonMapper reads and writes it.
 */
data class TaskItemConfig(
    val name: String,
    val dataEndpoint: String,
    val schedule: ScheduleConfig,
    val jobs: List<String>,
    val executionTriggers: List<String>,
    val interruptionTriggers: List<String>,
    val isNetworkIntensive: Boolean,
    val useCrossTaskDelay: Boolean,
    val rescheduleOnFailFromThisTaskOnwards: String,
    val configOverrides: ConfigOverrides?,
    val dataUsageLimits: DataUsageLimits,
    val excludedFromSdkDataUsageLimits: Boolean
)
