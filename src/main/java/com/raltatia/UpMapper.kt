package com.raltatia

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the stored SDK config JSON back into a TaskConfig.
 */
class UpMapper(
    val overridesMapper: ConfigOverridesJsonHelper,
    val taskSchedulerConfigMapper: TaskSchedulerConfigMapper
) {
    fun fromJson(json: String): ConfigMapResponse = try {
        val content = JSONObject(json).getJSONObject("content")
        val config = content.getJSONObject("config")
        val overridesJson = JSONObject(config.toString()).apply {
            remove("task_config")
            remove("tasks")
            remove("use_telephony_call_state")
        }
        val configOverrides = overridesMapper.parse(
            configOverrides = overridesJson,
            activeCampaignConfigOverrides = null,
            handleIncompatibleJson = false
        )
        ConfigMapResponse.Success(
            TaskConfig(
                content.getString("lastModifiedAt"),
                content.getLong("metaId"),
                content.getInt("config_id"),
                content.getString("config_hash"),
                content.getString("cohort_id"),
                configOverrides,
                taskSchedulerConfigMapper.fromJson(config, configOverrides)
            )
        )
    } catch (e: JSONException) {
        ConfigMapResponse.Failure(e)
    }
}
