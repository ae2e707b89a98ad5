/*
 * Checks whether the device is already moving too much data before a speed test goes ahead. It
 * samples the mobile and total byte counters, sleeps for the configured time span, samples again
 * and compares the rates with the configured limits. The job finishes normally when no limit is
 * set or none is exceeded. It ends in the error state with a message when one is exceeded.
 */
package com.raltatia

import android.os.SystemClock

import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState

class LowDataTransferJob(
    private val dataUsageReader: DataUsageSource,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: JobIdFactory
) : SpeedTestJob(
    jobIdFactory
) {
    override fun getJobType() = JobType.LOW_DATA_TRANSFER.name

    val dataLimits: DataLimits get() = taskConfig.settings.dataLimits

    override fun start(
        startTimeMillis: Long,
        taskName: String,
        dataEndpoint: String,
        failOnBatteryLevelBelowThreshold: Boolean
    ) {
        super.start(startTimeMillis, taskName, dataEndpoint, failOnBatteryLevelBelowThreshold)

        dataLimits.toString()

        // Early exit on no limits
        if (dataLimits.mobileDataLimitBytesPerSec == 0L && dataLimits.totalDataLimitBytesPerSec == 0L) {
            finishJob(startTimeMillis, taskName)
            return
        }

        val startTimeMs = SystemClock.elapsedRealtime()
        val initialMobileBytes: Long = dataUsageReader.getMobileBytes()
        val initialTotalBytes = dataUsageReader.getTotalBytes()
        // Blocks the calling thread for the whole time span. The elapsed time is measured with
        // elapsedRealtime rather than assumed from the span.
        Thread.sleep(dataLimits.timeSpanSec * 1000)

        val finishTimeMs: Long = SystemClock.elapsedRealtime()
        val finalMobileBytes: Long = dataUsageReader.getMobileBytes()
        val finalTotalBytes = dataUsageReader.getTotalBytes()

        val totalMobileBytesDiff = (finalMobileBytes - initialMobileBytes).toDouble()
        val totalTotalBytesDiff = (finalTotalBytes - initialTotalBytes).toDouble()
        val totalTimeServiceActiveSec = (finishTimeMs - startTimeMs).toDouble().div(1000.0)

        // A limit of 0 disables its own check. Example: 500,000 mobile bytes over 10 s gives
        // 500000/1000/10 = 50, which exceeds a mobile limit of 40.
        val mobileTooHigh = dataLimits.mobileDataLimitBytesPerSec > 0 &&
            totalMobileBytesDiff.div(1000).div(totalTimeServiceActiveSec) >
            dataLimits.mobileDataLimitBytesPerSec
        val totalTooHigh =
            dataLimits.totalDataLimitBytesPerSec > 0 && totalTotalBytesDiff.div(1000)
                .div(totalTimeServiceActiveSec) >
                dataLimits.totalDataLimitBytesPerSec

        when {
            mobileTooHigh || totalTooHigh -> {
                // As in finishJob, the start time and task name are recorded before the listener
                // is told.
                this.startTimeMillis = startTimeMillis
                this.taskName = taskName
                state = JobState.ERROR
                listener?.onJobCompleted(getJobType(), "[$taskName:$startTimeMillis] data transfer too high")
            }
            else -> finishJob(startTimeMillis, taskName)
        }
    }

    fun finishJob(startTimeMillis: Long, taskName: String) {
        this.startTimeMillis = startTimeMillis
        this.taskName = taskName
        state = JobState.FINISHED
        listener?.onJobCompleted(getJobType())
    }
}
