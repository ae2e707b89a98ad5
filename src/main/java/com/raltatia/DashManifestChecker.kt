/*
 * Checks whether a URL serves a usable DASH manifest. The connection details must carry a
 * content-type of application/dash+xml and a status that is not a 301, 302 or 303 redirect. The
 * body is then downloaded, and the calling thread waits up to two seconds for the download
 * listener. That listener and the waiting thread share the success flag and a one-count latch.
 */
package com.raltatia

import java.net.HttpURLConnection
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class DashManifestChecker(
    private val downloader: Downloader,
    private val connectionDetailsFetcher: ConnectionDetailsFetcher
) : UrlChecker {

    override fun isValidDashUrl(url: String): Boolean {
        var success = true

        val response = connectionDetailsFetcher.fetchConnectionDetails(url)

        // Only the first value of the header is used; a missing header becomes "Unknown", which
        // fails the check below.
        val contentType = response.headers?.get("content-type")?.get(0) ?: "Unknown"

        if (contentType == "application/dash+xml") {
            if (response.statusCode != HttpURLConnection.HTTP_MOVED_TEMP &&
                response.statusCode != HttpURLConnection.HTTP_MOVED_PERM &&
                response.statusCode != HttpURLConnection.HTTP_SEE_OTHER) {
                val downloadDone = CountDownLatch(1)
                downloader.setListener(object : Downloader.DownloadListener {
                    override fun onProgress(progress: Int) = Unit
                    override fun onResult(result: DownloadResult) {
                        // A success whose body contains "FBWasLive" counts as a failure, as does
                        // any download error; a success without that marker leaves success true.
                        if (result is DownloadResult.DownloadSuccess && !isNotLiveResult(result)) {
                            success = false
                            downloadDone.countDown()
                        } else if (result is DownloadResult.DownloadError) {
                            success = false
                            downloadDone.countDown()
                        } else {
                            downloadDone.countDown()
                        }
                    }
                })
                try {
                    downloader.download(url, HashMap())
                } catch (exception: Exception) {
                    // A failed download leaves the latch to time out
                }

                // If no result arrives within 2000 ms, the method goes on with success unchanged.
                downloadDone.await(TimeUnit.MILLISECONDS.toMillis(2000), TimeUnit.MILLISECONDS)
                // Clearing the listener keeps a late result from calling back into this finished
                // check.
                downloader.setListener(null)
            } else {
                return false
            }
        } else {
            return false
        }

        return success
    }

    fun isNotLiveResult(result: DownloadResult.DownloadSuccess): Boolean {
        return !String(result.body).contains("FBWasLive")
    }
}
