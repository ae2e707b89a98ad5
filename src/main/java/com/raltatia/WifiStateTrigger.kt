package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class WifiStateTrigger(
    val networkStateRepository: TransportMonitor,
    networkEventStabiliser: NetworkEventStabiliser
) : TriggerDataSource(), TaskCallback {

    /**
     * Reported reason for any notification this trigger sends, whether Wi-Fi turned on or off.
     */
    override var triggerReason = TriggerReason.WIFI_ON_OFF_TRIGGER

    override val triggerTypes = listOf(TriggerType.WIFI_ON, TriggerType.WIFI_OFF)

    init {
        // Registers with the stabiliser so that onFinished is called once a network event has
        // settled.
        networkEventStabiliser.addListener(this)
    }

    override fun onFinished() {
        notifyListener()
    }
}
