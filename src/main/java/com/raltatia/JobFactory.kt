package com.raltatia

import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult
import com.raltatia.sdk.data.job.JobType

/**
 * Makes the job for a job type name, with the config of the task it runs in and the result store
 * as its listener. A type without a job class gives null.
 */
class JobFactory(private val serviceLocator: ServiceLocator) {

    fun create(type: String, taskName: String): SpeedTestJob? {
        val job: SpeedTestJob? = when (JobType.fromValue(type)) {
            JobType.REFLECTION -> ReflectionJob(
                serviceLocator.application,
                serviceLocator.clock(),
                serviceLocator.deviceSdk(),
                DeviceAppInfo(serviceLocator.application, serviceLocator.deviceSdk()),
                JobIdFactory()
            )
            JobType.TRIM_DATABASE_TABLES -> TrimDatabaseTablesJob(
                serviceLocator.databaseJobResultRepository(),
                serviceLocator.clock(),
                JobIdFactory()
            )
            JobType.NEW_VIDEO -> NewVideoTestJob(
                YoutubeFetchConfig(YoutubeUrlResourceFetcher(), serviceLocator.crashReporter()),
                serviceLocator.cacheStore(),
                serviceLocator.videoTestResultProcessor(),
                serviceLocator.headlessVideoPlayer(),
                serviceLocator.crashReporter(),
                JobIdFactory()
            )
            JobType.VIDEO -> VideoTestJob(
                SpeedTestFactory(serviceLocator.application),
                VideoMeasurementResultMapper(),
                serviceLocator.clock(),
                serviceLocator.cacheStore(),
                JobIdFactory(),
                serviceLocator.deviceSdk(),
                null,
                ExoPlayerVersionChecker(),
                VideoEventListenerFactory(ExoPlayerVersionChecker()),
                VideoEventListenerFactory(ExoPlayerVersionChecker()),
                MediaSourceProvider(serviceLocator.application),
                RemoteUrlResponseMapper(),
                LiveVideoCheckerFactory(),
                null
            )
            JobType.LOW_DATA_TRANSFER -> LowDataTransferJob(
                serviceLocator.dataUsageSource(),
                serviceLocator.clock(),
                JobIdFactory()
            )
            JobType.PUBLIC_IP -> PublicIpJob(
                serviceLocator.deviceIpRepository(),
                serviceLocator.clock(),
                serviceLocator.networkStateRepository,
                serviceLocator.networkCapability(),
                JobIdFactory()
            )
            JobType.LATENCY -> LatencyJob(
                serviceLocator.application,
                SpeedTestFactory(),
                serviceLocator.networkStateRepository,
                PhoneStateResolver(serviceLocator),
                SpeedTestConfigMapper(),
                Mapper { sample: SpeedMeasurementResult.Result -> SpeedResultConverter().mapBack(sample) as CellRecord },
                serviceLocator.cacheStore(),
                serviceLocator.clock(),
                ConnectionSwitcherFactory(serviceLocator.application),
                serviceLocator.crashReporter(),
                JobIdFactory()
            )
            JobType.UPLOAD_SPEED -> UploadSpeedJob(
                serviceLocator.application,
                SpeedTestFactory(),
                SpeedTestConfigMapper(),
                ReverseConverter { item: CellRecord -> SpeedResultConverter().map(item) as SpeedMeasurementResult.Result },
                serviceLocator.cacheStore(),
                PhoneStateResolver(serviceLocator),
                serviceLocator.networkStateRepository,
                serviceLocator.clock(),
                ConnectionSwitcherFactory(serviceLocator.application),
                serviceLocator.crashReporter(),
                JobIdFactory()
            )
            JobType.SEND_RESULTS -> SendResultsJob(
                serviceLocator.databaseJobResultRepository(),
                TaskResultMapper(serviceLocator.clock(), JobResultPayloadMapper()),
                uploadPayloadBuilder(),
                TrafficStatJobFactory(ThreadTagger(SendResultsJob.TRAFFIC_STATS_TAG), serviceLocator.crashReporter()).createRunner(),
                serviceLocator.clock(),
                JobIdFactory()
            )
            else -> null
        }
        job?.taskConfig = serviceLocator.taskConfig(taskName)
        job?.listener = serviceLocator.databaseJobResultRepository()
        return job
    }

    fun find(type: String, taskName: String): SpeedTestJob? = create(type, taskName)

    /**
     * Result types with an upload mapper of their own use it; the others upload the keys they
     * write themselves.
     */
    @Suppress("UNCHECKED_CAST")
    fun uploadPayloadBuilder(): UploadPayloadBuilder {
        val ownKeys = JobResultUploadMapper()
        val networkInfoMapper = NetworkInfoMapper()
        val deviceSdk = serviceLocator.deviceSdk()
        return UploadPayloadBuilder(
            ownKeys, ownKeys, ownKeys,
            SpeedTestParamsMapper() as Mapper<LatencyResult, Map<String, Any?>>,
            ownKeys, ownKeys, ownKeys,
            UdpTestResultMapper() as Mapper<UdpResult, Map<String, Any?>>,
            Mapper { result: PublicIpJobResult -> networkInfoMapper.map(NetworkInfo(result.publicIp, result.localIp)) },
            DeviceInstallationInfoMapper(),
            DeviceInstallationFactory(
                DeviceBuildInfo(deviceSdk),
                PhoneStateResolver(serviceLocator),
                DeviceAppInfo(serviceLocator.application, deviceSdk),
                serviceLocator.clock(),
                InstallationInfoRepository(deviceSdk),
                serviceLocator.configRepository(),
                serviceLocator.apiSecretsRepository(),
                serviceLocator.permissionsChecker(),
                serviceLocator.locationProvider,
                deviceSdk.sdkVersion
            ),
            ownKeys, ownKeys, ownKeys, ownKeys
        )
    }
}
