package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class ScreenStateDataSource(private val screenState: ScreenStateSource) : TriggerDataSource() {
    override val triggerReason = TriggerReason.SCREEN_STATE_TRIGGER
    override val triggerTypes = listOf(TriggerType.SCREEN_ON, TriggerType.SCREEN_OFF)

    fun isScreenOn(): Boolean = screenState.isScreenOn() == true
}
