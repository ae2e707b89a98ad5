package com.raltatia

import org.json.JSONException
import org.json.JSONObject

class ConfigOverridesJsonHelper {

    /**
     * The given values are laid over the active campaign's. With handleIncompatibleJson a JSON
     * that cannot be read gives the campaign's overrides instead of throwing.
     */
    @Throws(JSONException::class)
    fun parse(
        configOverrides: JSONObject,
        activeCampaignConfigOverrides: ConfigOverrides?,
        handleIncompatibleJson: Boolean
    ): ConfigOverrides {
        return try {
            val values = activeCampaignConfigOverrides?.values.orEmpty().toMutableMap()
            configOverrides.keys().forEach { key -> values[key] = configOverrides.getString(key) }
            ConfigOverrides(values)
        } catch (e: JSONException) {
            if (!handleIncompatibleJson) throw e
            activeCampaignConfigOverrides ?: ConfigOverrides.empty()
        }
    }

    companion object {
        fun serialize(
            configOverridesJsonHelper: ConfigOverridesJsonHelper,
            configOverrides: ConfigOverrides?
        ): JSONObject = JSONObject().apply {
            configOverrides?.values?.forEach { (key, value) -> put(key, value) }
        }
    }
}
