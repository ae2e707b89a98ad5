package com.raltatia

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
     * Resolved once at construction. telephonyFactory is not kept as a property, so this value
     * cannot be refreshed later.
     */
    val telephonyInfo = telephonyFactory.resolvePhoneState()

}
