/*
 * Converts lists of test servers to and from JSON arrays of objects with endpoint and name keys.
 * Any JSONException is logged to the sink and an empty result is returned instead of the exception
 * being thrown.
 */
package com.raltatia

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServerJsonConverter(val crashReporter: LogSink) {

    fun toJsonArray(input: List<TestServer>): JSONArray {

        return try {
            val result = JSONArray()

            input.forEach { server ->
                val jsonServer = JSONObject()
                jsonServer.put("endpoint", server.endpoint)
                jsonServer.put("name", server.name)
                result.put(jsonServer)
            }
            result
        } catch (e: JSONException) {
            crashReporter.logThrowable(e)
            // Returns a fresh empty array, never one that was partly filled.
            JSONArray()
        }

    }

    fun fromJsonArray(input: JSONArray): List<TestServer> {
        return try {
            val servers = mutableListOf<TestServer>()
            val jsonServersLength = input.length()

            for (i in 0 until jsonServersLength) {
                val jsonServer = input.getJSONObject(i)
                val endpoint = jsonServer.getString("endpoint")
                val name = jsonServer.getString("name")
                servers.add(TestServer(endpoint, name))
            }

            servers
        } catch (e: JSONException) {
            crashReporter.logThrowable(e)
            // One malformed element or one missing key empties the whole list, not just that
            // entry.
            emptyList()
        }

    }
}
