/*
 * Builds Trigger objects from TriggerType values or their raw string names, wiring each to the
 * data source it watches. Many data sources are created on first use and stored back on the
 * ServiceLocator, so triggers of the same family, and later calls to this provider, share one
 * instance. Others, such as the power, battery, screen and call sources and the network generation
 * repository, are taken from the locator as they are. createTriggers parses strings and delegates
 * to createTrigger, which dispatches on the type; the getters and createLocationSettingsTrigger
 * hold the lazy set-up.
 */
package com.raltatia

import com.raltatia.sdk.data.trigger.AppStandbyBucketTriggerType
import com.raltatia.sdk.data.trigger.AudioStateTriggerType
import com.raltatia.sdk.data.trigger.BatteryStateTriggerType
import com.raltatia.sdk.data.trigger.CallStateTriggerType
import com.raltatia.sdk.data.trigger.CellTriggerType
import com.raltatia.sdk.data.trigger.CellularConnectedTriggerType
import com.raltatia.sdk.data.trigger.LocationSettingsTriggerType
import com.raltatia.sdk.data.trigger.LocationTriggerType
import com.raltatia.sdk.data.trigger.NetworkGenerationTriggerType
import com.raltatia.sdk.data.trigger.PowerStateTriggerType
import com.raltatia.sdk.data.trigger.ScreenStateTriggerType
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.data.trigger.WifiConnectedTriggerType
import com.raltatia.sdk.data.trigger.WifiOnOffTriggerType

