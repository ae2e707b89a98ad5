/*
 * Groups telephony, data usage, clock and network state sources with one subscription id.
 */
package com.raltatia

class NetworkMeasurementDeps(
    val telephony: Telephony,
    val dataUsageReader: DataUsageSource,
    val dateTimeRepository: DateTimeRepository,
    val networkStateRepository: NetworkStateRepository,
    val subscriptionId: Int,
)
