package com.raltatia

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the stored SDK config JSON back into a TaskConfig.
 */
class UpMapper internal constructor(
    val overridesMapper: ConfigOverridesJsonHelper,
    val taskSchedulerConfigMapper: TaskSchedulerConfigMapper,
    val serverJsonConverter: ServerJsonConverter,
    internal val videoQualityJsonConverter: VideoQualityJsonConverter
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
        // The sections the jobs read, as ConfigRepositoryImpl.saveConfig writes them next to "config".
        val settings = content.getJSONObject("settings")
        val dataLimits = settings.getJSONObject("data_limits")
        val speedTestSettings = content.getJSONObject("speed_test_settings")
        val videoConfig = content.getJSONObject("video_config")
        val videoItems = videoConfig.getJSONArray("items")
        val locationConfig = content.getJSONObject("location_config")
        ConfigMapResponse.Success(
            TaskConfig(
                content.getString("lastModifiedAt"),
                content.getLong("metaId"),
                content.getInt("config_id"),
                content.getString("config_hash"),
                content.getString("cohort_id"),
                configOverrides,
                taskSchedulerConfigMapper.fromJson(config, configOverrides),
                JobSettings(
                    DataLimits(
                        dataLimits.getLong("mobile_data_limit_bytes_per_sec"),
                        dataLimits.getLong("total_data_limit_bytes_per_sec"),
                        dataLimits.getLong("time_span_sec")
                    ),
                    DatabaseSettings(settings.getJSONObject("database_settings").getLong("trim_limit"))
                ),
                DataCollection(DataCollectionSettings(
                    content.getJSONObject("data_collection").getJSONObject("settings").getBoolean("collect_ip")
                )),
                speedTestConfig(content.getJSONObject("job_config")),
                if (content.has("background_config")) BackgroundConfig() else null,
                SpeedTestSettings(
                    speedTestConfig(speedTestSettings.getJSONObject("upload_config")),
                    if (speedTestSettings.has("background_config")) BackgroundConfig() else null
                ),
                VideoConfig(
                    (0 until videoItems.length()).map {
                        videoQualityJsonConverter.parseVideoQuality(videoItems.getJSONObject(it))
                    },
                    videoConfig.getLong("timeout"),
                    videoConfig.getString("url_resolver_type"),
                    videoConfig.getLong("global_timeout"),
                    videoConfig.getLong("initialisation_timeout"),
                    videoConfig.getLong("buffering_timeout"),
                    videoConfig.getLong("seeking_timeout"),
                    videoConfig.getLong("video_info_request_timeout")
                ),
                LocationConfig(
                    locationConfig.getDouble("min_distance").toFloat(),
                    locationConfig.getLong("max_age_millis"),
                    locationConfig.getInt("time_source_type"),
                    locationConfig.getLong("interval"),
                    locationConfig.getLong("fastest_interval"),
                    locationConfig.getLong("expiration_duration"),
                    locationConfig.getInt("num_updates"),
                    locationConfig.getBoolean("passive_location_enabled"),
                    locationConfig.getLong("passive_fastest_interval"),
                    locationConfig.getDouble("passive_smallest_displacement").toFloat()
                ),
                CellConfig(content.getJSONObject("cell_config").getString("nr_state_regex"))
            )
        )
    } catch (e: JSONException) {
        ConfigMapResponse.Failure(e)
    }

    @Throws(JSONException::class)
    private fun speedTestConfig(json: JSONObject): SpeedTestConfig = SpeedTestConfig(
        serverJsonConverter.fromJsonArray(json.getJSONArray("servers")),
        json.getInt("pings_per_server"),
        json.getLong("connect_timeout_ms"),
        json.getLong("test_duration_ms"),
        json.getInt("download_threads"),
        json.getInt("upload_threads"),
        json.getInt("max_download_size"),
        json.getInt("max_upload_size")
    )
}
