package com.raltatia

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.raltatia.sdk.data.receiver.ReceiverType

class BroadcastReceiverFactory(private val serviceLocator: ServiceLocator) {

    fun createReceiver(receiverType: ReceiverType): BroadcastReceiver = with(serviceLocator) {
        when (receiverType) {
            ReceiverType.BATTERY_STATE -> BaseReceiver(serviceLocator, filterOf(Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY)) {
                listOf(batteryStateDataSource)
            }
            ReceiverType.CALL_STATE -> BaseReceiver(serviceLocator, filterOf(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                listOf(callStateDataSource, audioStateTriggerDataSource)
            }
            ReceiverType.DEVICE_SHUTDOWN -> BaseReceiver(serviceLocator, filterOf(Intent.ACTION_SHUTDOWN)) {
                listOf(deviceShutdownTriggerDataSource)
            }
            ReceiverType.POWER_STATE -> BaseReceiver(serviceLocator, filterOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED)) {
                listOf(powerStateRepository)
            }
            ReceiverType.SCREEN_STATE -> BaseReceiver(serviceLocator, filterOf(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)) {
                listOf(screenStateDataSource)
            }
            ReceiverType.RADIO_STATE -> BaseReceiver(serviceLocator, filterOf(ConnectivityManager.CONNECTIVITY_ACTION, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                listOf(cellularConnectedStateTriggerDataSource, wifiConnectedStateTriggerDataSource, networkGenerationRepository)
            }
        }
    }

    private fun filterOf(vararg actions: String) = IntentFilter().apply { actions.forEach { addAction(it) } }
}
