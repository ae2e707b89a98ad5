package com.raltatia

import com.raltatia.sdk.data.job.JobType

/**
 * Maps [JobResult]s to [TaskResultRecord]s and back
 * Delegates payload mapping to [jobResultMapper]
 */
class TaskResultMapper(
    private val dateTimeRepository: DateTimeRepository,
    private val jobResultMapper: DataMapper<JobResult, String>
) : DataMapper<TaskResultRecord?, JobResult?> {

    /**
     * Returns null for a null input, and also when the payload mapper can't serialise the result,
     * so no record is stored without a payload.
     */
    override fun mapBack(input: JobResult?): TaskResultRecord? {

        return input?.let {
            val payload = jobResultMapper.map(it) ?: return null
            TaskResultRecord(
                    resultId = it.resultId,
                    jobType = it.jobType,
                taskName = it.taskName,
                dataEndpoint = it.dataEndpoint,
                    eventTimeInMillis = dateTimeRepository.currentTimeMillis(),
                    payload = payload
            )
        }
    }

    override fun map(input: TaskResultRecord?): JobResult? {

        return input?.let {

            // An unknown job type value gives null before any payload parsing is tried.
            val jobType = JobType.fromValue(it.jobType) ?: return null

            var r: JobResult? = null

            try {

                // Each branch casts the parsed payload to the type its job type expects; a payload
                // of another type becomes null instead of a mismatched result.
                r = when (jobType) {
                    // The stored resultId is copied back in, so the restored result keeps the
                    // record's id whatever the payload holds.
                    JobType.DOWNLOAD_SPEED -> (jobResultMapper.mapBack(it.payload) as? DownloadSpeedResult)?.copyWithResultId(it.resultId)
                    JobType.UPLOAD_SPEED -> (jobResultMapper.mapBack(it.payload) as? UploadSpeedResult)?.copyWithResultId(it.resultId)
                    // NEW_VIDEO and VIDEO share the same result type.
                    JobType.NEW_VIDEO -> (jobResultMapper.mapBack(it.payload) as? VideoResult)?.copyWithResultId(it.resultId)
                    JobType.VIDEO -> (jobResultMapper.mapBack(it.payload) as? VideoResult)?.copyWithResultId(it.resultId)
                    JobType.LATENCY -> (jobResultMapper.mapBack(it.payload) as? LatencyResult)?.copyWithResultId(it.resultId)
                    JobType.CORE -> (jobResultMapper.mapBack(it.payload) as? CoreResult)?.copyWithResultId(it.resultId)
                    JobType.DAILY -> (jobResultMapper.mapBack(it.payload) as? DailyResult)?.copyWithResultId(it.resultId)
                    JobType.UDP -> (jobResultMapper.mapBack(it.payload) as? UdpResult)?.copyWithResultId(it.resultId)
                    JobType.PUBLIC_IP -> (jobResultMapper.mapBack(it.payload) as? PublicIpResult)?.copyWithResultId(it.resultId)
                    JobType.REFLECTION -> (jobResultMapper.mapBack(it.payload) as? ReflectionResult)?.copyWithResultId(it.resultId)
                    JobType.TRACEROUTE -> (jobResultMapper.mapBack(it.payload) as? TracerouteResult)?.copyWithResultId(it.resultId)
                    JobType.UDP_PLUS -> (jobResultMapper.mapBack(it.payload) as? UdpPlusResult)?.copyWithResultId(it.resultId)
                    JobType.SCHEDULER_INFO -> (jobResultMapper.mapBack(it.payload) as? SchedulerInfoResult)?.copyWithResultId(it.resultId)

                    // These job types never produce a stored result, so their records map to null.
                    JobType.UPDATE_CONFIG,
                    JobType.TRIM_DATABASE_TABLES,
                    JobType.SEND_SINGLE_TASK_RESULT,
                    JobType.SEND_DAILY_RESULTS,
                    JobType.SEND_RESULTS,
                    JobType.LOW_DATA_TRANSFER,
                    JobType.FRESH_LOCATION_OR_WIFI_IP,
                    JobType.MANDATORY_LOCATION,
                    JobType.OPTIONAL_LOCATION,
                    JobType.VALID_LOCATION,
                    -> {
                        // Ignore internal jobs
                        null
                    }
                }

            } catch (e: Exception) {
                // A payload that can't be mapped back yields no result
            }

            // Null if the type was ignored, the cast failed or mapping threw; the exception is
            // swallowed.
            r
        }
    }

}
