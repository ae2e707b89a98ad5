package com.raltatia.sdk.domain.schedule

enum class ScheduleType {
    TIME_BASED,
    EVENT_BASED;

    companion object {
        fun parse(value: String?): ScheduleType = values().firstOrNull { it.name == value } ?: TIME_BASED
    }
}
