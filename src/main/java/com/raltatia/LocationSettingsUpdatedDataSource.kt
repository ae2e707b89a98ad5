package com.raltatia

import com.raltatia.sdk.data.trigger.LocationSettingsTriggerType
import com.raltatia.sdk.data.trigger.TriggerReason

class LocationSettingsUpdatedDataSource(
    val locationSettingsRepository: LocationSettingsRepository,
) : TriggerDataSource() {
    override val triggerReason = TriggerReason.LOCATION_SETTINGS_TRIGGER
    override val triggerTypes = LocationSettingsTriggerType.values().map { it.triggerType }
}
