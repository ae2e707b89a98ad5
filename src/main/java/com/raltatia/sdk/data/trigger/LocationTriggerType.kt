package com.raltatia.sdk.data.trigger

enum class LocationTriggerType(val triggerType: TriggerType) {
    LOCATION_HAS_IMPROVED(TriggerType.LOCATION_HAS_IMPROVED),
    LOCATION_EXPIRED(TriggerType.LOCATION_EXPIRED);
}
