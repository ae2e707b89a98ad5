package com.raltatia

import android.net.ConnectivityManager
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class CellularConnectedStateDataSource(
    networkStateRepository: NetworkStateRepository,
    val dateTimeRepository: DateTimeRepository,
) : TriggerDataSource() {
    override val triggerReason = TriggerReason.CELLULAR_CONNECTED_TRIGGER
    override val triggerTypes = listOf(TriggerType.CELLULAR_CONNECTED, TriggerType.CELLULAR_DISCONNECTED)

    val transportDataSource = TransportDataSource(networkStateRepository, ConnectivityManager.TYPE_MOBILE)
}
