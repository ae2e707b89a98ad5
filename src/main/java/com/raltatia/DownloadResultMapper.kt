/*
 * Converts a download job result to and from JSON, adding fourteen download fields to the shared
 * task fields written by the base mapper. Writing and reading use the same key strings, so a key
 * renamed in one method must be renamed in the other.
 */
package com.raltatia

import org.json.JSONObject

class DownloadResultMapper : ResultItemMapper<DownloadJobResult>() {

    override fun map(input: DownloadJobResult): JSONObject {
        // Starts from the six shared keys, so this object carries both the base and the download
        // fields.
        val json = super.toJson(input)
        json.put("download_speed", input.downloadSpeed)
        json.put("trimmed_download_speed", input.trimmedDownloadSpeed)
        json.put("download_file_size", input.downloadFileSize)
        json.put("download_last_time", input.downloadLastTime)
        json.put("download_file_sizes", input.downloadFileSizes)
        json.put("download_times", input.downloadTimes)
        json.put("download_cdn_name", input.downloadCdnName)
        json.put("download_ip", input.downloadIp)
        json.put("download_host", input.downloadHost)
        json.put("download_thread_count", input.downloadThreadCount)
        json.put("download_unreliability", input.downloadUnreliability)
        json.put("download_events", input.downloadEvents)
        json.put("download_time_response", input.downloadTimeResponse)
        json.put("download_test_duration", input.downloadTestDuration)
        return json
    }

    /**
     * The plain getters throw a JSONException when their key is missing, so a payload without any
     * of those keys fails as a whole; only last time, file sizes, times and events may be absent.
     */
    override fun mapBack(input: JSONObject): DownloadJobResult {
        val base = super.fromJson(input)
        val downloadTimeResponse = input.getLong("download_time_response")
        val downloadSpeed = input.getLong("download_speed")
        val trimmedDownloadSpeed = input.getLong("trimmed_download_speed")
        val downloadFileSize = input.getLong("download_file_size")
        val downloadLastTime = input.getLongIfKeyPresent("download_last_time")
        val downloadFileSizes = input.getStringIfKeyPresent("download_file_sizes")
        val downloadTimes = input.getStringIfKeyPresent("download_times")
        val downloadCdnName = input.getString("download_cdn_name")
        val downloadIp = input.getString("download_ip")
        val downloadHost = input.getString("download_host")
        // Thread count and unreliability are read as Int; the other numbers are read as Long.
        val downloadThreadCount = input.getInt("download_thread_count")
        val downloadUnreliability = input.getInt("download_unreliability")
        val downloadEvents = input.getStringIfKeyPresent("download_events")
        val downloadTestDuration = input.getLong("download_test_duration")
        // Arguments are positional and follow the constructor order, which differs from the write
        // order: the response time comes straight after the base fields.
        return DownloadJobResult(
                base.id,
                base.taskId,
                base.taskName,
                base.jobType,
                base.dataEndpoint,
                base.timeOfResult,
                downloadTimeResponse,
                downloadSpeed,
                trimmedDownloadSpeed,
                downloadFileSize,
                downloadLastTime,
                downloadFileSizes,
                downloadTimes,
                downloadCdnName,
                downloadIp,
                downloadHost,
                downloadThreadCount,
                downloadUnreliability,
                downloadEvents,
                downloadTestDuration)
    }
}
