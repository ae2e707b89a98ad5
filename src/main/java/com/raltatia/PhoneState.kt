package com.raltatia

import android.telephony.CellInfo
import android.telephony.CellInfoNr
import android.telephony.TelephonyManager

/**
 * The cells a telephony manager sees, and what this device's SDK level lets it read of them.
 */
class PhoneState(
    val telephonyManager: TelephonyManager?,
    val capabilities: AudioStateManager,
) {
    fun getAllCellInfo(): List<CellInfo> = telephonyManager?.allCellInfo ?: emptyList()

    fun networkType(): Int = telephonyManager?.dataNetworkType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN

    fun isNrCell(): Boolean = capabilities.isAtLeastQ() && getAllCellInfo().any { it is CellInfoNr }
}
