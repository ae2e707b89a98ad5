package com.raltatia

import android.content.ContentValues
import android.database.Cursor
import com.raltatia.sdk.domain.schedule.ScheduleType

/**
 * The tasks the SDK holds, one row per task name.
 */
class TasksTable : CursorMapper<TaskRecord>() {
    override fun fromCursor(cursor: Cursor) = TaskRecord(
        taskId = getLong("id", cursor),
        name = getString("name", cursor) ?: "",
        dataEndpoint = getString("data_endpoint", cursor) ?: "",
        triggers = getString("triggers", cursor) ?: "",
        conditions = getString("conditions", cursor) ?: "",
        startTimeMillis = getLong("start_time", cursor),
        sourceTypes = getString("jobs", cursor) ?: "",
        scheduleType = ScheduleType.parse(getString("schedule_type", cursor)),
        intervalMillis = getLong("interval", cursor),
        nextRunTimeMillis = getLong("next_run_time", cursor),
        executionCount = getInt("execution_count", cursor),
        isLongRunning = getBoolean("is_long_running", cursor),
        isInBackground = getBoolean("is_in_background", cursor),
        taskTypeName = getString("state", cursor) ?: "",
        generatesNetworkTraffic = getBoolean("generates_network_traffic", cursor),
        isRunning = getBoolean("is_running", cursor),
        startAt = getLong("start_at", cursor),
    )

    override fun toContentValues(item: TaskRecord) = with(item) {
        ContentValues().apply {
            put("id", taskId)
            put("name", name)
            put("data_endpoint", dataEndpoint)
            put("triggers", triggers)
            put("conditions", conditions)
            put("start_time", startTimeMillis)
            put("jobs", sourceTypes)
            put("schedule_type", scheduleType.name)
            put("interval", intervalMillis)
            put("next_run_time", nextRunTimeMillis)
            put("execution_count", executionCount)
            put("is_long_running", isLongRunning)
            put("is_in_background", isInBackground)
            put("state", taskTypeName)
            put("generates_network_traffic", generatesNetworkTraffic)
            put("is_running", isRunning)
            put("start_at", startAt)
        }
    }

    override fun getTableName(): String = "tasks"

    override fun getCreateTableSql(): String = "create table if not exists ${getTableName()} " +
            "(id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL UNIQUE, data_endpoint TEXT, " +
            "triggers TEXT, conditions TEXT, start_time INTEGER, jobs TEXT, schedule_type TEXT, " +
            "interval INTEGER, next_run_time INTEGER, execution_count INTEGER, is_long_running INTEGER, " +
            "is_in_background INTEGER, state TEXT, generates_network_traffic INTEGER, is_running INTEGER, " +
            "start_at INTEGER);"
}
