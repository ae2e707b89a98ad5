/*
 * Job that trims the stored job result tables to the configured trim limit, then marks itself
 * finished and reports a result stamped with the current time.
 */
package com.raltatia

import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState

class TrimDatabaseTablesJob(val databaseJobResultRepository: DatabaseJobResultRepository, val dateTimeRepository: DateTimeRepository, jobIdFactory: JobIdFactory) : SpeedTestJob(jobIdFactory) {
    private val jobType: String = JobType.TRIM_DATABASE_TABLES.name
    override fun getJobType() = jobType
    override fun start(jobId: Long, taskName: String, dataEndpoint: String, isAlarmIntent: Boolean) {
        // super.start runs before trimTables, which reads the trim limit from taskConfig settings.
        super.start(jobId, taskName, dataEndpoint, isAlarmIntent)
        // Trimming runs synchronously inside start, before the state becomes FINISHED and before
        // the listener is told.
        databaseJobResultRepository.trimTables(taskConfig.settings.databaseSettings.trimLimit)
        startTimeMillis = jobId
        this.taskName = taskName
        state = JobState.FINISHED
        val result = TrimDatabaseTablesResult(jobId, taskName, dateTimeRepository.currentTimeMillis())
        listener?.onJobFinished(jobType, result)
    }
}
