/*
 * Converts InnerTubeConfig to and from JSON using the keys url, key, client_name and
 * client_version. When toJson fails, the exception goes to the crash reporter and an empty
 * JSONObject comes back. fromJson merges field by field over a fallback config, and returns that
 * fallback unchanged for a null input or a JSONException.
 */
package com.raltatia

import org.json.JSONException
import org.json.JSONObject

class InnerTubeConfigMapper(
    private val crashReporter: LogSink
) {
    fun toJson(input: InnerTubeConfig): JSONObject {

        return try {
            JSONObject().also {
                it.put("url", input.url)
                it.put("key", input.key)
                it.put("client_name", input.clientName)
                it.put("client_version", input.clientVersion)
            }
        } catch (e: JSONException) {
            crashReporter.logThrowable(e)
            JSONObject()
        }
    }

    /**
     * Example: if getStringIfKeyPresent yields k2 for "key" and null for the rest, the result has
     * key k2 and the fallback's url, client name and version.
     */
    fun fromJson(input: JSONObject?, fallbackConfig: InnerTubeConfig): InnerTubeConfig {
        val taskConfig = input ?: return fallbackConfig
        try {
            return InnerTubeConfig(
                url = taskConfig.getStringIfKeyPresent("url")
                    ?: fallbackConfig.url,

                key = taskConfig.getStringIfKeyPresent("key")
                    ?: fallbackConfig.key,

                clientName = taskConfig.getStringIfKeyPresent("client_name")
                    ?: fallbackConfig.clientName,

                clientVersion = taskConfig.getStringIfKeyPresent("client_version")
                    ?: fallbackConfig.clientVersion
            )
        } catch (e: JSONException) {
            crashReporter.logError("Can't mapTo() to InnerTubeConfig for input: $input", e)
            return fallbackConfig
        }
    }

}
