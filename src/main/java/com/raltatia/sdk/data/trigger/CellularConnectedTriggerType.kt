package com.raltatia.sdk.data.trigger

enum class CellularConnectedTriggerType(val triggerType: TriggerType) {
    CONNECTED(TriggerType.CELLULAR_CONNECTED),
    DISCONNECTED(TriggerType.CELLULAR_DISCONNECTED);
}
