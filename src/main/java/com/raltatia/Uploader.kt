package com.raltatia

/**
 * Posts a payload and reports its progress and result to the callback set at that time.
 */
interface Uploader {
    fun setCallback(callback: UploadCallback?)

    fun upload(url: String, payload: ByteArray, headers: Map<String, String>, attempt: Int)

    interface UploadCallback {
        fun onProgress(sent: Int, total: Int)

        fun onResult(result: DownloadResult)
    }
}
