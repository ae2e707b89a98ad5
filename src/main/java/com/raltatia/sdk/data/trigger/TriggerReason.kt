package com.raltatia.sdk.data.trigger

enum class TriggerReason {
    DEVICE_SHUTDOWN_TRIGGER,
    LOCATION_HAS_IMPROVED_TRIGGER,
    SCHEDULE_TASK_COMMAND_TRIGGER,
    WIFI_ON_OFF_TRIGGER
}
