package com.raltatia

/**
 * Result of the latency job. The job fills it under its own names: startTime is the result id,
 * endTime the task id, jobId the task name, appJobId the lowest median latency (the value uploaded
 * as unreliable), items the endpoint results and detailData the test events.
 */
class LatencyResult(
    startTime: Long,
    endTime: Long,
    jobId: String,
    override val jobType: String,
    override val dataEndpoint: String,
    eventTimestamp: Long,
    val connectionType: Int,
    appJobId: Int?,
    items: List<CellRecord>,
    detailData: String?
) : JobResult() {
    override val id: Long = startTime
    override val taskId: Long = endTime
    override val taskName: String = jobId
    override val timeOfResult: Long = eventTimestamp
    val unreliable: Int? = appJobId
    val endpointResults: List<CellRecord> = items
    val events: String? = detailData

    override fun toString(): String =
        "LatencyResult(id=$id, taskId=$taskId, taskName=$taskName, jobType=$jobType, dataEndpoint=$dataEndpoint, " +
            "timeOfResult=$timeOfResult, connectionType=$connectionType, unreliable=$unreliable, " +
            "endpointResults=$endpointResults, events=$events)"
}
