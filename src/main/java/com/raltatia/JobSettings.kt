package com.raltatia

/**
 * The parts of the task config that the jobs read.
 */
data class JobSettings(
    val dataLimits: DataLimits = DataLimits(),
    val databaseSettings: DatabaseSettings = DatabaseSettings()
)

/**
 * Job results older than trimLimit milliseconds are deleted by the trim job.
 */
data class DatabaseSettings(val trimLimit: Long = 0)

data class DataCollection(val settings: DataCollectionSettings = DataCollectionSettings())

data class DataCollectionSettings(val collectIp: Boolean = false)
