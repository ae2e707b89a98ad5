/*
 * Maps task result records to and from the job_results SQLite table. fromCursor reads a row,
 * toContentValues builds the values to write, and getCreateTableSql gives the schema. All three
 * use the companion's column names, so renaming one changes reads, writes and the schema together.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor

internal class JobResultsTable : CursorMapper<TaskResultRecord>() {
    override fun fromCursor(cursor: Cursor): TaskResultRecord {
        // Null text columns become empty strings, which matches the NOT NULL rules on task name,
        // job type and data.
        return TaskResultRecord(
                getLong(ID, cursor),
                getLong(TASK_ID, cursor),
                getString(TASK_NAME, cursor) ?: "",
                getString(JOB_TYPE, cursor) ?: "",
                getLong(TIMESTAMP, cursor),
                getString(DATA, cursor) ?: ""
        )
    }

    override fun toContentValues(item: TaskResultRecord): ContentValues {
        return ContentValues().apply {
            // The id is written explicitly, so SQLite does not assign it on insert.
            put(ID, item.id)
            put(TASK_ID, item.taskId)
            put(TASK_NAME, item.taskName)
            put(JOB_TYPE, item.jobType)
            put(TIMESTAMP, item.timeInMillis)
            put(DATA, item.data)
        }
    }

    override fun getTableName(): String {
        return TABLE_NAME
    }

    override fun getCreateTableSql(): String {
        // "if not exists" leaves an existing table untouched. time_in_millis is the only column
        // that allows null.
        val createTable =
                "create table if not exists $TABLE_NAME ($ID INTEGER PRIMARY KEY, $TASK_ID INTEGER NOT NULL, $TASK_NAME TEXT NOT NULL, $JOB_TYPE TEXT NOT NULL, $TIMESTAMP INTEGER, $DATA TEXT NOT NULL);"
        return createTable
    }

    companion object {
        const val TABLE_NAME = "job_results"
        const val ID = "id"
        const val TASK_ID = "task_id"
        const val TASK_NAME = "task_name"
        const val JOB_TYPE = "job_type"
        const val TIMESTAMP = "time_in_millis"
        const val DATA = "data"
    }
}
