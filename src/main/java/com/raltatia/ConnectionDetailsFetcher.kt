package com.raltatia

import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks a link for its status and headers without following redirects. Header names are lower
 * case; on a failure the status is -1 and there are no headers.
 */
class ConnectionDetailsFetcher {

    fun fetchConnectionDetails(url: String): Response = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            val status = connection.responseCode
            val headers = connection.headerFields
                .filterKeys { it != null }
                .mapKeys { it.key.lowercase() }
            Response(status, headers)
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Response(-1, null)
    }

    class Response(val statusCode: Int, val headers: Map<String, List<String>>?)
}
