package com.raltatia.sdk.data.job

/**
 * Declared in the case order of JobTypeOrdinalMap; a job type is stored under its name.
 */
enum class JobType {
    UPDATE_CONFIG,
    CORE,
    DOWNLOAD_SPEED,
    UPLOAD_SPEED,
    LATENCY,
    SEND_RESULTS,
    SEND_DAILY_RESULTS,
    SEND_SINGLE_TASK_RESULT,
    OPTIONAL_LOCATION,
    FRESH_LOCATION_OR_WIFI_IP,
    VALID_LOCATION,
    MANDATORY_LOCATION,
    UDP,
    UDP_PLUS,
    VIDEO,
    NEW_VIDEO,
    DAILY,
    PUBLIC_IP,
    REFLECTION,
    TRACEROUTE,
    TRIM_DATABASE_TABLES,
    LOW_DATA_TRANSFER,
    SCHEDULER_INFO;

    companion object {
        fun fromValue(value: String?): JobType? = values().firstOrNull { it.name == value }
    }
}
