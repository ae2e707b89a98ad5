package com.raltatia

/**
 * Task settings with their item configs and whether call state is used.
 */
data class TaskSchedulerConfig(
    val taskConfig: TaskConfig,
    val taskItemConfigs: List<TaskItemConfig>,
    val useTelephonyCallState: Boolean
)
