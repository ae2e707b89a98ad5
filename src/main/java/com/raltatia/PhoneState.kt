package com.raltatia

import android.net.ConnectivityManager
import android.telephony.CellInfo
import android.telephony.CellInfoNr
import android.telephony.TelephonyManager

/**
 * The phone as one subscription's telephony manager sees it: cells, SIM and network identity,
 * network type, and the service state its repository keeps. Reads that need phone permission
 * give null without it.
 */
class PhoneState(
    val permissionsChecker: NetworkStateSource,
    val cellularSignalRepository: SignalJsonSource,
    val telephonyManager: TelephonyManager?,
    val androidNetworkStateWrapper: ConnectivityManager?,
    val networkStateUtil: NetworkStateUtil,
    val telephonyPhoneStateRepository: TelephonyPhoneStateRepository,
    val networkStateRepository: NetworkStateRepository,
    val nrStateResolver: NetworkTypeResolver,
    val capabilities: AudioStateManager,
    val subscriptionId: Int,
    val jobConfig: SpeedTestConfig,
) {
    fun getAllCellInfo(): List<CellInfo> = telephonyManager?.allCellInfo ?: emptyList()

    fun isNrCell(): Boolean = capabilities.isAtLeastQ() && getAllCellInfo().any { it is CellInfoNr }

    fun simCarrierId(): Int? = if (capabilities.isAtLeastPie()) telephonyManager?.simCarrierId else null

    fun simOperator(): String? = telephonyManager?.simOperator

    fun simOperatorName(): String? = telephonyManager?.simOperatorName

    fun phoneType(): Int? = telephonyManager?.phoneType

    fun networkOperator(): String? = telephonyManager?.networkOperator

    fun networkOperatorName(): String? = telephonyManager?.networkOperatorName

    fun networkCountryIso(): String? = telephonyManager?.networkCountryIso

    fun simState(): Int? = telephonyManager?.simState

    // The SIM and subscriber ids need a privileged permission; without it they are unknown.
    fun simSerial(): String? = runCatching { telephonyManager?.simSerialNumber }.getOrNull()

    fun imei(): String? = runCatching { telephonyManager?.imei }.getOrNull()

    fun subscriberId(): String? = runCatching { telephonyManager?.subscriberId }.getOrNull()

    fun dataNetworkType(): Int? = if (permissionsChecker.isCharging()) telephonyManager?.dataNetworkType else null

    fun networkType(): Int =
        runCatching { telephonyManager?.dataNetworkType }.getOrNull() ?: TelephonyManager.NETWORK_TYPE_UNKNOWN

    /**
     * The resolver's code for the active connection; 0 without one.
     */
    @Suppress("DEPRECATION")
    fun networkTypeCode(): Int =
        androidNetworkStateWrapper?.activeNetworkInfo?.let { nrStateResolver.mapNetworkType(it) } ?: 0

    /**
     * Starts the repository's listening and reads the NR values of the service state it has.
     */
    fun refresh() {
        telephonyPhoneStateRepository.startDueToRunningJob()
        cellularSignalRepository.updateFromServiceState(telephonyPhoneStateRepository.serviceState, null)
    }
}
