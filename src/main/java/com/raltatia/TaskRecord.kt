package com.raltatia

import com.raltatia.sdk.domain.schedule.ScheduleType

/**
 * A task as the tasks table keeps it: its triggers, conditions and job types comma-joined.
 */
data class TaskRecord(
    val taskId: Long,
    val name: String,
    val dataEndpoint: String,
    val triggers: String,
    val conditions: String,
    val startTimeMillis: Long,
    val sourceTypes: String,
    val scheduleType: ScheduleType,
    val intervalMillis: Long,
    val nextRunTimeMillis: Long,
    val executionCount: Int,
    val isLongRunning: Boolean,
    val isInBackground: Boolean,
    val taskTypeName: String,
    val generatesNetworkTraffic: Boolean,
    val isRunning: Boolean,
    val startAt: Long,
)
