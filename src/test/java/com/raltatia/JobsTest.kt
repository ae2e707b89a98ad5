package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.domain.job.JobState
import com.raltatia.standin.BackendStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowTrafficStats

/**
 * Each job made by the factory for a task and run as the task executor runs it.
 */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val locator = ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) }

    /** What the job told its listener, in order. */
    class Events : JobResultsRepository {
        val seen = mutableListOf<String>()
        val results = mutableListOf<JobResult?>()
        override fun onJobStarted(jobType: String) { seen += "started $jobType" }
        override fun onJobStopped(jobType: String) { seen += "stopped $jobType" }
        override fun onJobProgress(jobType: String, result: JobResult) { seen += "progress $jobType" }
        override fun onJobFinished(jobType: String, result: JobResult?) { seen += "finished $jobType"; results += result }
        override fun onJobError(jobType: String, error: String) { seen += "error $jobType $error" }
    }

    companion object {
        /**
         * Stores the config, as the code stores a verified one, with a task of the jobs, and runs the task as
         * the task engine does from a new locator, which reads the config back from storage.
         */
        fun runStoredTask(config: TaskConfig, dataEndpoint: String, vararg jobs: String) {
            val task = TaskItemConfig("stored", dataEndpoint, ScheduleConfig(), jobs.toList(), emptyList(), emptyList(),
                false, false, "", null, DataUsageLimits(), false)
            val app = RuntimeEnvironment.getApplication()
            ServiceLocator().apply { setApplication(app) }.configRepository().saveConfig(ConfigMapResponse.Success(
                config.copy(taskSchedulerConfig = TaskSchedulerConfig(CrossTaskDelayConfig(), listOf(task), false))))
            val fresh = ServiceLocator().apply { setApplication(app) }
            fresh.triggerDispatcher().execute(fresh.taskFactory().createTask(1, task), TriggerReason.ALARM_TRIGGER)
        }
    }

    private fun run(type: String, config: TaskConfig? = null): Pair<SpeedTestJob, Events> {
        val job = locator.jobFactory().create(type, "task")!!
        config?.let { job.taskConfig = it }
        val events = Events()
        job.listener = events
        job.execute(42, "task", "ep", false)
        return job to events
    }

    @Test
    fun reflectionFinishesAtOnce() {
        val (job, events) = run("REFLECTION")
        assertEquals(listOf("started REFLECTION", "finished REFLECTION"), events.seen)
        assertEquals(JobState.FINISHED, job.state)
        assertEquals(42, job.startTimeMillis)
    }

    @Test
    fun trimDeletesResultsOlderThanTheLimit() {
        val store = SqlDatabaseStore(locator)
        val table = JobResultsTable()
        val now = System.currentTimeMillis()
        listOf(1L to now - 10_000, 2L to now - 100).forEach { (id, time) ->
            store.insert(table, table.toContentValues(TaskResultRecord(id, 1, "t", "LATENCY", time, "{}")))
        }
        val (_, events) = run("TRIM_DATABASE_TABLES", TaskConfig(settings = JobSettings(databaseSettings = DatabaseSettings(5_000))))
        assertEquals(listOf(2L), store.queryAll(table).map { it.id })
        val result = events.results.single() as TrimDatabaseTablesResult
        assertEquals(42, result.jobId)
        assertEquals("task", result.taskName)
    }

    @Test
    fun trimOfAStoredTaskKeepsAResultYoungerThanTheStoredLimit() {
        val store = SqlDatabaseStore(locator)
        val table = JobResultsTable()
        val now = System.currentTimeMillis()
        listOf(1L to now - 7_200_000, 2L to now - 100).forEach { (id, time) ->
            store.insert(table, table.toContentValues(TaskResultRecord(id, 1, "t", "LATENCY", time, "{}")))
        }
        runStoredTask(TaskConfig(settings = JobSettings(databaseSettings = DatabaseSettings(3_600_000))), "", "TRIM_DATABASE_TABLES")
        assertEquals(listOf(2L), store.queryAll(table).map { it.id })
    }

    @Test
    fun lowDataTransferFailsWhenTheRateIsOverALimit() {
        val limits = { total: Long -> TaskConfig.empty().copy(settings = JobSettings(dataLimits = DataLimits(0, total, 1))) }
        assertEquals(listOf("started LOW_DATA_TRANSFER", "finished LOW_DATA_TRANSFER"), run("LOW_DATA_TRANSFER").second.seen)

        ShadowTrafficStats.setTotalRxBytes(0)
        val busy = Thread { Thread.sleep(200); ShadowTrafficStats.setTotalRxBytes(5_000_000) }.apply { start() }
        val (job, events) = run("LOW_DATA_TRANSFER", limits(100))
        busy.join()
        assertEquals(JobState.ERROR, job.state)
        assertEquals("error LOW_DATA_TRANSFER [task:42] data transfer too high", events.seen.last())
        assertEquals("finished LOW_DATA_TRANSFER", run("LOW_DATA_TRANSFER", limits(1_000_000)).second.seen.last())
    }

    @Test
    fun publicIpIsAskedOfTheServerStoredAndKeptAsTheJobsResult() {
        val standIn = BackendStandIn()
        DeviceIpRepository.publicIpUrl = standIn.url() + "/ip"
        val collect = { on: Boolean -> TaskConfig.empty().copy(dataCollection = DataCollection(DataCollectionSettings(on))) }
        try {
            val job = locator.jobFactory().create("PUBLIC_IP", "task")!!
            job.taskConfig = collect(true)
            job.execute(42, "task", "ep", false)
            val row = locator.databaseJobResultRepository().getResults().single()
            assertEquals(listOf(job.id(), 42L, "PUBLIC_IP"), listOf(row.id, row.taskId, row.jobType))
            assertEquals("127.0.0.1", JSONObject(row.data).getString("public_ip"))
            val stored = { locator.preferences().getString(DeviceIpRepository.KEY_PUBLIC_IPS, null) }
            assertEquals("127.0.0.1", JSONObject(stored()!!).getJSONObject("0").getString("public_ip"))

            // A failing server gives no IP; the stored one stays.
            standIn.stop()
            assertNull((run("PUBLIC_IP", collect(true)).second.results.single() as PublicIpJobResult).publicIp)
            assertEquals("127.0.0.1", JSONObject(stored()!!).getJSONObject("0").getString("public_ip"))

            val (_, events) = run("PUBLIC_IP", collect(false))
            assertNull((events.results.single() as PublicIpJobResult).publicIp)
            assertNull(stored())
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun publicIpOfAStoredTaskAsksTheServer() {
        val standIn = BackendStandIn()
        DeviceIpRepository.publicIpUrl = standIn.url() + "/ip"
        try {
            runStoredTask(TaskConfig(dataCollection = DataCollection(DataCollectionSettings(true))), "", "PUBLIC_IP")
            assertEquals(listOf("GET /ip "), standIn.requests)
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun sendResultsPostsTheStoredResultsWithTheInstallationAndClearsThemOnceTaken() {
        val standIn = BackendStandIn()
        DeviceIpRepository.publicIpUrl = standIn.url() + "/ip"
        try {
            val ip = locator.jobFactory().create("PUBLIC_IP", "ip_task")!!
            ip.taskConfig = TaskConfig.empty().copy(dataCollection = DataCollection(DataCollectionSettings(true)))
            ip.execute(42, "ip_task", "ep", false)
            val send = { locator.jobFactory().create("SEND_RESULTS", "task")!!.apply { execute(43, "task", standIn.url() + "/results", false) } }

            // A refused upload keeps the result for the next run.
            standIn.uploadsRefused = true
            assertEquals(JobState.ERROR, send().state)
            assertEquals(1, locator.databaseJobResultRepository().getResults().size)

            standIn.uploadsRefused = false
            assertEquals(JobState.FINISHED, send().state)
            assertTrue(locator.databaseJobResultRepository().getResults().isEmpty())
            val payload = JSONObject(standIn.requests.last().removePrefix("POST /results "))
            val report = payload.getJSONArray("reports").getJSONObject(0)
            assertEquals(listOf("ip_task", "127.0.0.1"), listOf(report.getString("NAME"), report.getString("PUBLIC_IP")))
            val installation = payload.getJSONObject("installation")
            assertEquals(RuntimeEnvironment.getApplication().packageName, installation.getString("packageName"))
            assertEquals("GSM", installation.getString("phoneType"))
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun latencyThenUploadMeasureAgainstTheServerAndShareTheirFindingsInTheTaskRun() {
        val standIn = BackendStandIn()
        try {
            val latency = TaskConfig.empty().copy(jobConfig = SpeedTestConfig(listOf(TestServer(standIn.url() + "/ping", "ping")), 3, 2_000))
            val (_, pinged) = run("LATENCY", latency)
            // A progress report per ping, and the final result once more before it finishes.
            assertEquals(listOf("started LATENCY") + List(4) { "progress LATENCY" } + "finished LATENCY", pinged.seen)
            val item = (pinged.results.single() as LatencyResult).endpointResults.single()
            assertEquals(listOf<Any?>("ping", 3, 1f, "127.0.0.1"), listOf(item.name, item.nr, item.success, item.ip))
            assertEquals(listOf(item), locator.cacheStore().getItems(42))

            val upload = SpeedTestSettings(SpeedTestConfig(listOf(TestServer(standIn.url() + "/upload", "up")), 0, 2_000, 300, uploadThreads = 2))
            val (job, uploaded) = run("UPLOAD_SPEED", TaskConfig.empty().copy(speedTestSettings = upload))
            val result = uploaded.results.single() as UploadResult
            assertTrue(result.bytes > 0 && standIn.uploadedBytes.get() > 0 && result.host == "127.0.0.1")
            assertEquals(listOf(job.id(), 42L), listOf(result.id, result.taskId))
            // The server found is kept for the task run unless one is kept already.
            assertEquals(listOf("127.0.0.1", "127.0.0.1"), listOf(locator.cacheStore().getRawValue(42), locator.cacheStore().getLabel(42)))
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun latencyOfAStoredTaskPingsTheStoredServers() {
        val standIn = BackendStandIn()
        try {
            val servers = listOf(TestServer(standIn.url() + "/ping?a", "a"), TestServer(standIn.url() + "/ping?b", "b"))
            runStoredTask(TaskConfig(jobConfig = SpeedTestConfig(servers, 2, 2_000)), "", "LATENCY")
            assertEquals(listOf("GET /ping?a ", "GET /ping?a ", "GET /ping?b ", "GET /ping?b "), standIn.requests.sorted())
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun aStoppedJobTellsItsListenerOnceAndUnknownTypesMakeNoJob() {
        val job = locator.jobFactory().create("REFLECTION", "task")!!
        val events = Events()
        job.listener = events
        job.cancel(7, "other")
        job.cancel(8, "other")
        assertEquals(listOf("stopped REFLECTION"), events.seen)
        assertEquals(JobState.STOPPED, job.state)
        assertEquals("other", job.taskName)
        assertNull(locator.jobFactory().create("TRACEROUTE", "task"))
        assertTrue(locator.jobFactory().create("NOPE", "task") == null)
    }
}
