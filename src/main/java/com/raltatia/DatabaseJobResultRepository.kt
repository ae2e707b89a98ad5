package com.raltatia

import com.raltatia.sdk.data.job.JobType

/**
 * The stored job results. As a job's listener it keeps the result each job finishes with, its
 * [JobResultPayloadMapper] text as the row's data.
 */
class DatabaseJobResultRepository(
    private val databaseAccess: DatabaseAccess,
    private val dateTimeRepository: DateTimeRepository
) : JobResultsRepository {
    private val jobResultsTable = JobResultsTable()

    private val jobResultMapper = JobResultPayloadMapper()

    /**
     * Deletes the results older than the limit in milliseconds; returns how many went.
     */
    fun trimTables(trimLimit: Long): Int =
        databaseAccess.deleteOlderThan(jobResultsTable, dateTimeRepository.currentTimeMillis() - trimLimit)

    fun getResults(): List<TaskResultRecord> = databaseAccess.queryAll(jobResultsTable)

    fun deleteResults(ids: List<Long>): Int = databaseAccess.deleteByIds(jobResultsTable, ids)

    /**
     * Results of the internal jobs are not kept (TaskResultMapper reads none of them back).
     */
    override fun onJobFinished(jobType: String, result: JobResult?) {
        if (result == null || JobType.fromValue(jobType) in INTERNAL_JOB_TYPES) return
        val record = TaskResultRecord(
            result.id,
            result.taskId,
            result.taskName,
            jobType,
            result.timeOfResult,
            jobResultMapper.map(result)
        )
        databaseAccess.insert(jobResultsTable, jobResultsTable.toContentValues(record))
    }

    override fun onJobStarted(jobType: String) = Unit

    override fun onJobStopped(jobType: String) = Unit

    override fun onJobProgress(jobType: String, result: JobResult) = Unit

    override fun onJobError(jobType: String, error: String) = Unit

    companion object {
        val INTERNAL_JOB_TYPES = setOf(
            JobType.UPDATE_CONFIG, JobType.TRIM_DATABASE_TABLES, JobType.SEND_SINGLE_TASK_RESULT,
            JobType.SEND_DAILY_RESULTS, JobType.SEND_RESULTS, JobType.LOW_DATA_TRANSFER,
            JobType.FRESH_LOCATION_OR_WIFI_IP, JobType.MANDATORY_LOCATION, JobType.OPTIONAL_LOCATION,
            JobType.VALID_LOCATION
        )
    }
}
