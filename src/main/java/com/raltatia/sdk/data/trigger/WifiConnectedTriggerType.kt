package com.raltatia.sdk.data.trigger

enum class WifiConnectedTriggerType(val triggerType: TriggerType) {
    CONNECTED(TriggerType.WIFI_CONNECTED),
    DISCONNECTED(TriggerType.WIFI_DISCONNECTED);
}
