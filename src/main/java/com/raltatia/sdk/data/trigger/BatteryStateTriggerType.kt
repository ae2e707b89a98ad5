package com.raltatia.sdk.data.trigger

enum class BatteryStateTriggerType(val triggerType: TriggerType) {
    LOW(TriggerType.BATTERY_LOW),
    OK(TriggerType.BATTERY_OK);
}
