/*
 * Runs an upload speed test as a blocking job. start builds the test config and a seed result from
 * network state, phone state and cached items, launches the test, then waits on a latch that
 * onReady or onDone releases. While the test runs, its callbacks publish results through the
 * listener. After release, the final result is saved once, and host and ip are cached for the task
 * if none were stored.
 */
package com.raltatia

import android.content.Context
import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState
import java.util.concurrent.CountDownLatch

class UploadSpeedJob(
    private val context: Context,
    private val testFactory: SpeedTestFactory,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: ReverseConverter<SpeedMeasurementResult.Result, CellRecord>,
    private val sharedJobDataRepository: CacheStore,
    private val telephonyFactory: PhoneStateResolver,
    private val networkStateRepository: TransportMonitor,
    private val dateTimeRepository: DateTimeRepository,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    private val crashReporter: LogSink,
    jobIdFactory: JobIdFactory
) : SpeedTestJob(jobIdFactory), BaseSpeedTest.TestListener, MeasurementSource.Listener {

    /**
     * Has a count of one, so the first of onReady or onDone releases start and any later countDown
     * has no effect.
     */
    private val uploadCompleteLatch = CountDownLatch(1)
    private val uploadJobType = JobType.UPLOAD_SPEED.name
    private var connectionState: ConnectionInfoProvider? = null
    private var uploadTest: MeasurementSource? = null
    /**
     * Set once in start and read after the wait, so the saved result is the same object handed to
     * the test.
     */
    private var measurementResult: SpeedMeasurementResult? = null

    override fun getJobType(): String = uploadJobType

    override fun start(jobId: Long, taskName: String, dataEndpoint: String, isForegroundService: Boolean) {
        super.start(jobId, taskName, dataEndpoint, isForegroundService)

        val speedTestJobSpecConfig = taskConfig.speedTestSettings.uploadConfig

        val config = speedTestConfigMapper.toTestConfig(speedTestJobSpecConfig)

        connectionState = connectionSwitcherFactory.create()

        val errorCode = networkStateRepository.getErrorCode()

        val phoneState = telephonyFactory.resolvePhoneState()

        // Cached items for this task's start time go through the reverse converter, and a missing
        // cache gives an empty list.
        val result = SpeedMeasurementResult(
            errorCode,
            phoneState.networkTypeCode(),
            sharedJobDataRepository.getItems(startTimeMillis)?.map(latencyResultItemMapper::reverse) ?: emptyList()
        )
        this.measurementResult = result

        // The job is passed to the factory as a TestListener and also registered as a
        // MeasurementSource listener, so callbacks from either path reach it.
        val test = testFactory.create(
            config,
            isForegroundService,
            this,
            taskConfig.speedTestSettings.backgroundConfig
        )
        this.uploadTest = test
        test.registerListener(this)

        test.start(result, context)

        // Blocks the calling thread until onReady or onDone counts down; no timeout is given, so
        // start runs the whole test synchronously.
        uploadCompleteLatch.await()

        this.startTimeMillis = jobId
        this.taskName = taskName
        state = JobState.FINISHED

        this.uploadTest?.testListener = null

        val finalResult = this.measurementResult
        if (finalResult != null) {
            // Converted once here, so the saved row and the cached host and ip come from the same
            // values.
            val uploadResult = finalResult.fallbackUploadResult()

            // Host and ip are only stored when none were stored for this task yet
            sharedJobDataRepository.apply {
                val rawValue = getRawValue(this@UploadSpeedJob.startTimeMillis)
                val label = getLabel(this@UploadSpeedJob.startTimeMillis)
                if (rawValue.isNullOrBlank() && label.isNullOrBlank()) {
                    setRawValue(
                        this@UploadSpeedJob.startTimeMillis,
                        uploadResult.host
                    )
                    setLabel(this@UploadSpeedJob.startTimeMillis, uploadResult.ip)
                }
            }

            listener?.save(uploadJobType, uploadResult)
        } else {
            listener?.saveError(uploadJobType, "Speed measurement result is null")
        }
    }

    override fun onReady() {
        uploadCompleteLatch.countDown()
    }

    override fun onDone() {
        uploadCompleteLatch.countDown()
    }

    override fun notifyProgress(measurementResult: SpeedMeasurementResult?) {
        // Progress is published only for foreground runs, while notifyResult publishes in every
        // mode.
        if (!isForegroundService) return

        measurementResult ?: return

        listener?.publish(uploadJobType, measurementResult.fallbackUploadResult())
    }

    override fun notifyResult(measurementResult: SpeedMeasurementResult?) {
        measurementResult ?: return

        listener?.publish(uploadJobType, measurementResult.fallbackUploadResult())
    }

    /**
     * Errors are only logged. They do not release the latch, so the wait still ends only through
     * onReady or onDone.
     */
    override fun onError(e: Exception) {
        crashReporter.logWarning("Upload speed unknown error: $e")
    }


    /**
     * Uses OS traffic counters when monitorType is OS_TRAFFIC and buffer counters otherwise. It
     * turns bytes into bits by multiplying by 8, then divides by the elapsed time; e.g. 1000 bytes
     * over 8 gives round(8000 / 8) = 1000. Both byte-over-time speeds yield -1 when their elapsed
     * time is zero instead of dividing. The last OS traffic byte entry is null when that list is
     * null or empty. Job id, start time, task name and endpoint are read from the enclosing job at
     * call time.
     */
    fun SpeedMeasurementResult.fallbackUploadResult(): UploadResult = UploadResult(
            this@UploadSpeedJob.id(),
            this@UploadSpeedJob.startTimeMillis,
            this@UploadSpeedJob.taskName,
            JobType.UPLOAD_SPEED.name,
            this@UploadSpeedJob.dataEndpoint,
            dateTimeRepository.currentTimeMillis(),
            uploadTestDuration,
            if (monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC && osTrafficUploadTime != 0L)
                Math.round((osTrafficUploadBytes * Byte.SIZE_BITS).toFloat() / osTrafficUploadTime).toLong()
            else -1L,
            if (monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC)
                Math.round(
                    SpeedMeasurementResult.averageSpeed(
                        SpeedMeasurementResult.toSpeedSamples(osTrafficTimeList, osTrafficByteList),
                        10
                    ) * Byte.SIZE_BITS
                ).toLong()
            else
                bufferUploadSpeed(),
            if (monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC) osTrafficUploadBytes else bufferUploadBytes,
            osTrafficByteList?.lastOrNull(),
            SpeedMeasurementResult.listToString(
                if (monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC) osTrafficTimeList else bufferTimeList
            ),
            SpeedMeasurementResult.listToString(
                if (monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC) osTrafficByteList else bufferByteList
            ),
            uploadIp,
            uploadHost,
            uploadPort,
            uploadCdnName,
            connectionState?.connectionType() ?: -1,
            uploadServerInfo,
            monitorType.value,
            if (bufferUploadTime == 0L) -1L
            else Math.round((bufferUploadBytes * Byte.SIZE_BITS).toFloat() / bufferUploadTime).toLong(),
            bufferUploadSpeed(),
            uploadEndTime
        )
}
