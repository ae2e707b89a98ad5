/*
 * Decides whether to fire by comparing the Wi-Fi transport state with its
 * WifiConnectedTriggerType: the CONNECTED type fires when the data source generates
 * TransportState.CONNECTED, and any other type fires on DISCONNECTED. Equality and hash use only
 * the type and triggerType, so triggers with different data sources still compare equal.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.data.trigger.WifiConnectedTriggerType
import com.raltatia.sdk.domain.model.TransportState

class WifiConnectedTrigger(
    private val wifiConnectedTriggerType: WifiConnectedTriggerType,
    private val dataSource: WifiConnectedStateDataSource,
) : Trigger(dataSource) {

    override val triggerType: TriggerType = wifiConnectedTriggerType.triggerType

    /**
     * generate() is called on every check, so the result follows the current state. Any state
     * other than the expected one gives false for either type.
     */
    override fun shouldExecute(): Boolean {
        return if (wifiConnectedTriggerType == WifiConnectedTriggerType.CONNECTED) {
            dataSource.transportDataSource.generate() == TransportState.CONNECTED
        } else {
            dataSource.transportDataSource.generate() == TransportState.DISCONNECTED
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing classes instead of using "is" keeps a subclass instance from ever equalling a
        // WifiConnectedTrigger.
        if (javaClass != other?.javaClass) return false
        other as WifiConnectedTrigger
        if (wifiConnectedTriggerType != other.wifiConnectedTriggerType) return false
        if (triggerType != other.triggerType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = wifiConnectedTriggerType.hashCode()
        result = 31 * result + triggerType.hashCode()
        return result
    }
}
