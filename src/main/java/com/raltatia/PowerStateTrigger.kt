package com.raltatia

import com.raltatia.sdk.data.trigger.PowerStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class PowerStateTrigger(
    private val powerStateTriggerType: PowerStateTriggerType,
    private val dataSource: PowerStateRepository,
) : Trigger(dataSource) {
    override val triggerType: TriggerType = powerStateTriggerType.triggerType

    override fun shouldExecute(): Boolean =
        dataSource.isPowerConnected() == (powerStateTriggerType == PowerStateTriggerType.CONNECTED)
}
