package com.raltatia

import android.telephony.CellInfo
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyDisplayInfo

/**
 * The phone state the telephony callbacks last delivered.
 */
abstract class TelephonyStateListenerBase(
    private val physicalChannelConfigMapper: ListToStringConverter
) {
    @Volatile
    var serviceState: ServiceState? = null

    @Volatile
    var displayInfo: TelephonyDisplayInfo? = null

    @Volatile
    var signalStrength: SignalStrength? = null

    @Volatile
    var cellsInfo: List<CellInfo> = emptyList()

    @Volatile
    var physicalChannelConfig: String? = null

    fun onServiceStateChanged(serviceState: ServiceState) {
        this.serviceState = serviceState
    }

    fun onDisplayInfoChanged(displayInfo: TelephonyDisplayInfo) {
        this.displayInfo = displayInfo
    }

    fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        this.signalStrength = signalStrength
    }

    fun onCellInfoChanged(cellsInfo: List<CellInfo>) {
        this.cellsInfo = cellsInfo
    }

    fun onPhysicalChannelConfigChanged(configs: List<*>) {
        physicalChannelConfig = physicalChannelConfigMapper.map(configs)
    }

    abstract fun unregisterCallbacks()
}
