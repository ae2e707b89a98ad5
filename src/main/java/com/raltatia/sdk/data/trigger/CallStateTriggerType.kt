package com.raltatia.sdk.data.trigger

enum class CallStateTriggerType(val triggerType: TriggerType) {
    ON_CALL(TriggerType.ON_CALL),
    NOT_ON_CALL(TriggerType.NOT_ON_CALL);
}
