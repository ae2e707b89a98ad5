/*
 * Base for speed test jobs that tracks run state, times, task name and one results listener. start
 * marks the job STARTED and notifies the listener. stop marks it STOPPED, notifies, then drops the
 * listener, so a repeated stop notifies no one. execute, cancel and interrupt route to start and
 * stop, and the alias properties share startTimeMillis or listener.
 */
package com.raltatia

import com.raltatia.sdk.domain.job.JobState
import java.io.IOException
import kotlin.math.abs
import kotlin.random.Random
import org.json.JSONException

typealias JobIdFactory = EmptyMarkerClass

abstract class SpeedTestJob(
        private val jobIdFactory: JobIdFactory
) {
    var dataEndpoint: String = ""
    var state: JobState = JobState.READY

    private var forced = false
    private var resultId: Long = -1
    var startTimeMillis: Long = -1
    private var currentTaskName: String? = null
    var listener: JobResultsRepository? = null

    /**
     * Must be set before config(), config or resultConfig is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var taskConfig: TaskConfig

    abstract fun getJobType(): String

    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    open fun start(startTimeInMillis: Long, taskName: String, dataEndpoint: String, forced: Boolean) {
        state = JobState.STARTED
        startTimeMillis = startTimeInMillis
        currentTaskName = taskName
        this.dataEndpoint = dataEndpoint
        this.forced = forced

        listener?.notifyStarted(getJobType())
    }

    /**
     * A random id is drawn on the first call and cached, with -1 meaning unset; jobId() and
     * userId() return this same value.
     */
    fun id(): Long {
        if (resultId == -1L) {
            resultId = abs(Random.nextLong())
        }

        return resultId
    }

    /**
     * Gives unknown_task_name until start, stop or the setter supplies a name.
     */
    var taskName: String
        get() = currentTaskName ?: "unknown_task_name"
        set(value) {
            currentTaskName = value
        }

    open fun stop(stoppedAtTimeInMillis: Long, taskName: String) {
        // The stop time overwrites startTimeMillis, so after stop that field holds when the job
        // stopped.
        startTimeMillis = stoppedAtTimeInMillis
        currentTaskName = taskName
        state = JobState.STOPPED
        listener?.notifyStopped(getJobType())
        // Cleared after notifying, so a later start notifies no one until a listener is assigned
        // again.
        listener = null
    }

    // The other names the jobs use for the same members.
    open fun execute(startTimeInMillis: Long, taskName: String, dataEndpoint: String, forced: Boolean) =
        start(startTimeInMillis, taskName, dataEndpoint, forced)

    open fun cancel(stoppedAtTimeInMillis: Long, taskName: String) = interrupt(stoppedAtTimeInMillis, taskName)

    open fun interrupt(stoppedAtTimeInMillis: Long, taskName: String) = stop(stoppedAtTimeInMillis, taskName)

    open fun name(): String = getJobType()

    fun jobId(): Long = id()

    fun userId(): Long = id()

    fun currentTaskName(): String = taskName

    /**
     * Unlike jobId(), which returns the random id, this property, taskId, startTime and endTime
     * all read and write startTimeMillis; setting one changes all of them.
     */
    var jobId: Long
        get() = startTimeMillis
        set(value) {
            startTimeMillis = value
        }
    var taskId: Long by this::startTimeMillis
    var startTime: Long by this::startTimeMillis
    var endTime: Long by this::startTimeMillis

    /**
     * All three report the forced flag given to start.
     */
    val isManual: Boolean get() = forced
    val isForegroundService: Boolean get() = forced
    val reportProgress: Boolean get() = forced
    val isRunning: Boolean get() = state == JobState.STARTED

    /**
     * Each delegates to listener, so setting any of them replaces that single listener.
     */
    var jobResultStore: JobResultsRepository? by ::listener
    var jobMetricsRecorder: JobResultsRepository? by ::listener
    var resultListener: JobResultsRepository? by ::listener

    fun config(): TaskConfig = taskConfig
    fun getConfigHolder(): SpeedTestJob = this
    fun task(): SpeedTestJob = this
    val config: TaskConfig get() = taskConfig
    val jobResult: SpeedTestJob get() = this
    val resultConfig: TaskConfig get() = taskConfig
}
