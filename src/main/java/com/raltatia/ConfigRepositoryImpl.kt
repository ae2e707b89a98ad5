/*
 * Keeps the active TaskConfig in memory and persists it as JSON in the preferences store, along
 * with the SDK-enabled flag and a few long values. Construction loads the saved JSON through the
 * config mapper, falls back to a default config with the default tasks, and then rewrites the
 * enabled flag. saveConfig serializes each section under its own key inside a content object,
 * which sits in an outer wrapper. It writes that under the same preferences key loadConfig reads,
 * then swaps the in-memory config. The getters read the in-memory copy, so they reflect the last
 * save or load.
 */
package com.raltatia

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConfigRepositoryImpl(val serviceLocator: ServiceLocator) : ConfigRepository {
    /**
     * loadConfig replaces this during init before any getter runs, so the empty value only lives
     * until then.
     */
    private var config: TaskConfig = TaskConfig.empty()

    init {
        // loadConfig must run first so the config is in place; initialise only touches the enabled
        // flag.
        loadConfig()
        initialise()
    }

    override fun saveConfig(configMapResponse: ConfigMapResponse.Success) {
        configMapResponse.config.toString()

        val configMapper: UpMapper = serviceLocator.configMapper()
        val taskConfig: TaskConfig = configMapResponse.config
        val jsonConfig: JSONObject =
            ConfigOverridesJsonHelper.serialize(configMapper.overridesMapper, taskConfig.configOverrides)
        val schedulerConfigMapper: TaskSchedulerConfigMapper = configMapper.taskSchedulerConfigMapper
        val schedulerConfig: TaskSchedulerConfig = taskConfig.taskSchedulerConfig
        val crossTaskDelayConfigMapper: CrossTaskDelayConfigMapper =
            schedulerConfigMapper.crossTaskDelayConfigMapper
        val crossTaskDelayConfig: CrossTaskDelayConfig = schedulerConfig.crossTaskDelayConfig
        // Cross-task delays are serialized as one object per delay into a cross_task_delays array.
        // Any exception here is logged and an empty task_config object is stored instead, so the
        // rest of the save still goes through.
        try {
            JSONObject().apply {
                put("cross_task_delays", JSONArray().also { jsonArray ->
                    crossTaskDelayConfig.crossTaskDelays
                        .map { crossTaskDelayConfigMapper.crossTaskDelayMapper.toJsonObject(it) }
                        .forEach { jsonArray.put(it) }
                })
            }
        } catch (e: Exception) {
            crossTaskDelayConfigMapper.crashReporter.logThrowable(e)
            JSONObject()
        }.also {
            jsonConfig.put("task_config", it)
        }
        val taskConfigMapper: TaskConfigJsonMapper = schedulerConfigMapper.taskConfigMapper
        val tasks: List<TaskItemConfig> = schedulerConfig.tasks
        // Only JSONException is caught here. If any task item fails, the error is logged and the
        // whole tasks array is saved empty rather than partly filled.
        val tasksJson = try {
            val jsonArray = JSONArray()
            tasks.forEach { jsonArray.put(taskConfigMapper.serializeTaskConfig(it)) }
            jsonArray
        } catch (e: JSONException) {
            taskConfigMapper.serviceLocator.crashReporter().logThrowable(e)
            JSONArray()
        }

        jsonConfig.put("tasks", tasksJson)
        jsonConfig.put("use_telephony_call_state", schedulerConfig.useTelephonyCallState)

        val content = JSONObject()
        content.put("lastModifiedAt", taskConfig.lastModifiedAt)
        content.put("metaId", taskConfig.metaId)
        content.put("config_id", taskConfig.configId)
        content.put("config_hash", taskConfig.configHash)
        content.put("cohort_id", taskConfig.cohortId)
        content.put("config", jsonConfig)
        // The sections the jobs read, each field under its own key; UpMapper.fromJson reads them back.
        content.put("settings", JSONObject().apply {
            put("data_limits", JSONObject().apply {
                put("mobile_data_limit_bytes_per_sec", taskConfig.settings.dataLimits.mobileDataLimitBytesPerSec)
                put("total_data_limit_bytes_per_sec", taskConfig.settings.dataLimits.totalDataLimitBytesPerSec)
                put("time_span_sec", taskConfig.settings.dataLimits.timeSpanSec)
            })
            put("database_settings", JSONObject().put("trim_limit", taskConfig.settings.databaseSettings.trimLimit))
        })
        content.put("data_collection", JSONObject().put(
            "settings", JSONObject().put("collect_ip", taskConfig.dataCollection.settings.collectIp)
        ))
        content.put("job_config", speedTestConfigJson(configMapper, taskConfig.jobConfig))
        // putOpt skips the key when backgroundConfig is null. When it is present, only an empty
        // object is written, so just its presence survives the round trip.
        content.putOpt("background_config", taskConfig.backgroundConfig?.let { JSONObject() })
        content.put("speed_test_settings", JSONObject().apply {
            put("upload_config", speedTestConfigJson(configMapper, taskConfig.speedTestSettings.uploadConfig))
            putOpt("background_config", taskConfig.speedTestSettings.backgroundConfig?.let { JSONObject() })
        })
        content.put("video_config", with(taskConfig.videoConfig) {
            JSONObject().apply {
                put("items", configMapper.videoQualityJsonConverter.toJsonArray(items))
                put("timeout", timeout)
                put("url_resolver_type", urlResolverType)
                put("global_timeout", globalTimeout)
                put("initialisation_timeout", initialisationTimeout)
                put("buffering_timeout", bufferingTimeout)
                put("seeking_timeout", seekingTimeout)
                put("video_info_request_timeout", videoInfoRequestTimeout)
            }
        })
        content.put("location_config", with(taskConfig.locationConfig) {
            JSONObject().apply {
                put("min_distance", minDistance.toDouble())
                put("max_age_millis", maxAgeMillis)
                put("time_source_type", timeSourceType)
                put("interval", interval)
                put("fastest_interval", fastestInterval)
                put("expiration_duration", expirationDuration)
                put("num_updates", numUpdates)
                put("passive_location_enabled", passiveLocationEnabled)
                put("passive_fastest_interval", passiveFastestInterval)
                put("passive_smallest_displacement", passiveSmallestDisplacement.toDouble())
            }
        })
        content.put("cell_config", JSONObject().put("nr_state_regex", taskConfig.cellConfig.nrStateRegex))

        val wrapper = JSONObject()
        wrapper.put("content", content)

        // The in-memory config is replaced only inside this block, so it changes together with the
        // stored string.
        wrapper.toString().takeIf { it.isNotEmpty() }?.run {
            config = configMapResponse.config
            serviceLocator.preferences().putString("sdk_config_json-back", this)
        }
    }

    /**
     * Shared by job_config and speed_test_settings.upload_config, so both SpeedTestConfig values
     * are written with identical keys.
     */
    private fun speedTestConfigJson(configMapper: UpMapper, config: SpeedTestConfig): JSONObject = JSONObject().apply {
        put("servers", configMapper.serverJsonConverter.toJsonArray(config.servers))
        put("pings_per_server", config.pingsPerServer)
        put("connect_timeout_ms", config.connectTimeoutMs)
        put("test_duration_ms", config.testDurationMs)
        put("download_threads", config.downloadThreads)
        put("upload_threads", config.uploadThreads)
        put("max_download_size", config.maxDownloadSize)
        put("max_upload_size", config.maxUploadSize)
    }

    /**
     * The fallback built by loadConfig holds the default task list, so it always fails this check.
     * A stored config passes only if it has a non-empty lastModifiedAt, a configId other than -1,
     * and tasks that differ from the defaults.
     */
    override fun isConfigValid(): Boolean =
        config.lastModifiedAt.isNotEmpty() &&
            config.configId != -1 &&
            config.taskSchedulerConfig.tasks != TaskDefaults.defaultTasks

    override fun getConfig(): TaskConfig = config

    override fun getSdkInfo(): ConfigOverrides = config.configOverrides

    /**
     * Returns -1 when the key has never been stored.
     */
    override fun getLong(type: String): Long = serviceLocator.preferences().getLong(type, -1)

    override fun setSdkVersion() {
        val preferences: KeyValueRepository = serviceLocator.preferences()
        preferences.putString("sdk_version", "81.6.9")
    }

    /**
     * Reads the stored JSON and, on a successful parse, adopts the config and returns early. On a
     * parse failure it logs the error, clears the stored JSON and resets back to -1. It then falls
     * through to build the default config, as it also does when no JSON is stored.
     */
    fun loadConfig() {
        val json: String? =
            serviceLocator.preferences().getString("sdk_config_json-back", null)
        json?.let {
            val response: ConfigMapResponse = serviceLocator.configMapper().fromJson(json)
            when (response) {
                is ConfigMapResponse.Success -> {
                    config = response.config
                    StringBuilder("Config: ").append(config)
                    return
                }

                is ConfigMapResponse.Failure -> {
                    val failure: ConfigMapResponse.Failure = response
                    failure.exception.toString()

                    serviceLocator.crashReporter().logError("ConfigRepositoryImpl: initialiseConfig()", failure.exception)
                    serviceLocator.preferences().putString(
                        "sdk_config_json-back",
                        null
                    )
                    serviceLocator.preferences().putLong(
                        "back",
                        -1
                    )
                }
            }
        }

        val configOverrides = ConfigOverrides.empty()
        val crossTaskDelayConfig = CrossTaskDelayConfig()
        val defaultTasks: List<TaskItemConfig> = TaskDefaults.defaultTasks
        val schedulerConfig = TaskSchedulerConfig(crossTaskDelayConfig, defaultTasks, true)
        // The default is built from empty overrides, an empty cross-task delay config and the
        // default task list.
        config = TaskConfig("", -1, -1, "", "", configOverrides, schedulerConfig)
        StringBuilder("Config: ").append(config)
    }

    fun initialise() {
        // Writes the stored flag back to itself, defaulting to true, so sdk_enabled exists in
        // preferences after construction; the isSdkEnabled result is not used.
        setSdkEnabled(serviceLocator.preferences().getBoolean("sdk_enabled", true))
        isSdkEnabled()
    }

    override fun isSdkEnabled(): Boolean =
        serviceLocator.preferences().getBoolean("sdk_enabled", true)

    override fun resetBackState() {
        serviceLocator.preferences().putLong("back", -1)
    }

    override fun getTaskConfig(): TaskSchedulerConfig = config.taskSchedulerConfig

    override fun hasTask(taskName: String): Boolean =
        config.taskSchedulerConfig.tasks.any { it.name == taskName }

    override fun setSdkEnabled(enabled: Boolean) {
        serviceLocator.preferences().putBoolean("sdk_enabled", enabled)
    }

    override fun putLong(type: String, value: Long) {
        serviceLocator.preferences().putLong(type, value)
    }

    /**
     * Returns a copy of the whole config with configOverrides taken from the first task with that
     * name. If no task matches, or its overrides are null, the global overrides stay. Example:
     * with tasks A and B where only B has overrides, asking for A returns the global ones.
     */
    override fun getConfigForTask(taskName: String): TaskConfig {
        val task: TaskItemConfig? =
            config.taskSchedulerConfig.tasks.firstOrNull { it.name == taskName }
        return config.copy(
            configOverrides = task?.configOverrides ?: config.configOverrides
        )
    }

    override fun hasConfigHash(): Boolean =
        config.configHash.isNotEmpty()
}
