package com.raltatia

import com.raltatia.sdk.domain.model.TransportState

/**
 * Whether the device is connected over one connection type.
 */
class TransportDataSource(
    private val networkStateRepository: NetworkStateRepository,
    private val connectionType: Int,
) {
    fun generate(): TransportState = networkStateRepository.transportState(connectionType)
}
