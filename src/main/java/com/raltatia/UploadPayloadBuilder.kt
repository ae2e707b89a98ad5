package com.raltatia

import android.os.Build
import android.telephony.TelephonyManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serialises a batch of job results into one JSON string holding an "installation" object and a
 * "reports" array.
 */
class UploadPayloadBuilder(
    speedResultMapper: Mapper<in SpeedResult, out Map<String, Any?>>,
    downloadSpeedResultMapper: Mapper<in DownloadSpeedResult, out Map<String, Any?>>,
    uploadSpeedResultMapper: Mapper<in UploadSpeedResult, out Map<String, Any?>>,
    latencySpeedResultMapper: Mapper<in LatencyResult, out Map<String, Any?>>,
    videoSpeedResultMapper: Mapper<in VideoResult, out Map<String, Any?>>,
    coreResultItemMapper: Mapper<in TelephonySnapshot, out Map<String, Any?>>,
    dailyResultMapper: Mapper<in DailyResult, out Map<String, Any?>>,
    udpResultMapper: Mapper<in UdpResult, out Map<String, Any?>>,
    publicIpResultUploadMapper: Mapper<in PublicIpJobResult, out Map<String, Any?>>,
    deviceInstallationInfoMapper: Mapper<in DeviceInstallationInfo, out JSONObject>,
    deviceInstallationFactory: DeviceInstallationFactory,
    reflectionResultUploadMapper: Mapper<in ReflectionResult, out Map<String, Any?>>,
    tracerouteResultUploadMapper: Mapper<in TracerouteResult, out Map<String, Any?>>,
    udpPlusResultUploadMapper: Mapper<in UdpPlusResult, out Map<String, Any?>>,
    schedulerInfoResultUploadMapper: Mapper<in SchedulerInfoResult, out Map<String, Any?>>,
) : Mapper<List<JobResult>, String> {

    val speedResultMapper: Mapper<SpeedResult, Map<String, Any?>>
    val downloadSpeedResultMapper: Mapper<DownloadSpeedResult, Map<String, Any?>>
    val uploadSpeedResultMapper: Mapper<UploadSpeedResult, Map<String, Any?>>
    val latencySpeedResultMapper: Mapper<LatencyResult, Map<String, Any?>>
    val videoSpeedResultMapper: Mapper<VideoResult, Map<String, Any?>>
    val coreResultItemMapper: Mapper<TelephonySnapshot, Map<String, Any?>>
    val dailyResultMapper: Mapper<DailyResult, Map<String, Any?>>
    val udpResultMapper: Mapper<UdpResult, Map<String, Any?>>

    val publicIpResultUploadMapper: Mapper<PublicIpJobResult, Map<String, Any?>>
    val deviceInstallationInfoMapper: Mapper<DeviceInstallationInfo, JSONObject>
    val deviceInstallationFactory: DeviceInstallationFactory
    val reflectionResultUploadMapper: Mapper<ReflectionResult, Map<String, Any?>>
    val tracerouteResultUploadMapper: Mapper<TracerouteResult, Map<String, Any?>>
    val udpPlusResultUploadMapper: Mapper<UdpPlusResult, Map<String, Any?>>
    val schedulerInfoResultUploadMapper: Mapper<SchedulerInfoResult, Map<String, Any?>>

    /**
     * These casts drop the in/out projections so the mappers can be stored with plain types.
     * Generic casts are unchecked because of type erasure, so a mismatched mapper fails only when
     * map is called.
     */
    init {
        this.dailyResultMapper = dailyResultMapper as Mapper<DailyResult, Map<String, Any?>>
        this.udpResultMapper = udpResultMapper as Mapper<UdpResult, Map<String, Any?>>

        this.speedResultMapper = speedResultMapper as Mapper<SpeedResult, Map<String, Any?>>
        this.downloadSpeedResultMapper = downloadSpeedResultMapper as Mapper<DownloadSpeedResult, Map<String, Any?>>
        this.uploadSpeedResultMapper = uploadSpeedResultMapper as Mapper<UploadSpeedResult, Map<String, Any?>>
        this.latencySpeedResultMapper = latencySpeedResultMapper as Mapper<LatencyResult, Map<String, Any?>>
        this.videoSpeedResultMapper =
            videoSpeedResultMapper as Mapper<VideoResult, Map<String, Any?>>

        this.coreResultItemMapper =
            coreResultItemMapper as Mapper<TelephonySnapshot, Map<String, Any?>>

        this.publicIpResultUploadMapper = publicIpResultUploadMapper as Mapper<PublicIpJobResult, Map<String, Any?>>
        this.deviceInstallationInfoMapper = deviceInstallationInfoMapper as Mapper<DeviceInstallationInfo, JSONObject>
        this.deviceInstallationFactory = deviceInstallationFactory
        this.reflectionResultUploadMapper = reflectionResultUploadMapper as Mapper<ReflectionResult, Map<String, Any?>>
        this.tracerouteResultUploadMapper = tracerouteResultUploadMapper as Mapper<TracerouteResult, Map<String, Any?>>
        this.udpPlusResultUploadMapper = udpPlusResultUploadMapper as Mapper<UdpPlusResult, Map<String, Any?>>
        this.schedulerInfoResultUploadMapper = schedulerInfoResultUploadMapper as Mapper<SchedulerInfoResult, Map<String, Any?>>
    }

    /**
     * Gathers device, SIM, location and build details from the factory's repositories into a
     * single installation object.
     */
    fun buildInstallationInfo(): JSONObject {
        return with(deviceInstallationFactory) {
            buildInfo.deviceName()
            deviceInstallationInfoMapper.map(
                DeviceInstallationInfo(
                    countryCode = telephonyRepository.networkCountryIso(),
                    installDate = deviceAppInfo.packageInstallTime.toString(),
                    phoneType = telephonyRepository.telephonyManager?.let {
                        // Known phone types become names, e.g. PHONE_TYPE_GSM gives "GSM". Any
                        // other value is kept as its number, and a missing TelephonyManager gives
                        // "Unknown".
                        when (it.phoneType) {
                            TelephonyManager.PHONE_TYPE_GSM -> "GSM"
                            TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
                            TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                            TelephonyManager.PHONE_TYPE_NONE -> "None"
                            else -> it.phoneType.toString()
                        }
                    } ?: "Unknown",
                    simSerial = telephonyRepository.simSerial(),
                    imei = telephonyRepository.imei(),
                    timestamp = dateTimeRepository.currentTimeMillis().toString(),
                    vendor = buildInfo.requireManufacturer(),
                    cellTechType = telephonyRepository.networkTypeCode(),
                    currentSubscriberId = telephonyRepository.subscriberId(),
                    appVersion = configRepository.getConfig().configId.toString(),
                    packageName = deviceAppInfo.packageName,
                    platformSdkVersion = deviceAppInfo.sdkVersion.toString(),
                    androidVersion = osVersionChecker.androidVersion(),
                    androidQOrGreater = osVersionChecker.isAndroidQOrGreater(),
                    androidRorGreater = osVersionChecker.isAndroidROrGreater(),
                    androidSorGreater = osVersionChecker.isAndroidSOrGreater(),
                    isCoreDownloaded = configRepository.hasTask("core"),
                    isSpeedtestDownloaded = configRepository.hasTask("speeds"),
                    isWifiSpeedtestDownloaded = configRepository.hasTask("speeds_wifi"),
                    currentSubscriberSerial = telephonyRepository.simSerial(),
                    gmsVersion = deviceAppInfo.gmsVersionCode.toInt(),
                    lastKnownLatitude = if (locationRepository.lastLocation.hasCoordinates()) {
                        locationRepository.lastLocation.latitude
                    } else {
                        null
                    },
                    lastKnownLongitude = if (locationRepository.lastLocation.hasCoordinates()) {
                        locationRepository.lastLocation.longitude
                    } else {
                        null
                    },
                    carrierName = telephonyRepository.telephonyManager?.networkOperatorName,
                    operatorCode = telephonyRepository.networkOperator(),
                    simState = telephonyRepository.simState(),
                    cpuAbi = buildInfo.cpuAbi(),
                    serialNumber = buildInfo.serialNumber(),
                    fingerprint = buildInfo.fingerprint(),
                    model = buildInfo.model(),
                    tags = Build.TAGS
                )
            )
        }
    }

    /**
     * Any exception thrown while building is swallowed. The result is then whatever keys were put
     * before the failure, possibly just "{}".
     */
    override fun map(input: List<JobResult>): String {
        return JSONObject().run {
            try {
                put("installation", buildInstallationInfo())
                put("reports", JSONArray().also {
                    addReports(it, input)
                })
            } catch (_: Exception) {
            }
            toString()
        }
    }

    /**
     * Adds one JSON row per report index for each task id. Results that share a task id are merged
     * into the same row.
     */
    fun addReports(
        reportArray: JSONArray,
        input: List<JobResult>
    ) {
        // Groups results by taskId, keeping their input order within each group.
        val reportsByGroupId = HashMap<Long, ArrayList<JobResult>>()
        input.forEach {
            reportsByGroupId[it.taskId()] = (reportsByGroupId[it.taskId()] ?: arrayListOf()).apply {
                add(it)
            }
        }

        val reportRowsByGroupId = HashMap<Long, ArrayList<ResultRow>>()
        reportsByGroupId.keys.forEach { id ->
            // The video results (VIDEO, NEW_VIDEO) write the same keys, so a task's second one
            // adds a row, as a grouped result's items do.
            val videoResults = reportsByGroupId[id].orEmpty().filterIsInstance<VideoResult>()
            val maxReportsInGroup = reportsByGroupId[id]?.maxOfOrNull {
                if (it is GroupedJobResult) it.results.size else 1
            }?.coerceAtLeast(videoResults.size) ?: 0

            repeat(maxReportsInGroup) { index ->
                val results = HashMap<String, Any?>()
                reportsByGroupId[id]?.forEach { report ->
                    if (videoResults.size > 1 && report is VideoResult && report !== videoResults.getOrNull(index)) return@forEach
                    // A grouped result contributes its item for the current row
                    val output = if (report is GroupedJobResult) report.results.getOrNull(index) ?: return@forEach else report
                    // Later results in the row overwrite keys already set by earlier ones. A
                    // type with no mapper adds no fields.
                    results.putAll(
                        when (output) {
                            is TelephonySnapshot -> coreResultItemMapper.map(output)
                            is SpeedResult -> speedResultMapper.map(output)
                            is DailyResult -> dailyResultMapper.map(output)
                            is UdpResult -> udpResultMapper.map(output)
                            is LatencyResult -> latencySpeedResultMapper.map(output)
                            is DownloadSpeedResult -> downloadSpeedResultMapper.map(output)
                            is UploadSpeedResult -> uploadSpeedResultMapper.map(output)
                            is VideoResult -> videoSpeedResultMapper.map(output)
                            is PublicIpJobResult -> publicIpResultUploadMapper.map(output)
                            is ReflectionResult -> reflectionResultUploadMapper.map(output)
                            is TracerouteResult -> tracerouteResultUploadMapper.map(output)
                            is UdpPlusResult -> udpPlusResultUploadMapper.map(output)
                            is SchedulerInfoResult -> schedulerInfoResultUploadMapper.map(output)
                            else -> emptyMap()
                        }
                    )

                    // NAME is overwritten for each report, so the row keeps the task name of the
                    // last result in the group.
                    results["NAME"] = output.taskName()
                }

                reportRowsByGroupId[id] = (reportRowsByGroupId[id] ?: arrayListOf()).apply {
                    // Keys in sorted order, null values left out
                    val sortedResults = LinkedHashMap<String, Any?>()
                    // A key whose value is null is left out of the row entirely.
                    results.keys.sorted().forEach { key ->
                        results[key]?.let { sortedResults[key] = it }
                    }
                    add(ResultRow(sortedResults))
                }
            }
        }

        // Groups come out in HashMap key order, not input order. Rows within a group keep their
        // index order.
        reportRowsByGroupId.keys.forEach { reportId ->
            reportRowsByGroupId[reportId]?.forEach {
                reportArray.put(JSONObject(it.data.toMap()))
            }
        }
    }

    class ResultRow(val data: HashMap<String, Any?> = hashMapOf())
}
