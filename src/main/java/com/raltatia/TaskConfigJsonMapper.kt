/*
 * Converts one task's configuration between JSON and TaskItemConfig in both directions. Parsing
 * requires a non-empty jobs array and returns null without one. A schedule that fails to map is
 * logged and replaced by a default, and a failed data-usage-limits section falls back to the
 * caller's defaults. Serializing writes config overrides and data usage limits only when they
 * produce non-empty JSON, so parsing that output again yields null overrides and the default
 * limits. The schedule and data-usage mappers are created lazily and cached on the service
 * locator, so every later access shares one instance.
 */
package com.raltatia

import org.json.JSONException
import org.json.JSONObject

class TaskConfigJsonMapper(
    val serviceLocator: ServiceLocator
) {

    /**
     * Each read checks the locator first and stores a newly built mapper back into it, so only the
     * first access allocates.
     */
    private val dataUsageLimitsMapper: DataUsageLimitsMapper
        get() = serviceLocator.dataUsageLimitsMapper ?: DataUsageLimitsMapper().also {
            serviceLocator.dataUsageLimitsMapper = it
        }

    private val scheduleConfigJsonMapper: ScheduleConfigJsonMapper
        get() = serviceLocator.scheduleConfigJsonMapper ?: ScheduleConfigJsonMapper(
            exceptionLogger = serviceLocator.exceptionLogger
        ).also {
            serviceLocator.scheduleConfigJsonMapper = it
        }

    /**
     * Name, schedule, execution_triggers and interruption_triggers are required: getString,
     * getJSONObject and getJSONArray throw JSONException when they are missing, and that exception
     * reaches the caller.
     */
    @Throws(JSONException::class)
    fun parseTaskConfig(
        json: JSONObject,
        activeCampaignConfigOverrides: ConfigOverrides?,
        defaultDataUsageLimits: DataUsageLimits
    ): TaskItemConfig? {
        var dataUsageLimits = defaultDataUsageLimits
        val jobs = json.getJSONArray(JOBS).toStringList()
        // This check runs before any other key is read. A task with "jobs": [] therefore yields
        // null even when its name or triggers are missing.
        if (jobs.isEmpty()) return null

        // The lookup sits outside the try, so a missing schedule object still throws. Only
        // failures inside the mapper are caught.
        val scheduleJson = json.getJSONObject(SCHEDULE)
        val scheduleConfig = try {
            scheduleConfigJsonMapper.fromJsonObject(
                scheduleJson
            )
        } catch (jsonException: JSONException) {
            scheduleConfigJsonMapper.exceptionLogger.logThrowable(jsonException)
            ScheduleConfig()
        }

        // The section is optional, and an absent key leaves the overrides null. When it is
        // present, the helper receives the active campaign overrides together with
        // handleIncompatibleJson = false.
        val configOverrides: ConfigOverrides? =
            json.optJSONObject("config_overrides")?.run {
                serviceLocator.configOverridesJsonHelper.parse(
                    configOverrides = this,
                    activeCampaignConfigOverrides = activeCampaignConfigOverrides,
                    handleIncompatibleJson = false
                )
            }

        return TaskItemConfig(
            name = json.getString(NAME),
            dataEndpoint = json.optString(DATA_ENDPOINT, ""),
            schedule = scheduleConfig,
            jobs = jobs,
            executionTriggers = json.getJSONArray(EXECUTION_TRIGGERS).toStringList(),
            interruptionTriggers = json.getJSONArray(INTERRUPTION_TRIGGERS).toStringList(),
            isNetworkIntensive = json.optBoolean(IS_NETWORK_INTENSIVE, false),
            useCrossTaskDelay = json.optBoolean(USE_CROSS_TASK_DELAY, false),
            rescheduleOnFailFromThisTaskOnwards = json.optString("reschedule_on_fail_from_this_task_onwards", ""),
            configOverrides = configOverrides,
            dataUsageLimits = try {
                // The defaults are passed in as the base for the parsed section.
                dataUsageLimitsMapper.parse(json.getJSONObject(DATA_USAGE_LIMITS), dataUsageLimits)
            } catch (jsonException: JSONException) {
                // A missing or invalid data usage limits section falls back to the default limits.
                dataUsageLimits
            },
            excludedFromSdkDataUsageLimits = json.optBoolean(EXCLUDED_FROM_SDK_DATA_USAGE_LIMITS, false)
        )
    }

    @Throws(JSONException::class)
    fun serializeTaskConfig(taskConfig: TaskItemConfig): JSONObject {
        // The keys mirror those read in parseTaskConfig, so the output can be parsed again.
        return JSONObject().apply {
            put(NAME, taskConfig.name)
            put(DATA_ENDPOINT, taskConfig.dataEndpoint)

            // Any mapping failure is logged, and an empty object is written under "schedule".
            // Parsing that output later relies on the schedule mapper's own handling of empty
            // input.
            val scheduleJsonObject = try {
                scheduleConfigJsonMapper.toJsonObject(taskConfig.schedule)
            } catch (jsonException: JSONException) {
                scheduleConfigJsonMapper.exceptionLogger.logThrowable(jsonException)
                JSONObject()
            }

            put(SCHEDULE, scheduleJsonObject)
            put(JOBS, taskConfig.jobs.toJsonArray())
            put(EXECUTION_TRIGGERS, taskConfig.executionTriggers.toJsonArray())
            put(INTERRUPTION_TRIGGERS, taskConfig.interruptionTriggers.toJsonArray())
            put(IS_NETWORK_INTENSIVE, taskConfig.isNetworkIntensive)
            put(USE_CROSS_TASK_DELAY, taskConfig.useCrossTaskDelay)
            put("reschedule_on_fail_from_this_task_onwards", taskConfig.rescheduleOnFailFromThisTaskOnwards)

            // The key is written only when the serialized overrides contain at least one entry, so
            // null or empty overrides leave it absent.
            ConfigOverridesJsonHelper.serialize(
                configOverridesJsonHelper = serviceLocator.configOverridesJsonHelper,
                configOverrides = taskConfig.configOverrides
            ).run {
                if (length() > 0) this@apply.put(CONFIG_OVERRIDES, this)
            }

            val dataUsageLimitsJson = dataUsageLimitsMapper.toJsonObject(taskConfig.dataUsageLimits)
            // The key is skipped when it would be empty, so a later parse falls back to the
            // caller's defaults.
            if (dataUsageLimitsJson.length() > 0) put(DATA_USAGE_LIMITS, dataUsageLimitsJson)

            put(EXCLUDED_FROM_SDK_DATA_USAGE_LIMITS, taskConfig.excludedFromSdkDataUsageLimits)
        }
    }

    companion object {
        private const val NAME = "name"
        private const val DATA_ENDPOINT = "data_endpoint"
        private const val SCHEDULE = "schedule"
        private const val JOBS = "jobs"
        private const val EXECUTION_TRIGGERS = "execution_triggers"
        private const val INTERRUPTION_TRIGGERS = "interruption_triggers"
        private const val IS_NETWORK_INTENSIVE = "is_network_intensive"
        private const val USE_CROSS_TASK_DELAY = "use_cross_task_delay"
        private const val CONFIG_OVERRIDES = "config_overrides"
        private const val DATA_USAGE_LIMITS = "data_usage_limits"
        private const val EXCLUDED_FROM_SDK_DATA_USAGE_LIMITS = "excluded_from_sdk_data_usage_limits"
    }

}
