package com.raltatia.sdk.data.trigger

enum class PowerStateTriggerType(val triggerType: TriggerType) {
    CONNECTED(TriggerType.POWER_CONNECTED),
    DISCONNECTED(TriggerType.POWER_DISCONNECTED);
}
