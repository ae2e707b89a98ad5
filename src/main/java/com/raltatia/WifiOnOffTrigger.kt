/*
 * Fires on the wifi on or off state read from the data source's network state repository.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.data.trigger.WifiOnOffTriggerType

class WifiOnOffTrigger(
    val wifiOnTriggerType: WifiOnOffTriggerType,
    val dataSource: WifiStateTrigger,
) : Trigger(dataSource) {

    /**
     * ON runs when isEnabled is true and OFF when it is false, so exactly one of the pair holds at
     * any moment.
     */
    override fun shouldExecute(): Boolean {
        return if (wifiOnTriggerType == WifiOnOffTriggerType.ON) {
            dataSource.networkStateRepository.isEnabled
        } else {
            !dataSource.networkStateRepository.isEnabled
        }
    }

    override val triggerType = wifiOnTriggerType.triggerType
}
