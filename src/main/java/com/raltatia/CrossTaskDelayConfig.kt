package com.raltatia

import org.json.JSONException
import org.json.JSONObject

/**
 * The delay kept after a named network-intensive task before the next one starts.
 */
data class CrossTaskDelay(val taskName: String, val delayMillis: Long)

data class CrossTaskDelayConfig(val crossTaskDelays: List<CrossTaskDelay> = emptyList())

class CrossTaskDelayMapper {
    @Throws(JSONException::class)
    fun toJsonObject(crossTaskDelay: CrossTaskDelay): JSONObject = JSONObject().apply {
        put("task_name", crossTaskDelay.taskName)
        put("delay_ms", crossTaskDelay.delayMillis)
    }

    @Throws(JSONException::class)
    fun fromJsonObject(json: JSONObject): CrossTaskDelay =
        CrossTaskDelay(json.getString("task_name"), json.getLong("delay_ms"))
}

class CrossTaskDelayConfigMapper(
    val crossTaskDelayMapper: CrossTaskDelayMapper,
    val crashReporter: LogSink
)
