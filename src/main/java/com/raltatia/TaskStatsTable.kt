/*
 * Maps TaskDataRecord rows to and from the task_stats SQLite table. It supplies the table name and
 * create statement, builds a record from the current cursor row through the inherited column-name
 * getters, and flattens a record into ContentValues for writes. The create statement, the reader
 * and the writer all name the columns by the same strings, so renaming a column means changing all
 * three.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor

internal class TaskStatsTable : CursorMapper<TaskDataRecord>() {

    override fun getTableName(): String = "task_stats"

    /**
     * Data usage amounts are stored as TEXT, not numbers. Only task_name, consumption_date and the
     * two total usage columns are NOT NULL, and "if not exists" makes the statement do nothing
     * when the table is already there.
     */
    override fun getCreateTableSql(): String = "" + "create table if not exists task_stats (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "task_name TEXT NOT NULL, " + "network_type INTEGER, " + "network_connection_type INTEGER, " + "network_generation TEXT, " + "consumption_date TEXT NOT NULL, " + "foreground_execution_count INTEGER, " + "background_execution_count INTEGER, " + "foreground_data_usage TEXT NOT NULL, " + "background_data_usage TEXT NOT NULL, " + "foreground_download_data_usage TEXT, " + "background_download_data_usage TEXT, " + "foreground_upload_data_usage TEXT, " + "background_upload_data_usage TEXT, " + "excluded_from_sdk_data_usage_limits INTEGER" + ");"

    /**
     * Arguments are positional and must follow TaskDataRecord's constructor order. Nullable text
     * columns come back as "" through orEmpty, so a stored NULL is written back as "" on the next
     * save.
     */
    override fun fromCursor(cursor: Cursor): TaskDataRecord = TaskDataRecord(
        getLong("id", cursor),
        getString("task_name", cursor).orEmpty(),
        getInt("network_type", cursor),
        getInt("network_connection_type", cursor),
        getString("network_generation", cursor).orEmpty(),
        getString("consumption_date", cursor).orEmpty(),
        getInt("foreground_execution_count", cursor),
        getInt("background_execution_count", cursor),
        getString("foreground_data_usage", cursor).orEmpty(),
        getString("background_data_usage", cursor).orEmpty(),
        getString("foreground_download_data_usage", cursor).orEmpty(),
        getString("background_download_data_usage", cursor).orEmpty(),
        getString("foreground_upload_data_usage", cursor).orEmpty(),
        getString("background_upload_data_usage", cursor).orEmpty(),
        getBoolean("excluded_from_sdk_data_usage_limits", cursor)
    )

    /**
     * id is written as given, so AUTOINCREMENT picks
     * one only when the record's id is null.
     */
    override fun toContentValues(any: TaskDataRecord): ContentValues {
        val taskDataRecord = any as TaskDataRecord
        return ContentValues().apply {
            put("id", taskDataRecord.id)
            put("task_name", taskDataRecord.taskName)
            put("network_type", taskDataRecord.networkType)
            put("network_connection_type", taskDataRecord.networkConnectionType)
            put("network_generation", taskDataRecord.networkGeneration)
            put("consumption_date", taskDataRecord.consumptionDate)
            put("foreground_execution_count", taskDataRecord.foregroundExecutionCount)
            put("background_execution_count", taskDataRecord.backgroundExecutionCount)
            put("foreground_data_usage", taskDataRecord.foregroundDataUsage)
            put("background_data_usage", taskDataRecord.backgroundDataUsage)
            put(
                "foreground_download_data_usage",
                taskDataRecord.foregroundDownloadDataUsage
            )
            put(
                "background_download_data_usage",
                taskDataRecord.backgroundDownloadDataUsage
            )
            put(
                "foreground_upload_data_usage",
                taskDataRecord.foregroundUploadDataUsage
            )
            put(
                "background_upload_data_usage",
                taskDataRecord.backgroundUploadDataUsage
            )
            // SQLite binds a Boolean from ContentValues as 1 or 0 in the INTEGER column.
            put(
                "excluded_from_sdk_data_usage_limits",
                taskDataRecord.excludedFromSdkDataUsageLimits
            )
        }
    }

}
