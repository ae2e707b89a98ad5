package com.raltatia

import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a video config item's page and takes the HLS manifest link the page names, as the
 * video URL resolver does for its HLS stream type.
 */
class YoutubeUrlResourceFetcher {

    fun fetch(videoConfigItem: RankedEntry): String? = try {
        val connection = URL(videoConfigItem.url).openConnection() as HttpURLConnection
        try {
            val page = connection.inputStream.bufferedReader().use { it.readText() }
            Regex("hlsManifestUrl.*?(https?:\\\\?/\\\\?/.*?)\"").find(page)?.groupValues?.get(1)?.replace("\\/", "/")
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}
