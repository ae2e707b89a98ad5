/*
 * Fires according to the current battery charge: the OK type passes above 15 percent, and any
 * other type passes at 15 percent or below.
 */
package com.raltatia

import android.content.Intent
import android.content.IntentFilter

import com.raltatia.sdk.data.trigger.BatteryStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class BatteryStateTrigger(
    private val batteryStateTriggerType: BatteryStateTriggerType,
    private val dataSource: BatteryStateDataSource,
) : Trigger(dataSource) {
    override val triggerType: TriggerType = batteryStateTriggerType.triggerType

    override fun shouldExecute(): Boolean {
        val batteryIntent: Intent? = dataSource.context.registerReceiver(
            null,
            IntentFilter("android.intent.action.BATTERY_CHANGED")
        )
        // Battery level in percent, compared against a percentage threshold
        val batteryLevel = (batteryIntent?.getIntExtra(
            "level",
            1
        ) ?: 1) * 100 / (batteryIntent?.getIntExtra("scale", 1) ?: 1).toFloat()
        // Example: level 12 and scale 100 give 12*100/100 = 12.0, so OK fails and the low case
        // passes. With no sticky intent, both extras default to 1, which gives 100.
        return if (batteryStateTriggerType == BatteryStateTriggerType.OK) batteryLevel > 15 else batteryLevel <= 15
    }
}
