/*
 * Sends a byte payload by HTTP POST and reports progress and the outcome to an optional callback.
 * upload tags the calling thread for traffic accounting, opens the connection, applies the
 * caller's headers, streams the body in chunks and maps the response status to a result. Any
 * exception goes to handleFailure, which either calls upload again with the attempt number raised
 * by one or reports a final result. All of this, retries included, runs on the calling thread.
 */
package com.raltatia

import java.io.BufferedOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.net.HttpURLConnection
import javax.net.ssl.SSLException

class HttpPostUploader(
    val trafficStatTagger: ThreadTagger,
    val crashReporter: LogSink
) : Uploader {
    /**
     * Receives progress and results; while it is null, uploads still run but nobody hears their
     * outcome.
     */
    var listener: Uploader.UploadCallback? = null

    override fun setCallback(callback: Uploader.UploadCallback?) {
        listener = callback
    }

    override fun upload(url: String, payload: ByteArray, headers: Map<String, String>, attempt: Int) {
        var conn: HttpURLConnection

        try {
            trafficStatTagger.tag(Thread.currentThread())
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 60000
            conn.readTimeout = 60000
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false

            for (header in headers) {
                conn.setRequestProperty(header.key, header.value)
            }

            BufferedOutputStream(conn.outputStream).use { stream ->
                val uploadQuantum = 4096
                // Payloads under 4096 bytes go out in a single write; an empty payload writes
                // nothing and reports progress 0 of 0.
                if (payload.size < uploadQuantum) {
                    stream.write(payload, 0, payload.size)
                    stream.flush()

                    listener?.onProgress(payload.size, payload.size)
                } else {
                    // Example: a 10000-byte payload gives chunk starts 0, 4096 and 8192, and the
                    // last chunk is 10000 - 8192 = 1808 bytes.
                    for (total in payload.indices step uploadQuantum) {
                        val size = if (total + uploadQuantum <= payload.size) {
                            uploadQuantum
                        } else {
                            payload.size - total
                        }
                        stream.write(payload, total, size)
                        stream.flush()

                        listener?.onProgress(total + uploadQuantum, payload.size)
                    }

                }
            }

            // Reading the response code makes the request complete; only a 2xx status is a success.
            val statusCode = conn.responseCode
            conn.disconnect()

            listener?.onResult(
                if (statusCode in 200..299) DownloadResult.DownloadSuccess()
                else DownloadResult.DownloadError(IOException("HTTP $statusCode"))
            )
        } catch (e: Exception) {
            handleFailure(e, url, payload, headers, attempt)
        } finally {
            // Runs on every exit, so the tag set before connecting is cleared after success,
            // failure or a nested retry.
            trafficStatTagger.untag(Thread.currentThread())
        }
    }

    private fun handleFailure(e: Exception, url: String, payload: ByteArray, headers: Map<String, String>, attempt: Int) {
        when {
            // All of these types are IOException subclasses, so this branch and the next one must
            // stay above the IOException branch or they would never match.
            e is SocketException || e is SocketTimeoutException || e is SSLException || e is ConnectException -> {
                // If the first call passes attempt 1, this allows three tries before reporting no
                // internet; each retry is a nested call.
                if (attempt == 3) {
                    listener?.onResult(DownloadResult.DownloadNoInternetError)
                } else {
                    upload(url, payload, headers, attempt + 1)
                }
            }
            e is UnknownHostException || e is NoRouteToHostException -> {
                listener?.onResult(DownloadResult.DownloadNoInternetError)
            }
            e is IOException -> {
                listener?.onResult(DownloadResult.DownloadError(e))
            }
            else -> {
                // Only errors that are not IOExceptions are also sent to the crash reporter.
                listener?.onResult(DownloadResult.DownloadError(e))
                crashReporter.logError("Upload failed due to an unhandled error", e)
            }
        }
    }
}
