/*
 * Runs a latency speed test as a job and publishes its LatencyResult. execute builds the test
 * configuration and a connection info provider, seeds an empty measurement, and starts the speed
 * test with this object registered for its events. It then blocks on doneLatch until onComplete or
 * cancel releases it. While the job runs, onResult keeps the newest measurement and pushes a
 * rebuilt result to the job result store. After the wait, execute publishes the final result,
 * marks the job finished and caches the per-sample records when there are any.
 */
package com.raltatia

import android.content.Context
import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult
import com.raltatia.sdk.common.measurements.speedtest.SpeedTest
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState
import java.util.concurrent.CountDownLatch

/**
 * Runs the [SpeedTest] and stores its [LatencyResult].
 */
@Suppress("LongParameterList")
class LatencyJob(
    private val context: Context,
    private val testFactory: SpeedTestFactory,
    private val networkStateRepository: TransportMonitor,
    private val telephonyFactory: PhoneStateResolver,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: Mapper<in SpeedMeasurementResult.Result, CellRecord>,
    private val sharedJobDataRepository: CacheStore,
    private val dateTimeRepository: DateTimeRepository,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    private val crashReporter: LogSink,
    jobIdFactory: EmptyMarkerClass
) : SpeedTestJob(jobIdFactory), SpeedTest.Listener, BaseSpeedTest.Callback {

    private var speedTest: SpeedTest? = null
    private var connectionInfo: ConnectionInfoProvider? = null
    /**
     * The measurement being reported on: an empty seed from execute at first, then each non-null
     * result from onResult.
     */
    private var latestResult: SpeedMeasurementResult? = null
    /**
     * The last LatencyResult built from latestResult, rebuilt on every accepted update and on
     * completion.
     */
    private var result: LatencyResult? = null

    /**
     * Blocks the executing thread until the speed test reports completion or the job is cancelled.
     */
    private val doneLatch = CountDownLatch(1)

    private val jobType = JobType.LATENCY.name

    override fun getJobType(): String = jobType

    override fun onResult(result: SpeedMeasurementResult?) {
        val shouldReport = isRunning
        if (!shouldReport) {
            // Intermediate results are only reported while the job is running
            return
        }

        // A null result leaves the previous measurement and built result unchanged.
        if (result == null) {
            return
        }

        latestResult = result
        buildResult()
        this.result?.let { jobResultStore?.onResultUpdated(jobType, it) }
    }

    override fun onComplete() {
        buildResult()
        result.toString()
        doneLatch.countDown()
    }

    /**
     * Errors are only logged and do not release doneLatch, so execute keeps waiting for onComplete
     * or cancel.
     */
    override fun onError(e: Exception) {
        crashReporter.logWarning("Latency unknown error: $e")
    }

    @Suppress("EmptyFunctionBlock")
    override fun onStart() {
    }

    @Suppress("EmptyFunctionBlock")
    override fun onResultUpdate(result: SpeedMeasurementResult?) {
    }

    @Suppress("EmptyFunctionBlock")
    override fun onFinish() {
    }

    /**
     * Samples that the mapper turns into null are dropped, and no measurement gives an empty list.
     */
    private fun collectLatencyResults(): List<CellRecord> {
        return latestResult?.samples
            ?.mapNotNull { latencyResultItemMapper.map(it) }
            ?: listOf()
    }

    /**
     * Start and end times and the task name come from the base job's state. connectionType is -1
     * until execute has created the connection info provider.
     */
    private fun buildResult() {
        val startTime: Long = id()
        val endTime: Long = endTime
        val taskId: String = taskName

        result = LatencyResult(
            startTime = startTime,
            endTime = endTime,
            jobId = taskId,
            jobType = jobType,
            dataEndpoint = dataEndpoint,
            eventTimestamp = dateTimeRepository.currentTimeMillis(),
            connectionType =
            connectionInfo
                ?.getConnectionType()
                ?: -1,
            appJobId = latestResult?.let {
                // appJobId is the smallest positive per-sample median latency, rounded. For
                // example, medians of 0, 23.6 and 18.4 skip the 0 and give 18. It is -1 when no
                // median is positive and null when there is no measurement.
                val percentiles = Array(it.samples.size) { index ->
                    SpeedMeasurementResult.percentile(it.samples[index].latency, 50)
                }
                var minimum = Float.MAX_VALUE
                for (i in percentiles.indices) {
                    val p = percentiles[i]
                    if (p != null) {
                        if (p < minimum && p > 0) {
                            minimum = p
                        }
                    }
                }
                Math.round(if (minimum == Float.MAX_VALUE) -1f else minimum)
            },
            items = collectLatencyResults(),
            detailData = latestResult?.detail
        )
    }

    override fun execute(
        startTime: Long,
        taskName: String,
        dataEndpoint: String,
        shouldMeasure: Boolean
    ) {
        super.execute(startTime, taskName, dataEndpoint, shouldMeasure)

        val speedTestConfig = speedTestConfigMapper.map(getConfigHolder().config.jobConfig)
        connectionInfo = connectionSwitcherFactory.create()

        val transportType = networkStateRepository.getErrorCode()
        val phoneStateResolver = telephonyFactory.resolvePhoneState()

        phoneStateResolver.refresh()

        // The seed gives buildResult and the requireNotNull in run a measurement before any result
        // arrives.
        latestResult = SpeedMeasurementResult(
            transportType,
            transportType,
            ArrayList<SpeedMeasurementResult.Result>()
        )

        val bgConfig = getConfigHolder().config.backgroundConfig

        speedTest = testFactory.createSpeedTest(
            config = speedTestConfig,
            serviceStateDetectorConfig = bgConfig
        )

        // If no speed test was created, nothing counts the latch down, and the wait below ends
        // only on cancel.
        speedTest?.let {
            it.setListener(this)
            it.addListener(this)
            it.run(
                result = requireNotNull(latestResult),
                context = context
            )
        }

        // Execution pauses here until onComplete or cancel counts the latch down.
        doneLatch.await()

        // doneLatch is never reset, so once released, a later execute on this instance does not
        // wait.
        result?.let { jobResultStore?.onResultUpdated(jobType, it) }

        this.endTime = startTime
        this.taskName = taskName
        state = JobState.FINISHED

        // Records are cached under endTime, and only when at least one sample mapped.
        collectLatencyResults().let { items ->
            if (items.isNotEmpty()) {
                sharedJobDataRepository.setItems(endTime, items)
            }
        }

        speedTest?.setListener(null)

        // result can still be null here if the job was cancelled before any result was built.
        jobResultStore?.onJobFinished(jobType, result)
    }

    /**
     * Releasing the latch lets a blocked execute resume and finish before the base class handles
     * the cancel.
     */
    override fun cancel(jobId: Long, taskName: String) {
        speedTest?.stop()
        speedTest?.setListener(null)
        doneLatch.countDown()
        super.cancel(jobId, taskName)
    }
}
