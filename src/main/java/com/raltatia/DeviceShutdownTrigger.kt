package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType

// The shutdown event itself is the condition, so it holds whenever its data source reports it.
class DeviceShutdownTrigger(dataSource: DeviceShutdownDataSource) : Trigger(dataSource) {
    override val triggerType = TriggerType.DEVICE_SHUTDOWN

    override fun shouldExecute(): Boolean = true
}
