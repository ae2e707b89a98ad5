package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType

// The boot event itself is the condition, so it holds whenever its data source reports it.
class DeviceBootTrigger(dataSource: DeviceBootDataSource) : Trigger(dataSource) {
    override val triggerType = TriggerType.DEVICE_BOOT

    override fun shouldExecute(): Boolean = true
}
