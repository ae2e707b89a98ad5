package com.raltatia.sdk.data.trigger

enum class ScreenStateTriggerType(val triggerType: TriggerType) {
    SCREEN_ON(TriggerType.SCREEN_ON),
    SCREEN_OFF(TriggerType.SCREEN_OFF);
}
