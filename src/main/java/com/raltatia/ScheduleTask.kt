package com.raltatia

import com.raltatia.sdk.domain.schedule.ScheduleType

/**
 * When a task runs: its next run time (the execution time), the interval to the run after it
 * (0 runs once) and how many runs it has had; ScheduleTaskMapper also fills in the task it belongs to.
 */
data class ScheduleTask(
    val scheduleType: ScheduleType = ScheduleType.TIME_BASED,
    val startTime: Long = 0,
    val nextRunTime: Long = 0,
    val interval: Long = 0,
    val executionCount: Int = 0,
    val isLongRunning: Boolean = false,
    val is_in_background: Boolean = false,
    val taskId: Long = 0,
    val jobType: String = "",
    val taskName: String = "",
    val events: List<String> = listOf(),
    val dataEndpoint: String = "",
    val testName: String = "",
) {
    val executionTime: Long
        get() = nextRunTime
}
