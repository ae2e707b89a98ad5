package com.raltatia

import com.raltatia.sdk.domain.job.JobState
import java.io.IOException
import kotlin.math.abs
import kotlin.random.Random
import org.json.JSONException

/**
 * A job moves READY to STARTED to STOPPED, and the listener is told at each transition.
 */
internal abstract class SpeedTestJob(
        private val jobIdFactory: JobIdFactory
) {
    var dataEndpoint: String = ""
    var state: JobState = JobState.READY

    private var forced = false
    private var jobId: Long = -1
    private var startTimeMillis: Long = -1
    private var taskName: String? = null
    var listener: JobResultsRepository? = null

    lateinit var taskConfig: TaskConfig

    abstract fun getJobType(): String

    /**
     * Overrides should call super so the state, timing fields and listener notification are set.
     */
    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    open fun start(startTimeInMillis: Long, taskName: String, dataEndpoint: String, forced: Boolean) {
        state = JobState.STARTED
        startTimeMillis = startTimeInMillis
        this.taskName = taskName
        this.dataEndpoint = dataEndpoint
        this.forced = forced

        listener?.notifyStarted(getJobType())
    }

    /**
     * Generated on first call and reused afterwards. -1 marks it as not yet assigned.
     */
    fun getJobId(): Long {
        if (jobId == -1L) {
            jobId = abs(Random.nextLong())
        }

        return jobId
    }

    fun getTaskName(): String = taskName ?: "unknown_task_name"

    /**
     * Stores the stop time in startTimeMillis. The listener is cleared after notifying, so later
     * calls send nothing.
     */
    open fun stop(stoppedAtTimeInMillis: Long, taskName: String) {
        startTimeMillis = stoppedAtTimeInMillis
        this.taskName = taskName
        state = JobState.STOPPED
        listener?.notifyStopped(getJobType())
        listener = null
    }
}
