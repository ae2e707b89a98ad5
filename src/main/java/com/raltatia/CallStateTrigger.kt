package com.raltatia

import com.raltatia.sdk.data.trigger.CallStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class CallStateTrigger(
    private val callStateTriggerType: CallStateTriggerType,
    private val dataSource: CallStateDataSource,
) : Trigger(dataSource) {
    override val triggerType: TriggerType = callStateTriggerType.triggerType

    override fun shouldExecute(): Boolean =
        dataSource.isOnCall() == (callStateTriggerType == CallStateTriggerType.ON_CALL)
}
