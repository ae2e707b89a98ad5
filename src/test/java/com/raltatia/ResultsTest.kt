package com.raltatia

import com.raltatia.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
