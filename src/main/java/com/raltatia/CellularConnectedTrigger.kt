/*
 * Decides whether a cellular trigger fires by comparing the current transport state with the state
 * its trigger type asks for.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.CellularConnectedTriggerType
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.model.TransportState

internal class CellularConnectedTrigger(
        private val cellularConnectedTriggerType: CellularConnectedTriggerType,
        private val dataSource: CellularConnectedStateDataSource
) : Trigger(
        dataSource
) {

    override val triggerType: TriggerType = cellularConnectedTriggerType.triggerType

    /**
     * CONNECTED fires only on TransportState.CONNECTED, and every other trigger type fires only on
     * DISCONNECTED. generate() runs again on every check, so the result follows the live state.
     */
    override fun shouldExecute() =
            if (cellularConnectedTriggerType == CellularConnectedTriggerType.CONNECTED) {
                dataSource.transportDataSource.generate() == TransportState.CONNECTED
            } else {
                dataSource.transportDataSource.generate() == TransportState.DISCONNECTED
            }
}
