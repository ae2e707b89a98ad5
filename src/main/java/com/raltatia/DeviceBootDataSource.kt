package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class DeviceBootDataSource : TriggerDataSource() {
    override val triggerReason = TriggerReason.DEVICE_BOOT_TRIGGER
    override val triggerTypes = listOf(TriggerType.DEVICE_BOOT)
}
