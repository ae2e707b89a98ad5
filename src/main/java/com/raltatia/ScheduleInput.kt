package com.raltatia

/**
 * A schedule as it is given, with the raw schedule type name and the task it belongs to.
 */
data class ScheduleInput(
    val scheduleType: String?,
    val taskId: Long,
    val jobType: String,
    val taskName: String,
    val events: List<String>,
    val dataEndpoint: String,
    val testName: String,
)
