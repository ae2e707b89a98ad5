/*
 * Records per-task data usage with one row per day and network combination. saveTaskDataUsage
 * truncates the timestamp to local midnight and looks up the row for the task name, the three
 * network fields and that date. It then either adds the new figures onto that row or inserts a new
 * one, and on either path trims the table to 2000 rows afterwards. The getters read rows through
 * the same cursor mapper and skip any row that mapper turns into null.
 */
package com.raltatia

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TaskDataUsageStore(
    var dataSource: DatabaseAccess,
    private val mapper: DataMapper<TaskDataRecord, TaskDataUsage>,
    private val taskStatsTable: CursorMapper<TaskDataRecord>
) : TaskDataUsageStore2 {

    override fun saveTaskDataUsage(taskUsageToSave: TaskDataUsage) {
        val dayBucket = taskUsageToSave.timestamp

        // Fields that are not copied stay cleared, so the result is local midnight in the default
        // time zone. For example, 14:30 and 23:59 on the same day give the same millis and land in
        // one row.
        val calendar = GregorianCalendar()
        calendar.time = Date(dayBucket)

        val calendarTruncatedToDays = GregorianCalendar()
        calendarTruncatedToDays.clear()
        calendarTruncatedToDays[Calendar.YEAR] = calendar[Calendar.YEAR]
        calendarTruncatedToDays[Calendar.MONTH] = calendar[Calendar.MONTH]
        calendarTruncatedToDays[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH]
        val truncatedDate = calendarTruncatedToDays.timeInMillis

        // All five values are compared as strings. If several rows match, only the first one
        // returned is updated.
        val matchingRowInDatabase = dataSource.query(
            taskStatsTable,
            listOf(
                "task_name",
                "network_type",
                "network_connection_type",
                "network_generation",
                "consumption_date"
            ),
            listOf(
                taskUsageToSave.taskName,
                taskUsageToSave.networkType.toString(),
                taskUsageToSave.networkConnectionType.toString(),
                taskUsageToSave.networkGeneration.toString(),
                truncatedDate.toString()
            )
        ).firstOrNull()
        if (matchingRowInDatabase != null) {
            // update the record if it was in database
            val executions = matchingRowInDatabase.foregroundExecutionCount
            val failures = matchingRowInDatabase.backgroundExecutionCount
            // Each stored usage value is converted with toLong and summed with the incoming
            // figure. The sums are written back as strings below.
            val bytesDownloaded =
                matchingRowInDatabase.foregroundDataUsage.toLong() + taskUsageToSave.foregroundDataUsage
            val bytesUploaded =
                matchingRowInDatabase.backgroundDataUsage.toLong() + taskUsageToSave.backgroundDataUsage
            val downloadSpeed =
                matchingRowInDatabase.foregroundUploadDataUsage.toLong() + taskUsageToSave.foregroundUploadDataUsage
            val uploadSpeed =
                matchingRowInDatabase.backgroundUploadDataUsage.toLong() + taskUsageToSave.backgroundUploadDataUsage
            val downloadTime =
                matchingRowInDatabase.foregroundDownloadDataUsage.toLong() + taskUsageToSave.foregroundDownloadDataUsage
            val uploadTime =
                matchingRowInDatabase.backgroundDownloadDataUsage.toLong() + taskUsageToSave.backgroundDownloadDataUsage

            // A save with successCount above 0 adds one to the first count, and any other save
            // adds one to the second. For example, 3 and 1 with successCount 0 become 3 and 2.
            val updatedExecutions = if (taskUsageToSave.successCount > 0) executions + 1 else executions
            val updatedFailures = if (taskUsageToSave.successCount > 0) failures else failures + 1

            // Arguments are positional and must follow TaskDataRecord's constructor order. The id,
            // name, network fields and exclusion flag come from the stored row.
            val updatedTaskStatsEntry = TaskDataRecord(
                matchingRowInDatabase.id,
                matchingRowInDatabase.taskName,
                matchingRowInDatabase.networkType,
                matchingRowInDatabase.networkConnectionType,
                matchingRowInDatabase.networkGeneration,
                truncatedDate.toString(),
                updatedExecutions,
                updatedFailures,
                bytesDownloaded.toString(),
                bytesUploaded.toString(),
                downloadTime.toString(),
                uploadTime.toString(),
                downloadSpeed.toString(),
                uploadSpeed.toString(),
                matchingRowInDatabase.excludedFromSdkDataUsageLimits
            )

            // update in Database
            dataSource.update(
                taskStatsTable,
                taskStatsTable.toContentValues(updatedTaskStatsEntry),
                updatedTaskStatsEntry.id
            )
        } else {
            // just save the new one
            val newDataToSave = mapper.mapBack(taskUsageToSave)
            newDataToSave.toString()
            // When mapBack returns null, nothing is inserted, but trimming below still runs.
            if (newDataToSave != null) {
                val newContentValues = taskStatsTable.toContentValues(newDataToSave)

                // Replaces whatever date mapBack produced with the day-truncated millis.
                newContentValues.put("consumption_date", truncatedDate)
                // Dropping id leaves id assignment on insert to the database.
                newContentValues.remove("id")
                dataSource.insert(taskStatsTable, newContentValues)
            } else {
                taskUsageToSave.toString()
            }
        }
        // keep the table at no more than 2000 rows
        val arrayWithRemovedRows = dataSource.queryAll(taskStatsTable).map { it.id }

        // Gives the excess over 2000. For example, 2003 rows gives 3, and the first three ids in
        // queryAll's order are deleted. With 2000 or fewer rows, nothing is deleted.
        val maxRowId = arrayWithRemovedRows.size - 2000

        if (maxRowId > 0) {
            val rowsToRemove = arrayWithRemovedRows.take(maxRowId)
            @Suppress("SpreadOperator") dataSource.deleteByIds(taskStatsTable, rowsToRemove)
        }
    }

    /**
     * Returns every stored row for the task's name, across all days and networks.
     */
    override fun getTaskDataUsage(task: Task): List<TaskDataUsage> {
        return dataSource.query(
            taskStatsTable,
            listOf("task_name"),
            listOf(task.name)
        ).mapNotNull { mapper.map(it) }
    }

    override fun getAllTaskDataUsage(): List<TaskDataUsage> {
        return dataSource.queryAll(taskStatsTable)
            .mapNotNull { mapper.map(it) }
    }
}
