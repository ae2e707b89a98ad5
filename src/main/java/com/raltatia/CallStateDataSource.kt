package com.raltatia

import android.telephony.TelephonyManager
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class CallStateDataSource(private val telephonyManager: TelephonyManager) : TriggerDataSource() {
    override val triggerReason = TriggerReason.CALL_STATE_TRIGGER
    override val triggerTypes = listOf(TriggerType.ON_CALL, TriggerType.NOT_ON_CALL)

    fun isOnCall(): Boolean = telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE
}
