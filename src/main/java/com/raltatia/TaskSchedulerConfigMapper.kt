package com.raltatia

import org.json.JSONException
import org.json.JSONObject

class TaskSchedulerConfigMapper(
    val crossTaskDelayConfigMapper: CrossTaskDelayConfigMapper,
    val taskConfigMapper: TaskConfigJsonMapper
) {

    /**
     * Reads the "config" section as ConfigRepositoryImpl.saveConfig writes it; tasks without jobs
     * are left out.
     */
    @Throws(JSONException::class)
    fun fromJson(config: JSONObject, configOverrides: ConfigOverrides): TaskSchedulerConfig {
        val delaysJson = config.getJSONObject("task_config").getJSONArray("cross_task_delays")
        val crossTaskDelays = (0 until delaysJson.length()).map {
            crossTaskDelayConfigMapper.crossTaskDelayMapper.fromJsonObject(delaysJson.getJSONObject(it))
        }
        val tasksJson = config.getJSONArray("tasks")
        val tasks = (0 until tasksJson.length()).mapNotNull {
            taskConfigMapper.parseTaskConfig(tasksJson.getJSONObject(it), configOverrides, TaskDefaults.dataUsageLimits)
        }
        return TaskSchedulerConfig(
            CrossTaskDelayConfig(crossTaskDelays),
            tasks,
            config.getBoolean("use_telephony_call_state")
        )
    }
}
