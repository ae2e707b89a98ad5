/*
 * Raises a location-has-improved trigger when the device has moved at least a configured distance
 * from a stored baseline and the new fix is still fresh. Setting a request subscribes to location
 * updates, and clearing it unsubscribes. Each update is compared against the baseline, which is
 * replaced only after a satisfied check has notified the listener, and the baseline is guarded by
 * a private lock.
 */
package com.raltatia

import android.location.Location
import com.raltatia.sdk.data.trigger.TriggerReason
import com.raltatia.sdk.data.trigger.TriggerType

class LocationHasImprovedDataSource(
    locationRepository: LocationProvider,
    private val locationValidator: LocationRepository
) : BaseLocationDataSource(locationRepository),
    LocationProvider.LocationListener {

    override var currentRequest: ListenerHolder.TriggerListener? = null
        set(value) {
            // The isListening checks stop repeated sets from registering twice or removing an
            // absent listener.
            field = value
            if (value == null) {
                if (locationProvider.isListening(this)) {
                    locationProvider.removeListener(this)
                }
            } else {
                if (!locationProvider.isListening(this)) {
                    locationProvider.addListener(this)
                }
            }
        }
    override var triggerReason = TriggerReason.LOCATION_HAS_IMPROVED_TRIGGER
    override val triggerTypes = listOf(TriggerType.LOCATION_HAS_IMPROVED)

    private val lock = Any()
    /**
     * The baseline starts as the provider's last location at construction time.
     */
    private var lastLocation: TestCondition = locationRepository.lastLocation

    override fun isTriggerSatisfied(): Boolean {
        return hasMovedSignificantly(locationProvider.lastLocation)
    }

    override fun onLocationChanged(deviceLocation: TestCondition) {
        if (hasMovedSignificantly(deviceLocation)) {
            // The baseline moves only after the listener has run, so the trigger still holds
            // while the listener checks it.
            notifyListener()
            synchronized(lock) {
                lastLocation = deviceLocation
            }
        }
    }

    // True when the new location is far enough from the last one and still fresh
    fun hasMovedSignificantly(deviceLocation: TestCondition): Boolean {
        val initialPosition = synchronized(lock) {
            lastLocation
        }
        val results = FloatArray(1)
        Location.distanceBetween(
            initialPosition.latitude,
            initialPosition.longitude,
            deviceLocation.latitude,
            deviceLocation.longitude,
            results
        )
        // Android fills results[0] with the distance in metres; for example, with minDistance 100,
        // a move of 100 m qualifies and 99 m does not.
        val movedEnough = results[0] >= locationValidator.config().minDistance
        return movedEnough && deviceLocation.isWithinAge(
            locationValidator.dateTimeRepository,
            locationValidator.config()
        )
    }
}
