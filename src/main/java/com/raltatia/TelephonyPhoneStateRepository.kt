package com.raltatia

import android.telephony.ServiceState
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import java.util.concurrent.Executor

/**
 * Listens, while a job runs, to the service state of one telephony manager.
 */
class TelephonyPhoneStateRepository(
    val telephonyManager: TelephonyManager,
    private val deviceSdk: AudioStateManager,
    private val executor: Executor,
) {
    @Volatile
    var serviceState: ServiceState? = null

    private val callback by lazy {
        object : TelephonyCallback(), TelephonyCallback.ServiceStateListener {
            override fun onServiceStateChanged(serviceState: ServiceState) {
                this@TelephonyPhoneStateRepository.serviceState = serviceState
            }
        }
    }

    fun startDueToRunningJob() {
        if (deviceSdk.isAtLeastS()) {
            telephonyManager.registerTelephonyCallback(executor, callback)
        }
    }
}
