/*
 * Bundles the device, app, time, installation, config, secret, network-state and location sources
 * that collectors read, plus an SDK version number, into one holder. The phone state is resolved
 * once when the holder is built, and the extra getters re-expose existing properties under other
 * names.
 */
package com.raltatia

typealias DeviceInstallationFactory = CollectorDependencies

class CollectorDependencies(val deviceHardware: DeviceBuildInfo,
                            telephonyFactory: PhoneStateResolver,
                            val parentApplication: DeviceAppInfo,
                            val dateTimeRepository: DateTimeRepository,
                            val installationInfoRepository: InstallationInfoRepository,
                            val configRepository: ConfigRepository,
                            val secureInfoRepository: SdkSecretStore,
                            val permissionChecker: NetworkStateSource,
                            val locationRepository: LocationProvider,
                            val sdkVersion: Int) {

    /**
     * Resolved eagerly in the constructor, so every later read, including through
     * telephonyRepository, gets this same snapshot.
     */
    val telephonyInfo = telephonyFactory.resolvePhoneState()

    // The names the installation details read them under.
    val buildInfo: DeviceBuildInfo get() = deviceHardware
    val deviceAppInfo: DeviceAppInfo get() = parentApplication
    val telephonyRepository: PhoneState get() = telephonyInfo
    val osVersionChecker: InstallationInfoRepository get() = installationInfoRepository

}
