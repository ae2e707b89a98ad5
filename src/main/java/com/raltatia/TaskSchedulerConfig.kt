package com.raltatia

/**
 * Cross-task delays, the config's tasks and whether call state is used.
 */
data class TaskSchedulerConfig(
    val crossTaskDelayConfig: CrossTaskDelayConfig,
    val tasks: List<TaskItemConfig>,
    val useTelephonyCallState: Boolean
)
