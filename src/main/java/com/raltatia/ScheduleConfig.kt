package com.raltatia

import org.json.JSONException
import org.json.JSONObject

/**
 * When a config task runs; times are in milliseconds.
 */
data class ScheduleConfig(
    val scheduleType: String = "",
    val intervalMillis: Long = 0,
    val startTimeMillis: Long = 0,
    val endTimeMillis: Long = 0
)

class ScheduleConfigJsonMapper(val exceptionLogger: LogSink) {

    @Throws(JSONException::class)
    fun fromJsonObject(json: JSONObject): ScheduleConfig = ScheduleConfig(
        scheduleType = json.getString("schedule_type"),
        intervalMillis = json.optLong("interval_ms", 0),
        startTimeMillis = json.optLong("start_time_ms", 0),
        endTimeMillis = json.optLong("end_time_ms", 0)
    )

    @Throws(JSONException::class)
    fun toJsonObject(scheduleConfig: ScheduleConfig): JSONObject = JSONObject().apply {
        put("schedule_type", scheduleConfig.scheduleType)
        put("interval_ms", scheduleConfig.intervalMillis)
        put("start_time_ms", scheduleConfig.startTimeMillis)
        put("end_time_ms", scheduleConfig.endTimeMillis)
    }
}
