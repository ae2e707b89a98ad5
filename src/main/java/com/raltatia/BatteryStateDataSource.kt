package com.raltatia

import android.content.Context
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class BatteryStateDataSource(val context: Context) : TriggerDataSource() {
    override val triggerReason = TriggerReason.BATTERY_STATE_TRIGGER
    override val triggerTypes = listOf(TriggerType.BATTERY_LOW, TriggerType.BATTERY_OK)
}