class TriggerProvider constructor(
    val serviceLocator: ServiceLocator,
) {

    /**
     * Needs an AppVisibilityRepository, so one is placed on the locator first when missing; an
     * existing repository is reused, not replaced. This one data source serves the APP_LIFECYCLE,
     * APP_FOREGROUND and APP_BACKGROUND triggers.
     */
    val appLifecycleDataSource: AppLifecycleTriggerDataSource
        get() {
            if (serviceLocator.appLifecycleTriggerDataSource == null) {
                if (serviceLocator.appVisibilityRepository == null) {
                    serviceLocator.appVisibilityRepository = AppVisibilityRepository()
                }
                serviceLocator.appLifecycleTriggerDataSource = AppLifecycleTriggerDataSource(appVisibilityRepository = serviceLocator.appVisibilityRepository!!)
            }
            return serviceLocator.appLifecycleTriggerDataSource!!
        }

    /**
     * Shared by the CELLULAR_CONNECTED and CELLULAR_DISCONNECTED triggers; it is built from the
     * locator's network state repository and the clock returned by serviceLocator.clock().
     */
    val cellularConnectedDataSource: CellularConnectedStateDataSource
        get() {
            if (serviceLocator.cellularConnectedStateTriggerDataSource == null) {
                serviceLocator.cellularConnectedStateTriggerDataSource = CellularConnectedStateDataSource(
                    networkStateRepository = serviceLocator.networkStateRepository,
                    dateTimeRepository = serviceLocator.clock()
                )
            }
            return serviceLocator.cellularConnectedStateTriggerDataSource!!
        }

    /**
     * Same lazy pattern as the cellular source, shared by the WIFI_CONNECTED and WIFI_DISCONNECTED
     * triggers.
     */
    val wifiConnectedDataSource: WifiConnectedStateDataSource
        get() {
            if (serviceLocator.wifiConnectedStateTriggerDataSource == null) {
                serviceLocator.wifiConnectedStateTriggerDataSource = WifiConnectedStateDataSource(
                    networkStateRepository = serviceLocator.networkStateRepository,
                    dateTimeRepository = serviceLocator.clock()
                )
            }
            return serviceLocator.wifiConnectedStateTriggerDataSource!!
        }

    /**
     * Handed to both WIFI_ON and WIFI_OFF triggers; it combines the network state repository with
     * the locator's network event stabiliser.
     */
    val wifiOnOffDataSource: WifiStateTrigger
        get() {
            if (serviceLocator.wifiOnOffTriggerDataSource == null) {
                serviceLocator.wifiOnOffTriggerDataSource = WifiStateTrigger(
                    networkStateRepository = serviceLocator.networkStateRepository,
                    networkEventStabiliser = serviceLocator.networkEventStabiliser
                )
            }
            return serviceLocator.wifiOnOffTriggerDataSource!!
        }

    /**
     * Returns null only for a null input; each non-null type gets a new Trigger object on every
     * call, though the data source behind it may be shared. Paired types build the same trigger
     * class and differ only in the sub-type passed in, e.g. WIFI_OFF gives WifiOnOffTrigger(OFF,
     * wifiOnOffDataSource).
     */
    fun createTrigger(rawValue: TriggerType?): Trigger? {
        return when (rawValue) {
            TriggerType.APP_LIFECYCLE -> AppLifecycleTrigger(appLifecycleDataSource)
            TriggerType.CELLULAR_CONNECTED -> CellularConnectedTrigger(CellularConnectedTriggerType.CONNECTED, cellularConnectedDataSource)
            TriggerType.CELLULAR_DISCONNECTED -> CellularConnectedTrigger(CellularConnectedTriggerType.DISCONNECTED, cellularConnectedDataSource)
            TriggerType.WIFI_CONNECTED -> WifiConnectedTrigger(WifiConnectedTriggerType.CONNECTED, wifiConnectedDataSource)
            TriggerType.WIFI_DISCONNECTED -> WifiConnectedTrigger(WifiConnectedTriggerType.DISCONNECTED, wifiConnectedDataSource)
            TriggerType.WIFI_ON -> WifiOnOffTrigger(WifiOnOffTriggerType.ON, wifiOnOffDataSource)
            TriggerType.WIFI_OFF -> WifiOnOffTrigger(WifiOnOffTriggerType.OFF, wifiOnOffDataSource)
            // Power triggers take the locator's powerStateRepository as is; the battery, screen
            // and call triggers below do the same with their data sources.
            TriggerType.POWER_CONNECTED -> PowerStateTrigger(PowerStateTriggerType.CONNECTED, serviceLocator.powerStateRepository)
            TriggerType.POWER_DISCONNECTED -> PowerStateTrigger(PowerStateTriggerType.DISCONNECTED, serviceLocator.powerStateRepository)
            // Boot and shutdown sources take no arguments and are created once on the locator,
            // like the getters above.
            TriggerType.DEVICE_BOOT -> {
                if (serviceLocator.deviceBootTriggerDataSource == null) {
                    serviceLocator.deviceBootTriggerDataSource = DeviceBootDataSource()
                }
                DeviceBootTrigger(serviceLocator.deviceBootTriggerDataSource!!)
            }
            TriggerType.DEVICE_SHUTDOWN -> {
                if (serviceLocator.deviceShutdownTriggerDataSource == null) {
                    serviceLocator.deviceShutdownTriggerDataSource = DeviceShutdownDataSource()
                }
                DeviceShutdownTrigger(serviceLocator.deviceShutdownTriggerDataSource!!)
            }
            TriggerType.BATTERY_LOW -> BatteryStateTrigger(BatteryStateTriggerType.LOW, serviceLocator.batteryStateDataSource)
            TriggerType.BATTERY_OK -> BatteryStateTrigger(BatteryStateTriggerType.OK, serviceLocator.batteryStateDataSource)
            TriggerType.SCREEN_ON -> ScreenStateTrigger(ScreenStateTriggerType.SCREEN_ON, serviceLocator.screenStateDataSource)
            TriggerType.SCREEN_OFF -> ScreenStateTrigger(ScreenStateTriggerType.SCREEN_OFF, serviceLocator.screenStateDataSource)
            TriggerType.ON_CALL -> CallStateTrigger(CallStateTriggerType.ON_CALL, serviceLocator.callStateDataSource)
            TriggerType.NOT_ON_CALL -> CallStateTrigger(CallStateTriggerType.NOT_ON_CALL, serviceLocator.callStateDataSource)
            TriggerType.AUDIO_ON_CALL,
            TriggerType.AUDIO_NOT_ON_CALL,
            TriggerType.AUDIO_ON_TELEPHONY_CALL,
            TriggerType.AUDIO_NOT_ON_TELEPHONY_CALL,
            TriggerType.AUDIO_ON_VOIP_CALL,
            TriggerType.AUDIO_NOT_ON_VOIP_CALL,
            -> {
                // Finds the AudioStateTriggerType whose triggerType equals rawValue; if no entry
                // matches, first throws NoSuchElementException. The same lookup is used for the
                // standby bucket, network generation and cell types below.
                val audioStateTriggerType = AudioStateTriggerType.values().first { it.triggerType == rawValue }
                // One AudioDataSource, built with the locator's audio manager, audio state manager
                // and executor, serves all six audio trigger types.
                if (serviceLocator.audioStateTriggerDataSource == null) {
                    serviceLocator.audioStateTriggerDataSource = AudioDataSource(
                        audioManager = serviceLocator.audioManager,
                        audioStateManager = serviceLocator.audioStateManager,
                        executor = serviceLocator.executor
                    )
                }
                AudioStateTrigger(
                    audioStateTriggerType = audioStateTriggerType,
                    dataSource = serviceLocator.audioStateTriggerDataSource!!,
                )
            }
            // The improved and expired location triggers each get their own data source, though
            // both read the same location provider and repository.
            TriggerType.LOCATION_HAS_IMPROVED -> {
                if (serviceLocator.locationHasImprovedDataSource == null) {
                    serviceLocator.locationHasImprovedDataSource =
                        LocationHasImprovedDataSource(serviceLocator.locationProvider, serviceLocator.locationRepository)
                }
                LocationTrigger(
                    triggerType = LocationTriggerType.LOCATION_HAS_IMPROVED,
                    dataSource = serviceLocator.locationHasImprovedDataSource!!
                )
            }
            TriggerType.LOCATION_EXPIRED -> {
                if (serviceLocator.locationExpiredDataSource == null) {
                    serviceLocator.locationExpiredDataSource =
                        LocationExpiredDataSource(serviceLocator.locationProvider, serviceLocator.locationRepository)
                }
                LocationTrigger(
                    triggerType = LocationTriggerType.LOCATION_EXPIRED,
                    dataSource = serviceLocator.locationExpiredDataSource!!
                )
            }
            // All four location settings types share one data source created in
            // createLocationSettingsTrigger.
            TriggerType.LOCATION_ENABLED_MANDATORY -> createLocationSettingsTrigger(LocationSettingsTriggerType.LOCATION_ENABLED_MANDATORY)
            TriggerType.LOCATION_ENABLED_OPTIONAL -> createLocationSettingsTrigger(LocationSettingsTriggerType.LOCATION_ENABLED_OPTIONAL)
            TriggerType.LOCATION_DISABLED_MANDATORY -> createLocationSettingsTrigger(LocationSettingsTriggerType.LOCATION_DISABLED_MANDATORY)
            TriggerType.LOCATION_DISABLED_OPTIONAL -> createLocationSettingsTrigger(LocationSettingsTriggerType.LOCATION_DISABLED_OPTIONAL)
            // Foreground and background triggers reuse the app lifecycle data source from the
            // getter above.
            TriggerType.APP_FOREGROUND -> AppForegroundTrigger(appLifecycleDataSource)
            TriggerType.APP_BACKGROUND -> AppBackgroundTrigger(appLifecycleDataSource)
            TriggerType.APP_BUCKET_ACTIVE,
            TriggerType.APP_BUCKET_WORKING_SET,
            TriggerType.APP_BUCKET_FREQUENT,
            TriggerType.APP_BUCKET_RARE,
            TriggerType.APP_BUCKET_RESTRICTED,
            -> {
                val appStandbyBucketTriggerType = AppStandbyBucketTriggerType.values().first { it.triggerType == rawValue }
                // One AppBucketDataSource over the standby bucket repository serves all five
                // bucket types.
                if (serviceLocator.appBucketTriggerDataSource == null) {
                    serviceLocator.appBucketTriggerDataSource =
                        AppBucketDataSource(serviceLocator.appStandbyBucketRepository)
                }
                AppBucketTrigger(
                    dataSource = serviceLocator.appBucketTriggerDataSource!!,
                    triggerType = appStandbyBucketTriggerType
                )
            }
            TriggerType.TWO_G_CONNECTED,
            TriggerType.TWO_G_DISCONNECTED,
            TriggerType.THREE_G_CONNECTED,
            TriggerType.THREE_G_DISCONNECTED,
            TriggerType.FOUR_G_CONNECTED,
            TriggerType.FOUR_G_DISCONNECTED,
            TriggerType.FIVE_G_CONNECTED,
            TriggerType.FIVE_G_DISCONNECTED,
            TriggerType.FIVE_G_AVAILABLE,
            TriggerType.FIVE_G_MMWAVE_ENABLED,
            TriggerType.FIVE_G_MMWAVE_DISABLED,
            TriggerType.FIVE_G_STANDALONE_CONNECTED,
            TriggerType.FIVE_G_STANDALONE_DISCONNECTED,
            -> {
                // Network generation triggers read the locator's networkGenerationRepository
                // directly; no data source is created or stored here.
                val networkGenerationTriggerType = NetworkGenerationTriggerType.values().first { it.triggerType == rawValue }
                NetworkGenerationTrigger(
                    networkGenerationTriggerType,
                    serviceLocator.networkGenerationRepository,
                )
            }
            TriggerType.CDMA_CELL,
            TriggerType.WCDMA_CELL,
            TriggerType.GSM_CELL,
            TriggerType.NR_CELL,
            TriggerType.LTE_CELL,
            -> {
                val cellTriggerType = CellTriggerType.values().first { it.triggerType == rawValue }
                // Built from the telephony held by the locator's telephony provider at first use,
                // then reused for all five cell types.
                if (serviceLocator.cellTriggerDataSource == null) {
                    serviceLocator.cellTriggerDataSource = CellDataSource(serviceLocator.telephonyProvider.telephony)
                }
                CellTrigger(cellTriggerType, serviceLocator.cellTriggerDataSource!!)
            }
            // A null type yields no trigger rather than an error.
            null -> null
        }
    }

    /**
     * Creates the shared LocationSettingsUpdatedDataSource on the first call and wraps it with the
     * requested settings type.
     */
    fun createLocationSettingsTrigger(triggerType: LocationSettingsTriggerType): LocationSettingsTrigger {
        if (serviceLocator.locationSettingsUpdatedDataSource == null) {
            serviceLocator.locationSettingsUpdatedDataSource =
                LocationSettingsUpdatedDataSource(serviceLocator.locationSettingsRepository)
        }
        return LocationSettingsTrigger(
            locationSettingsTriggerType = triggerType,
            dataSource = serviceLocator.locationSettingsUpdatedDataSource!!,
        )
    }

    /**
     * Keeps input order and drops entries whose parsed type is null; duplicates produce separate
     * triggers. For three strings where the middle one parses to null, the result holds two
     * triggers.
     */
    fun createTriggers(rawTriggerValues: List<String>): List<Trigger> {
        val triggers = mutableListOf<Trigger>()

        rawTriggerValues.forEach { rawTriggerValue ->
            createTrigger(TriggerType.fromString(rawTriggerValue))?.let { triggers.add(it) }
        }

        return triggers
    }
}
