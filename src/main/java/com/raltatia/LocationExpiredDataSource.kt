package com.raltatia

import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class LocationExpiredDataSource(
    locationProvider: LocationProvider,
    private val locationRepository: LocationRepository,
) : BaseLocationDataSource(locationProvider) {
    override val triggerReason = TriggerReason.LOCATION_EXPIRED_TRIGGER
    override val triggerTypes = listOf(TriggerType.LOCATION_EXPIRED)

    // The last location is missing or older than the config allows.
    override fun isTriggerSatisfied(): Boolean =
        !locationProvider.lastLocation.isWithinAge(locationRepository.dateTimeRepository, locationRepository.config())
}
