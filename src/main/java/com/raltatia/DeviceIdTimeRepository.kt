package com.raltatia

import java.util.UUID

/**
 * The resettable device id and the time it was made; both are made on first read and kept.
 */
class DeviceIdTimeRepository(
    private val keyValueRepository: KeyValueRepository,
    private val dateTimeRepository: DateTimeRepository
) {
    @Synchronized
    fun deviceIdTime(): DeviceIdTime {
        val deviceId = keyValueRepository.getString(KEY_DEVICE_ID, null)
        if (deviceId != null) {
            return DeviceIdTime(deviceId, keyValueRepository.getLong(KEY_DEVICE_ID_TIME, 0))
        }
        return DeviceIdTime(UUID.randomUUID().toString(), dateTimeRepository.currentTimeMillis()).also {
            keyValueRepository.putString(KEY_DEVICE_ID, it.deviceId)
            keyValueRepository.putLong(KEY_DEVICE_ID_TIME, it.time)
        }
    }

    data class DeviceIdTime(val deviceId: String, val time: Long)

    companion object {
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_DEVICE_ID_TIME = "device_id_time"
    }
}
