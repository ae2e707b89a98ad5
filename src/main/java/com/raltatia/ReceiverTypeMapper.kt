package com.raltatia

import com.raltatia.sdk.data.receiver.ReceiverType
import com.raltatia.sdk.data.trigger.TriggerType

/**
 * The broadcast receiver a trigger type needs; null for triggers no broadcast reports.
 */
class ReceiverTypeMapper {
    fun toReceiverType(triggerType: TriggerType): ReceiverType? = when (triggerType) {
        TriggerType.POWER_CONNECTED, TriggerType.POWER_DISCONNECTED -> ReceiverType.POWER_STATE
        TriggerType.DEVICE_SHUTDOWN -> ReceiverType.DEVICE_SHUTDOWN
        TriggerType.BATTERY_LOW, TriggerType.BATTERY_OK -> ReceiverType.BATTERY_STATE
        TriggerType.SCREEN_ON, TriggerType.SCREEN_OFF -> ReceiverType.SCREEN_STATE
        TriggerType.ON_CALL, TriggerType.NOT_ON_CALL -> ReceiverType.CALL_STATE
        TriggerType.TWO_G_CONNECTED, TriggerType.TWO_G_DISCONNECTED,
        TriggerType.THREE_G_CONNECTED, TriggerType.THREE_G_DISCONNECTED,
        TriggerType.FOUR_G_CONNECTED, TriggerType.FOUR_G_DISCONNECTED,
        TriggerType.FIVE_G_CONNECTED, TriggerType.FIVE_G_DISCONNECTED,
        TriggerType.FIVE_G_AVAILABLE, TriggerType.FIVE_G_MMWAVE_ENABLED, TriggerType.FIVE_G_MMWAVE_DISABLED,
        TriggerType.FIVE_G_STANDALONE_CONNECTED, TriggerType.FIVE_G_STANDALONE_DISCONNECTED,
        TriggerType.CELLULAR_CONNECTED, TriggerType.CELLULAR_DISCONNECTED,
        TriggerType.WIFI_ON, TriggerType.WIFI_OFF,
        TriggerType.WIFI_CONNECTED, TriggerType.WIFI_DISCONNECTED -> ReceiverType.RADIO_STATE
        else -> null
    }
}
