package com.raltatia

import android.net.ConnectivityManager
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class WifiConnectedStateDataSource(
    networkStateRepository: NetworkStateRepository,
    val dateTimeRepository: DateTimeRepository,
) : TriggerDataSource() {
    override val triggerReason = TriggerReason.WIFI_CONNECTED_TRIGGER
    override val triggerTypes = listOf(TriggerType.WIFI_CONNECTED, TriggerType.WIFI_DISCONNECTED)

    val transportDataSource = TransportDataSource(networkStateRepository, ConnectivityManager.TYPE_WIFI)
}
