/*
 * Decides whether a cell-type trigger should fire by checking the device's current radio state for
 * the kind of cell named by the configured CellTriggerType. The trigger type reported to the base
 * class comes from that same CellTriggerType. shouldExecute reads the phone state from the data
 * source on each call, so each answer reflects the state at that moment. Every branch returns
 * false when the data source has no phone state.
 */
package com.raltatia

import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import com.raltatia.sdk.data.trigger.CellTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class CellTrigger(
    private val cellTriggerType: CellTriggerType,
    private val dataSource: CellDataSource
) : Trigger(dataSource) {

    override val triggerType: TriggerType = cellTriggerType.triggerType

    override fun shouldExecute(): Boolean = when (cellTriggerType) {
        CellTriggerType.LTE_CELL -> {
            // The capability check runs inside any, once per cell entry, so an empty cell list
            // yields false even when cell info is supported.
            dataSource.phoneState
                ?.let { telephonyManager ->
                    telephonyManager.getAllCellInfo()
                        .any { cellInfo ->
                            telephonyManager.capabilities.isCellInfoSupported() &&
                                cellInfo is CellInfoLte
                        }
                } ?: false
        }
        CellTriggerType.NR_CELL -> {
            // NR is judged by isNrCell on the phone state as a whole, not by scanning the
            // individual cell entries.
            dataSource.phoneState?.isNrCell() ?: false
        }
        CellTriggerType.GSM_CELL -> {
            dataSource.phoneState
                ?.let { telephonyManager ->
                    telephonyManager.getAllCellInfo()
                        .any { cellInfo ->
                            telephonyManager.capabilities.isCellInfoSupported() &&
                                cellInfo is CellInfoGsm
                        }
                } ?: false
        }
        CellTriggerType.CDMA_CELL -> {
            dataSource.phoneState
                ?.let { telephonyManager ->
                    telephonyManager.getAllCellInfo()
                        .any { cellInfo ->
                            telephonyManager.capabilities.isCellInfoSupported() &&
                                cellInfo is CellInfoCdma
                        }
                } ?: false
        }
        CellTriggerType.WCDMA_CELL -> {
            // This branch gates on isWcdmaInfoSupported, while the LTE, GSM and CDMA branches gate
            // on isCellInfoSupported.
            dataSource.phoneState
                ?.let { telephonyManager ->
                    telephonyManager.getAllCellInfo()
                        .any { cellInfo ->
                            telephonyManager.capabilities.isWcdmaInfoSupported() &&
                                cellInfo is CellInfoWcdma
                        }
                } ?: false
        }
    }
}
