package com.raltatia

import com.raltatia.standin.BackendStandIn
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResultsTest {
    private val standIn = BackendStandIn()

    @After
    fun stop() = standIn.stop()

    private fun post(url: String, payload: ByteArray, attempt: Int = 0): Pair<List<Int>, DownloadResult?> {
        val progress = mutableListOf<Int>()
        HttpPostUploader(ThreadTagger(1), LogcatSink).apply {
            setCallback(object : Uploader.UploadCallback {
                override fun onProgress(sent: Int, total: Int) { progress += sent }
                override fun onResult(result: DownloadResult) { resultHolder = result }
            })
            upload(url, payload, mapOf("Content-Type" to "application/json"), attempt)
        }
        return progress to resultHolder
    }

    private var resultHolder: DownloadResult? = null

    @Test
    fun thePayloadIsPostedInChunksAndKeptByTheServer() {
        val (progress, result) = post(standIn.url() + "/results", ByteArray(10_000) { 'a'.code.toByte() })
        assertTrue(result is DownloadResult.DownloadSuccess)
        assertEquals(listOf(4096, 8192, 12288), progress)
        assertEquals("POST /results " + "a".repeat(10_000), standIn.requests.single())
    }

    @Test
    fun aRefusedOrUnreachablePostFails() {
        standIn.uploadsRefused = true
        assertTrue(post(standIn.url() + "/results", "{}".toByteArray()).second is DownloadResult.DownloadError)
        val closed = standIn.url()
        standIn.stop()
        assertEquals(DownloadResult.DownloadNoInternetError, post("$closed/results", "{}".toByteArray(), 1).second)
    }

    @Test
    fun latencyItemsAreSummedUpMappedToJsonAndToUploadKeys() {
        val samples = SpeedMeasurementResult.Result(Endpoint2("cdn", "http://a"), "a.host", "10.0.0.1")
            .apply { results.addAll(listOf(1.5f, 2.25f, -1f, 0f)) }
        val item = SpeedResultConverter().mapBack(samples) as CellRecord
        assertEquals(CellRecord("cdn", "http://a", "a.host", 0.6875f, 0f, 0, 2, 4, "[1.500,2.250,-1.000,0.000]",
            "10.0.0.1", 0.5f, "[1.5,2.25,-1,0]"), item)
        assertEquals(listOf(1.5f, 2.25f, -1f, 0f), (SpeedResultConverter().map(item) as SpeedMeasurementResult.Result).results)

        val partial = CellRecord("cdn", null, null, 1f, null, null, null, 3, null, null, null, null)
        val converter = JobResultJsonConverter()
        assertEquals(partial, converter.mapBack(converter.map(partial)))

        val result = LatencyResult(1, 2, "t", "LATENCY", "ep", 3, 1, 24, listOf(item, partial), null)
        @Suppress("UNCHECKED_CAST")
        val upload = SpeedTestParamsMapper().map(result) as Map<String, Any>
        assertEquals(24, upload["SP_LAT_UNRELIABLE"])
        assertEquals("a.host", upload["SP_HTTP_LAT_0_HOST"])
        assertEquals(3, upload["SP_HTTP_LAT_1_NR"])
        assertEquals(listOf("SP_HTTP_LAT_1_MEAN", "SP_HTTP_LAT_1_NAME", "SP_HTTP_LAT_1_NR"), upload.keys.filter { it.contains("_1_") }.sorted())
    }

    @Test
    fun downloadAndUdpResultsSurviveTheirJsonAndUdpUploadKeysFollowTheRules() {
        val download = DownloadJobResult(1, 2, "t", "DOWNLOAD_SPEED", "ep", 3, 4, 5, 6, 7, null, "[1]", null, "cdn", "1.2.3.4", "h", 2, 0, null, 9)
        assertEquals(download, DownloadResultMapper().let { it.mapBack(it.map(download)) })
        val udp = UdpJobResult(1, 2, "t", "UDP", "ep", 3, 10, 100, 64, 2.5f, null, "1.2.3.4", null, "[1]", "[2]", null, true, null, "udp")
        assertEquals(udp, UdpJobResultConverter().let { it.mapBack(it.map(udp)) })
        @Suppress("UNCHECKED_CAST")
        val upload = UdpTestResultMapper().map(udp) as Map<String, Any>
        assertEquals(listOf(3L, 1, "1.2.3.4"), listOf(upload["UDP_ECHO_FACTOR"], upload["UDP_NETWORK_CHANGED"], upload["UDP_IP"]))
        assertTrue("UDP_HOST" !in upload && "UDP_EVENTS" !in upload)
    }

    @Test
    fun storedResultsReadBackAsTheirTypeAndInternalUnknownOrMismatchedOnesGiveNothing() {
        val mapper = TaskResultMapper(DateTimeRepository(), JobResultPayloadMapper())
        val ip = PublicIpJobResult(5, 6, "t", "PUBLIC_IP", "ep", 7, "1.2.3.4", null)
        val record = mapper.mapBack(ip)!!
        assertEquals(listOf(5L, 6L, "t", "PUBLIC_IP"), listOf(record.id, record.taskId, record.taskName, record.jobType))
        assertEquals(ip, mapper.map(record))
        val item = CellRecord("cdn", null, "h", 1f, null, null, null, 3, null, null, null, null)
        val latency = LatencyResult(1, 2, "t", "LATENCY", "ep", 3, 1, null, listOf(item), "ev")
        assertEquals(latency.toString(), mapper.map(mapper.mapBack(latency))!!.toString())
        val upload = UploadResult(1, 2, "t", "UPLOAD_SPEED", "ep", 3, 4, 5, 6, 7, null, "[1]", null, "1.2.3.4", "h", 80, null, 1, null, 2, 8, 9, 10)
        val video = VideoJobResult.Completed(1, 2, "t", "VIDEO", "ep", 3, 4, 5, 6, 7, 8, 9, "e", "te", "p", null, "r", 10, true, "hd",
            false, "h", "1.2.3.4", 11, 12, "video/mp4", 13, 14, "avc", 15, 16, 1.5, 0.25, 2.5, 17, 18, 19, "bu", 20, 21)
        val newVideo = VideoJobResult.Result(1, 2, "t", "NEW_VIDEO", "ep", 4, 5, 6, 7, 8, 9, 10, "r", "", "p", "", "", -1, false, "",
            true, "5.6.7.8", "1.2.3.4", 11, -1, "-", -1, -1, "", -1, -1, -1.0, 0.5, -1.0, 12, -1, -1, "", 13, -1)
        listOf(upload, video, newVideo).forEach { assertEquals(it, mapper.map(mapper.mapBack(it))) }
        listOf("LATENCY", "SEND_RESULTS", "NOPE").forEach { assertNull(mapper.map(record.copy(jobType = it))) }
    }

    @Test
    fun resultsOfATaskShareARowAGroupedOneGivesARowPerItemAndTheInstallationComesAlong() {
        val locator = ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) }
        locator.locationProvider.lastLocation = TestCondition(59.3, 18.1)
        val ip = { task: Long, name: String -> PublicIpJobResult(task, task, name, "PUBLIC_IP", "ep", 0, "1.2.3.$task", null) }
        val latency = LatencyResult(1, 1, "lat", "LATENCY", "ep", 3, 1, 24, emptyList(), null)
        val grouped = CoreResult(3, 2, "core", "CORE", "ep", 0, listOf(TelephonySnapshot(), TelephonySnapshot()))
        val payload = JSONObject(locator.jobFactory().uploadPayloadBuilder().map(listOf(ip(1, "ip"), latency, grouped, ip(2, "ip2"))))
        val reports = payload.getJSONArray("reports").let { a -> (0 until a.length()).map { a.getJSONObject(it).toString() } }
        assertEquals(listOf(
            """{"NAME":"ip2","PUBLIC_IP":"1.2.3.2"}""",
            """{"NAME":"ip2","PUBLIC_IP":"1.2.3.2"}""",
            """{"NAME":"lat","PUBLIC_IP":"1.2.3.1","SP_LAT_UNRELIABLE":24}"""
        ), reports.sorted())
        val installation = payload.getJSONObject("installation")
        assertEquals(listOf(59.3, 18.1), listOf(installation.getDouble("lastKnownLatitude"), installation.getDouble("lastKnownLongitude")))
    }

    @Test
    fun groupedResultsOfDifferentSizesInATaskKeepEveryRow() {
        val locator = ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) }
        val grouped = { id: Long, size: Int -> CoreResult(id, 2, "core", "CORE", "ep", 0, List(size) { TelephonySnapshot() }) }
        val payload = JSONObject(locator.jobFactory().uploadPayloadBuilder().map(listOf(grouped(3, 2), grouped(4, 1))))
        assertEquals(2, payload.getJSONArray("reports").length())
    }
}
