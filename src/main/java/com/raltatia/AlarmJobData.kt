package com.raltatia

/**
 * What an alarm carries about the task it wakes up.
 */
data class AlarmJobData(
    val taskId: Long,
    val taskName: String,
    val schedule: ScheduleTask,
)
