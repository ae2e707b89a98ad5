package com.raltatia

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import com.raltatia.sdk.data.trigger.NetworkGenerationTriggerType
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.domain.connection.NetworkGeneration
import java.util.concurrent.Executor

/**
 * The generation of the data connection, and from API 31 the 5G state the display info reports.
 */
class NetworkGenerationRepository(
    private val telephonyManager: TelephonyManager,
    audioStateManager: AudioStateManager,
    executor: Executor,
) : TriggerDataSource() {
    override val triggerReason = TriggerReason.NETWORK_GENERATION_TRIGGER
    override val triggerTypes = NetworkGenerationTriggerType.values().map { it.triggerType }

    @Volatile
    var networkInfo = NetworkInfo(TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE)

    init {
        if (audioStateManager.isAtLeastS()) {
            telephonyManager.registerTelephonyCallback(executor, object : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
                override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
                    networkInfo = NetworkInfo(telephonyDisplayInfo.overrideNetworkType)
                    notifyListener()
                }
            })
        }
    }

    fun currentNetworkGeneration(): NetworkGeneration = when (runCatching { telephonyManager.dataNetworkType }.getOrNull()) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkGeneration.TWO_G
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkGeneration.THREE_G
        TelephonyManager.NETWORK_TYPE_LTE -> NetworkGeneration.FOUR_G
        TelephonyManager.NETWORK_TYPE_NR -> NetworkGeneration.FIVE_G
        TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkGeneration.IWLAN
        else -> NetworkGeneration.UNKNOWN
    }

    fun isFiveGStandaloneConnected(): Boolean =
        runCatching { telephonyManager.dataNetworkType }.getOrNull() == TelephonyManager.NETWORK_TYPE_NR

    class NetworkInfo(private val overrideNetworkType: Int) {
        val mmWaveStatus = if (overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) MmWaveStatus.ENABLED else MmWaveStatus.DISABLED

        fun isFiveGAvailable(): Boolean = overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
    }

    enum class MmWaveStatus {
        ENABLED,
        DISABLED;

        fun isEnabled(): Boolean = this == ENABLED
    }
}
