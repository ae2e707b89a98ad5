package com.raltatia.sdk.data.trigger

enum class WifiOnOffTriggerType(val triggerType: TriggerType) {
    ON(TriggerType.WIFI_ON),
    OFF(TriggerType.WIFI_OFF);
}
