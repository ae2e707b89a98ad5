package com.raltatia

import android.content.Context
import android.content.IntentFilter
import android.os.BatteryManager
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class PowerStateRepository(private val context: Context) : TriggerDataSource() {
    override val triggerReason = TriggerReason.POWER_STATE_TRIGGER
    override val triggerTypes = listOf(TriggerType.POWER_CONNECTED, TriggerType.POWER_DISCONNECTED)

    // The sticky battery broadcast says whether a charger is plugged in.
    fun isPowerConnected(): Boolean =
        (context.registerReceiver(null, IntentFilter("android.intent.action.BATTERY_CHANGED"))
            ?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
}
