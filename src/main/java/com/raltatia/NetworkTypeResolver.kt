/*
 * Works out NR status and network-type codes from the phone state repository. It combines regex
 * matches on the ServiceState text, display override types and, when one is given, a fallback
 * parser. mapNetworkType and toGeneration both call getNrState first, so a connected NR state
 * outranks the connection type or generation they receive. Every call reads the repository again,
 * so results follow its current state.
 */
package com.raltatia

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import com.raltatia.sdk.domain.connection.NetworkGeneration

class NetworkTypeResolver(
    private val phoneStateRepository: TelephonyPhoneStateRepository,
    private val nrStateRegexMatcher: NrStateRegexMatcher,
    private val configRepository: ConfigRepository,
    private val deviceSdk: AudioStateManager,
    private val stateFallback: ServiceStateParser?
) {

    /**
     * Returns true as soon as one check passes: the NR state pattern gives 2, the frequency range
     * is 4, or the display override type is 4 or 5. For example, below S, a null service state
     * with override 5 still gives true.
     */
    fun isNrConnected(): Boolean {
        val serviceState: ServiceState? = phoneStateRepository.serviceState
        val nrState = if (serviceState == null) {
            null
        } else {
            nrStateRegexMatcher.matchPattern(serviceState.toString(), NrStateRegexMatcher.NR_STATE_PATTERN)
        }
        if (nrState == null || nrState != 2) {
            // On S or later with a fallback, the range comes from the fallback parser. Otherwise
            // the frequency-range pattern is run on the service state, which is read again here.
            val frequencyRange: Int? = if (deviceSdk.isAtLeastS() && stateFallback != null) {
                stateFallback.parseServiceState(phoneStateRepository.serviceState)
            } else {
                val currentState = phoneStateRepository.serviceState
                if (currentState != null) {
                    nrStateRegexMatcher.matchPattern(currentState.toString(), NrStateRegexMatcher.NR_FREQUENCY_RANGE_PATTERN)
                } else {
                    null
                }
            }
            if (frequencyRange == null || frequencyRange != 4) {
                // A null displayInfo gives null, which matches neither 4 nor 5 and so leads to
                // false.
                if (phoneStateRepository.displayInfo?.overrideNetworkType != 4
                        && phoneStateRepository.displayInfo?.overrideNetworkType != 5) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The config-supplied regex match wins when it is zero or more. A null or negative result goes
     * to parseCellularDomain if a fallback exists; without one, it is returned unchanged, so -1
     * stays -1.
     */
    fun getNrState(): Int? {
        val nrState =
            nrStateRegexMatcher.matchNrState(phoneStateRepository.serviceState, configRepository.getConfig().cellConfig.nrStateRegex)

        return if (nrState != null && nrState >= 0) {
            nrState
        } else if (stateFallback != null) {
            stateFallback.parseCellularDomain(phoneStateRepository.serviceState)
        } else {
            nrState
        }
    }

    fun mapNetworkType(networkInfo: NetworkInfo): Int {
        val type = networkInfo.type

        // Display override network types take precedence over the connection type
        val overrideNetworkType = phoneStateRepository.displayInfo?.overrideNetworkType
        // Override 3 returns 10 even when the connection is Wi-Fi.
        if (overrideNetworkType == 5) {
            return 9
        } else if (overrideNetworkType == 3) {
            return 10
        } else if (overrideNetworkType == 4) {
            return 11
        }

        // Reached only when the override is not 3, 4 or 5. A connected NR state gives 9 before the
        // connection type is examined.
        if (getNrState() == NrStateRegexMatcher.NrState.CONNECTED.value) {
            return 9
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return 2
        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
            return 7
        } else if (type == ConnectivityManager.TYPE_WIMAX) {
            return 5
        } else if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN || type == ConnectivityManager.TYPE_MOBILE_HIPRI) {
            // Among mobile types, the subtype decides the code. An IWLAN subtype gives 2, the same
            // code as Wi-Fi, and any unlisted subtype gives 6.
            when (networkInfo.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE ->
                    return 3
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_TD_SCDMA ->
                    return 4
                TelephonyManager.NETWORK_TYPE_LTE -> return 5
                TelephonyManager.NETWORK_TYPE_IWLAN -> return 2
                TelephonyManager.NETWORK_TYPE_NR -> {
                    // An NR subtype gives 9 only on Q or later; on older SDKs it gives 0.
                    return if (deviceSdk.isAtLeastQ()) {
                        9
                    } else {
                        0
                    }
                }
                else -> {
                    return 6
                }
            }
        } else {
            // Connection types not listed above, such as Bluetooth, give 8.
            return 8
        }
    }

    /**
     * A connected NR state, or override type 3, 4 or 5, forces FIVE_G whatever generation is
     * passed in.
     */
    fun toGeneration(generation: Int): NetworkGeneration {
        if(getNrState() == NrStateRegexMatcher.NrState.CONNECTED.value) {
            return NetworkGeneration.FIVE_G
        } else if(phoneStateRepository.displayInfo?.overrideNetworkType == 5 ||
            phoneStateRepository.displayInfo?.overrideNetworkType == 3 ||
            phoneStateRepository.displayInfo?.overrideNetworkType == 4 ) {
            return NetworkGeneration.FIVE_G
        }

        // Otherwise the raw number picks the bucket. For example, 13 gives FOUR_G, 18 gives IWLAN,
        // and an unlisted value such as 0 gives UNKNOWN.
        return when (generation) {
            2, 4, 1, 7, 11 -> NetworkGeneration.TWO_G
            3, 9, 6, 5, 8, 10, 12, 14, 15 -> NetworkGeneration.THREE_G
            18 -> NetworkGeneration.IWLAN
            13, 19 -> NetworkGeneration.FOUR_G
            20 -> NetworkGeneration.FIVE_G
            else -> NetworkGeneration.UNKNOWN
        }
    }
}
