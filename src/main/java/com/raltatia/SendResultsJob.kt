package com.raltatia

import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState

/**
 * Sends the stored job results to the task's data endpoint as one payload with the installation
 * details. The results sent are deleted once the server takes them; a failed post keeps them for
 * the next run.
 */
class SendResultsJob(
    private val databaseJobResultRepository: DatabaseJobResultRepository,
    private val taskResultMapper: TaskResultMapper,
    private val uploadPayloadBuilder: UploadPayloadBuilder,
    private val uploader: Uploader,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: JobIdFactory
) : SpeedTestJob(jobIdFactory) {
    private val jobType: String = JobType.SEND_RESULTS.name
    override fun getJobType() = jobType

    override fun start(jobId: Long, taskName: String, dataEndpoint: String, isManual: Boolean) {
        super.start(jobId, taskName, dataEndpoint, isManual)
        // A record whose result can't be read back is not sent and stays until it is trimmed.
        val sent = databaseJobResultRepository.getResults().mapNotNull { record ->
            taskResultMapper.map(record)?.let { record.id to it }
        }
        if (sent.isEmpty()) {
            finish(jobId, taskName)
            return
        }
        uploader.setCallback(object : Uploader.UploadCallback {
            override fun onProgress(sent: Int, total: Int) = Unit

            override fun onResult(result: DownloadResult) {
                if (result is DownloadResult.DownloadSuccess) {
                    databaseJobResultRepository.deleteResults(sent.map { it.first })
                    finish(jobId, taskName)
                } else {
                    state = JobState.ERROR
                    listener?.onJobError(jobType, "[$taskName:$jobId] results upload failed")
                }
            }
        })
        val payload = uploadPayloadBuilder.map(sent.map { it.second })
        uploader.upload(dataEndpoint, payload.toByteArray(), mapOf("Content-Type" to "application/json"), 0)
    }

    private fun finish(jobId: Long, taskName: String) {
        state = JobState.FINISHED
        listener?.onJobFinished(jobType, SendResultsResult(jobId, taskName, dateTimeRepository.currentTimeMillis() - jobId))
    }

    companion object {
        // The tag the upload's traffic is counted under.
        const val TRAFFIC_STATS_TAG = 0x5253
    }
}
