package com.raltatia

import org.json.JSONException
import org.json.JSONObject

/**
 * Bytes a task may use in the foreground and in the background; 0 means no limit.
 */
data class DataUsageLimits(
    val foregroundLimitBytes: Long = 0,
    val backgroundLimitBytes: Long = 0
)

class DataUsageLimitsMapper {

    /**
     * A missing key keeps the default's value.
     */
    @Throws(JSONException::class)
    fun parse(json: JSONObject, defaultLimits: DataUsageLimits): DataUsageLimits = DataUsageLimits(
        foregroundLimitBytes = json.optLong("foreground_limit_bytes", defaultLimits.foregroundLimitBytes),
        backgroundLimitBytes = json.optLong("background_limit_bytes", defaultLimits.backgroundLimitBytes)
    )

    /**
     * Only the limits that are set are written.
     */
    fun toJsonObject(limits: DataUsageLimits): JSONObject = JSONObject().apply {
        if (limits.foregroundLimitBytes != 0L) put("foreground_limit_bytes", limits.foregroundLimitBytes)
        if (limits.backgroundLimitBytes != 0L) put("background_limit_bytes", limits.backgroundLimitBytes)
    }
}
