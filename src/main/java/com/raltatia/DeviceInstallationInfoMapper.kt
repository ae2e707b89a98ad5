package com.raltatia

import org.json.JSONObject

/**
 * The installation details as the upload's "installation" object, each under its field's name; a
 * null detail is left out.
 */
class DeviceInstallationInfoMapper : Mapper<DeviceInstallationInfo, JSONObject> {
    override fun map(info: DeviceInstallationInfo): JSONObject {
        return JSONObject().apply {
            putOpt("countryCode", info.countryCode)
            putOpt("installDate", info.installDate)
            putOpt("phoneType", info.phoneType)
            putOpt("simSerial", info.simSerial)
            putOpt("imei", info.imei)
            putOpt("timestamp", info.timestamp)
            putOpt("vendor", info.vendor)
            putOpt("cellTechType", info.cellTechType)
            putOpt("currentSubscriberId", info.currentSubscriberId)
            putOpt("appVersion", info.appVersion)
            putOpt("packageName", info.packageName)
            putOpt("platformSdkVersion", info.platformSdkVersion)
            putOpt("androidVersion", info.androidVersion)
            putOpt("androidQOrGreater", info.androidQOrGreater)
            putOpt("androidRorGreater", info.androidRorGreater)
            putOpt("androidSorGreater", info.androidSorGreater)
            putOpt("isCoreDownloaded", info.isCoreDownloaded)
            putOpt("isSpeedtestDownloaded", info.isSpeedtestDownloaded)
            putOpt("isWifiSpeedtestDownloaded", info.isWifiSpeedtestDownloaded)
            putOpt("currentSubscriberSerial", info.currentSubscriberSerial)
            putOpt("gmsVersion", info.gmsVersion)
            putOpt("lastKnownLatitude", info.lastKnownLatitude)
            putOpt("lastKnownLongitude", info.lastKnownLongitude)
            putOpt("carrierName", info.carrierName)
            putOpt("operatorCode", info.operatorCode)
            putOpt("simState", info.simState)
            putOpt("cpuAbi", info.cpuAbi)
            putOpt("serialNumber", info.serialNumber)
            putOpt("fingerprint", info.fingerprint)
            putOpt("model", info.model)
            putOpt("tags", info.tags)
        }
    }
}
