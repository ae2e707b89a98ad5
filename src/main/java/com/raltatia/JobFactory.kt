package com.raltatia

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
            else -> null
        }
        job?.taskConfig = serviceLocator.taskConfig(taskName)
        job?.listener = serviceLocator.databaseJobResultRepository()
        return job
    }

    fun find(type: String, taskName: String): SpeedTestJob? = create(type, taskName)
}
