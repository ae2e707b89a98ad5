package com.raltatia

import android.content.Context
import android.os.PowerManager
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class ScreenStateDataSource(private val context: Context) : TriggerDataSource() {
    override val triggerReason = TriggerReason.SCREEN_STATE_TRIGGER
    override val triggerTypes = listOf(TriggerType.SCREEN_ON, TriggerType.SCREEN_OFF)

    fun isScreenOn(): Boolean = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}
