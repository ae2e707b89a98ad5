package com.raltatia

/**
 * The task engine's stored SDK config and its settings.
 */
interface ConfigRepository {
    fun saveConfig(configMapResponse: ConfigMapResponse.Success)

    fun isConfigValid(): Boolean

    fun getConfig(): TaskConfig

    fun getSdkInfo(): ConfigOverrides

    fun getLong(type: String): Long

    fun setSdkVersion()

    fun isSdkEnabled(): Boolean

    fun resetBackState()

    fun getTaskConfig(): TaskSchedulerConfig

    fun hasTask(taskName: String): Boolean

    fun setSdkEnabled(enabled: Boolean)

    fun putLong(type: String, value: Long)

    fun getConfigForTask(taskName: String): TaskConfig

    fun hasConfigHash(): Boolean
}
