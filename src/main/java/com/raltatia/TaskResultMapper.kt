/*
 * Converts between stored task result records and job results. mapBack serialises a result's
 * payload through the injected mapper and stamps the record with the current time. map resolves
 * the stored type string to a JobType, parses the payload back, checks it is that type's result
 * class, and passes the record id to copyWithResultId. Internal job types, unrecognised type
 * strings, mismatched classes and payloads that throw all give null.
 */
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
     * A null input, or a payload the inner mapper maps to null, yields no record; a null job type
     * is stored as an empty string.
     */
    override fun mapBack(input: JobResult?): TaskResultRecord? {

        return input?.let {
            val payload = jobResultMapper.map(it) ?: return null
            TaskResultRecord(
                    id = it.resultId,
                    jobType = it.jobType ?: "",
                taskName = it.taskName,
                taskId = it.taskId,
                    timeInMillis = dateTimeRepository.currentTimeMillis(),
                    data = payload
            )
        }
    }

    override fun map(input: TaskResultRecord?): JobResult? {

        return input?.let {

            // Type strings that JobType.fromValue doesn't recognise stop here, before any payload
            // parsing.
            val jobType = JobType.fromValue(it.jobType) ?: return null

            var r: JobResult? = null

            try {

                // Each branch safe-casts the parsed payload, so a payload of another result class
                // gives null rather than throwing, and only a matching one gets copyWithResultId
                // with the record's id.
                r = when (jobType) {
                    JobType.DOWNLOAD_SPEED -> (jobResultMapper.mapBack(it.data) as? DownloadSpeedResult)?.copyWithResultId(it.id)
                    JobType.UPLOAD_SPEED -> (jobResultMapper.mapBack(it.data) as? UploadSpeedResult)?.copyWithResultId(it.id)
                    // NEW_VIDEO and VIDEO both expect a VideoResult payload.
                    JobType.NEW_VIDEO -> (jobResultMapper.mapBack(it.data) as? VideoResult)?.copyWithResultId(it.id)
                    JobType.VIDEO -> (jobResultMapper.mapBack(it.data) as? VideoResult)?.copyWithResultId(it.id)
                    JobType.LATENCY -> (jobResultMapper.mapBack(it.data) as? LatencyResult)?.copyWithResultId(it.id)
                    JobType.CORE -> (jobResultMapper.mapBack(it.data) as? CoreResult)?.copyWithResultId(it.id)
                    JobType.DAILY -> (jobResultMapper.mapBack(it.data) as? DailyResult)?.copyWithResultId(it.id)
                    JobType.UDP -> (jobResultMapper.mapBack(it.data) as? UdpResult)?.copyWithResultId(it.id)
                    JobType.PUBLIC_IP -> (jobResultMapper.mapBack(it.data) as? PublicIpJobResult)?.copyWithResultId(it.id)
                    JobType.REFLECTION -> (jobResultMapper.mapBack(it.data) as? ReflectionResult)?.copyWithResultId(it.id)
                    JobType.TRACEROUTE -> (jobResultMapper.mapBack(it.data) as? TracerouteResult)?.copyWithResultId(it.id)
                    JobType.UDP_PLUS -> (jobResultMapper.mapBack(it.data) as? UdpPlusResult)?.copyWithResultId(it.id)
                    JobType.SCHEDULER_INFO -> (jobResultMapper.mapBack(it.data) as? SchedulerInfoResult)?.copyWithResultId(it.id)

                    // The when is used as an expression with no else branch, so a new JobType
                    // constant won't compile until it is listed in one of these branches.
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

            // r is still null here when the type is internal, the cast failed or parsing threw.
            r
        }
    }

}
