/*
 * Decides whether a location-settings trigger may run. The mandatory variants need location to be
 * currently enabled or currently disabled, read fresh from the repository, while both optional
 * variants always pass.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.LocationSettingsTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class LocationSettingsTrigger(
    private val locationSettingsTriggerType: LocationSettingsTriggerType,
    private val dataSource: LocationSettingsUpdatedDataSource
) : Trigger(dataSource) {

    /**
     * The trigger type comes from the settings enum, so this one class covers all four variants.
     */
    override val triggerType = locationSettingsTriggerType.triggerType

    override fun shouldExecute(): Boolean = when (locationSettingsTriggerType) {
        LocationSettingsTriggerType.LOCATION_ENABLED_MANDATORY ->
            dataSource.locationSettingsRepository
                .getLocationSettings()
                .locationEnabled
        LocationSettingsTriggerType.LOCATION_ENABLED_OPTIONAL,
        LocationSettingsTriggerType.LOCATION_DISABLED_OPTIONAL -> true
        LocationSettingsTriggerType.LOCATION_DISABLED_MANDATORY -> !dataSource.locationSettingsRepository
            .getLocationSettings()
            .locationEnabled
    }
}
