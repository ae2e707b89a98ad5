package com.raltatia

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Downloads a link's body on its own thread and reports progress and the result to the listener
 * set at that time.
 */
open class Downloader(private val executor: Executor = Executors.newSingleThreadExecutor()) {
    @Volatile
    private var listener: DownloadListener? = null

    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    fun download(url: String, headers: HashMap<String, String>) {
        executor.execute {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                try {
                    val length = connection.contentLength
                    val body = connection.inputStream.use { input ->
                        val out = java.io.ByteArrayOutputStream()
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        while (read >= 0) {
                            out.write(buffer, 0, read)
                            if (length > 0) listener?.onProgress(out.size() * 100 / length)
                            read = input.read(buffer)
                        }
                        out.toByteArray()
                    }
                    DownloadResult.DownloadSuccess(body)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                DownloadResult.DownloadError(e.toString())
            }
            listener?.onResult(result)
        }
    }

    interface DownloadListener {
        fun onProgress(progress: Int)

        fun onResult(result: DownloadResult)
    }
}

sealed class DownloadResult {
    class DownloadSuccess(val body: ByteArray = ByteArray(0)) : DownloadResult()

    class DownloadError(val message: String) : DownloadResult() {
        constructor(e: Exception) : this(e.toString())
    }

    object DownloadNoInternetError : DownloadResult()
}
