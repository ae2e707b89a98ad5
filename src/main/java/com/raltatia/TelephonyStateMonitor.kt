/*
 * Subscribes to telephony updates as soon as it is constructed and forwards signal strength,
 * service state and display info changes to handlers inherited from TelephonyStateListenerBase.
 * When both checks on the permission checker pass, a subclass callback is registered instead,
 * which also forwards cell info changes. With a null TelephonyManager, nothing is registered or
 * unregistered. unregisterCallbacks detaches whichever callbacks are held.
 */
package com.raltatia

import android.telephony.CellInfo
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import java.util.concurrent.Executor

class TelephonyStateMonitor(
    private val telephonyManager: TelephonyManager?,
    permissionChecker: NetworkStateSource,
    telephonyPhysicalChannelConfigMapper: ListToStringConverter,
    executor: Executor
) : TelephonyStateListenerBase(telephonyPhysicalChannelConfigMapper) {

    private val basicCallback = BaseTelephonyCallback(this)
    private var extendedCallback: ExtendedTelephonyCallback? = null

    init {
        when {
            // isCharging is nullable, so null counts as not charging. For example, an active call
            // with isCharging() == null still gets the basic callback, while an active call with
            // true gets the extended one.
            !permissionChecker.isCallActive() || permissionChecker.isCharging() != true -> {
                telephonyManager?.registerTelephonyCallback(executor, basicCallback)
            }
            else -> {
                val callback = ExtendedTelephonyCallback(this)
                extendedCallback = callback
                telephonyManager?.registerTelephonyCallback(executor, callback)
            }
        }
    }

    override fun unregisterCallbacks() {
        telephonyManager?.unregisterTelephonyCallback(basicCallback)
        // extendedCallback is non-null only when the else branch in init registered it.
        extendedCallback?.let { telephonyManager?.unregisterTelephonyCallback(it) }
    }

    /**
     * Each listener method hands its argument unchanged to the monitor's handler of the same name,
     * on the executor given at registration.
     */
    open class BaseTelephonyCallback(
        private val stateMonitor: TelephonyStateMonitor
    ) : TelephonyCallback(),
        TelephonyCallback.SignalStrengthsListener,
        TelephonyCallback.ServiceStateListener,
        TelephonyCallback.DisplayInfoListener {

        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            telephonyDisplayInfo.toString()
            stateMonitor.onDisplayInfoChanged(telephonyDisplayInfo)
        }

        override fun onServiceStateChanged(serviceState: ServiceState) {
            serviceState.toString()
            stateMonitor.onServiceStateChanged(serviceState)
        }

        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            signalStrength.toString()
            stateMonitor.onSignalStrengthsChanged(signalStrength)
        }
    }

    /**
     * This subclass inherits all three base listeners and adds cell info, so a single registration
     * covers all four event kinds.
     */
    class ExtendedTelephonyCallback(
        private val stateMonitor: TelephonyStateMonitor
    ) : BaseTelephonyCallback(stateMonitor), TelephonyCallback.CellInfoListener {
        override fun onCellInfoChanged(cellsInfo: MutableList<CellInfo>) {
            cellsInfo.toString()
            stateMonitor.onCellInfoChanged(cellsInfo)
        }
    }

}
