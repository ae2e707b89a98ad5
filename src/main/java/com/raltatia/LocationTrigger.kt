package com.raltatia

import com.raltatia.sdk.data.trigger.LocationTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class LocationTrigger(
    triggerType: LocationTriggerType,
    private val dataSource: BaseLocationDataSource,
) : Trigger(dataSource) {
    override val triggerType: TriggerType = triggerType.triggerType

    override fun shouldExecute(): Boolean = dataSource.isTriggerSatisfied()
}
