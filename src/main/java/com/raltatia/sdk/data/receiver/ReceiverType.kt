package com.raltatia.sdk.data.receiver

enum class ReceiverType {
    BATTERY_STATE,
    CALL_STATE,
    DEVICE_SHUTDOWN,
    POWER_STATE,
    SCREEN_STATE,
    RADIO_STATE
}
