package com.raltatia

/**
 * Listener of a job: told when it starts, stops, makes progress, finishes with its result or ends
 * in an error. The jobs call it under several names; each forwards to one of the first five.
 */
interface JobResultsRepository {
    fun onJobStarted(jobType: String)

    fun onJobStopped(jobType: String)

    fun onJobProgress(jobType: String, result: JobResult)

    fun onJobFinished(jobType: String, result: JobResult?)

    fun onJobError(jobType: String, error: String)

    fun notifyStarted(jobType: String) = onJobStarted(jobType)

    fun notifyStopped(jobType: String) = onJobStopped(jobType)

    fun onResultUpdated(jobType: String, result: JobResult) = onJobProgress(jobType, result)

    fun publish(jobType: String, result: JobResult) = onJobProgress(jobType, result)

    fun onJobFinished(jobType: String) = onJobFinished(jobType, null)

    fun onJobCompleted(jobType: String) = onJobFinished(jobType, null)

    fun onJobCompleted(jobType: String, result: JobResult?) = onJobFinished(jobType, result)

    fun onFinished(jobType: String, result: JobResult?) = onJobFinished(jobType, result)

    fun onJobResult(jobType: String, result: JobResult?) = onJobFinished(jobType, result)

    fun save(jobType: String, result: JobResult?) = onJobFinished(jobType, result)

    fun onJobCompleted(jobType: String, error: String) = onJobError(jobType, error)

    fun saveError(jobType: String, error: String) = onJobError(jobType, error)
}
