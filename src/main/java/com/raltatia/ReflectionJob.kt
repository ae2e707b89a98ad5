/*
 * Job that does no work of its own: after the base start it records its name, marks itself
 * finished and tells any listener, passing only the job type and no result.
 */
package com.raltatia

import android.content.Context
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState

class ReflectionJob(context: Context, dateTimeRepository: DateTimeRepository, deviceSdk: AudioStateManager, parentApplication: DeviceAppInfo, jobIdFactory: JobIdFactory) : SpeedTestJob(jobIdFactory) {
    private val jobType: String = JobType.REFLECTION.name
    override fun getJobType() = jobType
    override fun start(jobId: Long, taskName: String, dataEndpoint: String, isAlarmIntent: Boolean) {
        super.start(jobId, taskName, dataEndpoint, isAlarmIntent)
        // The start time is set from jobId, not from a clock reading.
        startTimeMillis = jobId
        this.taskName = taskName
        state = JobState.FINISHED
        listener?.onJobFinished(jobType)
    }
}
