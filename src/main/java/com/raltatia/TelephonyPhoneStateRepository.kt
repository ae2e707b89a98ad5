package com.raltatia

import android.telephony.ServiceState
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import java.util.concurrent.Executor

/**
 * Listens, while a job runs, to the service state of one telephony manager.
 */
class TelephonyPhoneStateRepository(
    val telephonyManager: TelephonyManager,
    private val deviceSdk: AudioStateManager,
    private val executor: Executor,
) : TelephonyStateListenerBase(ListToStringConverter()) {
    private val callback by lazy {
        object : TelephonyCallback(), TelephonyCallback.ServiceStateListener, TelephonyCallback.DisplayInfoListener {
            override fun onServiceStateChanged(serviceState: ServiceState) {
                this@TelephonyPhoneStateRepository.onServiceStateChanged(serviceState)
            }

            override fun onDisplayInfoChanged(displayInfo: TelephonyDisplayInfo) {
                this@TelephonyPhoneStateRepository.onDisplayInfoChanged(displayInfo)
            }
        }
    }

    fun startDueToRunningJob() {
        if (deviceSdk.isAtLeastS()) {
            telephonyManager.registerTelephonyCallback(executor, callback)
        }
    }

    override fun unregisterCallbacks() {
        if (deviceSdk.isAtLeastS()) {
            telephonyManager.unregisterTelephonyCallback(callback)
        }
    }
}
