package com.raltatia

/**
 * The device, SIM, app and config details sent once with each results upload.
 */
data class DeviceInstallationInfo(
    val countryCode: String?,
    val installDate: String,
    val phoneType: String,
    val simSerial: String?,
    val imei: String?,
    val timestamp: String,
    val vendor: String,
    val cellTechType: Int,
    val currentSubscriberId: String?,
    val appVersion: String,
    val packageName: String,
    val platformSdkVersion: String,
    val androidVersion: String,
    val androidQOrGreater: Boolean,
    val androidRorGreater: Boolean,
    val androidSorGreater: Boolean,
    val isCoreDownloaded: Boolean,
    val isSpeedtestDownloaded: Boolean,
    val isWifiSpeedtestDownloaded: Boolean,
    val currentSubscriberSerial: String?,
    val gmsVersion: Int,
    val lastKnownLatitude: Double?,
    val lastKnownLongitude: Double?,
    val carrierName: String?,
    val operatorCode: String?,
    val simState: Int?,
    val cpuAbi: String?,
    val serialNumber: String?,
    val fingerprint: String?,
    val model: String?,
    val tags: String?
)
