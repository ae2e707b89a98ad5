package com.raltatia

import android.app.Application
import android.content.Context
import java.util.concurrent.Executors

/**
 * Creates the SDK's shared parts once and hands them out.
 */
class ServiceLocator {
    private lateinit var app: Application

    val application: Application
        get() = app

    private var databaseHelper: DatabaseHelper? = null

    fun setApplication(application: Application) {
        app = application
    }

    fun databaseHelper(): DatabaseHelper =
        databaseHelper ?: DatabaseHelper(application).also { databaseHelper = it }

    // Config, secrets and keys
    private var preferences: KeyValueRepository? = null
    private var configRepository: ConfigRepository? = null
    private var configMapper: UpMapper? = null
    private var apiSecretsRepository: SdkSecretStore? = null
    val configOverridesJsonHelper = ConfigOverridesJsonHelper()
    var dataUsageLimitsMapper: DataUsageLimitsMapper? = null
    var scheduleConfigJsonMapper: ScheduleConfigJsonMapper? = null
    val exceptionLogger: LogSink
        get() = crashReporter()

    fun preferences(): KeyValueRepository = preferences
        ?: KeyValueRepository(application.getSharedPreferences("raltatia_sdk", Context.MODE_PRIVATE))
            .also { preferences = it }

    fun crashReporter(): LogSink = LogcatSink

    fun configRepository(): ConfigRepository =
        configRepository ?: ConfigRepositoryImpl(this).also { configRepository = it }

    fun configMapper(): UpMapper = configMapper ?: UpMapper(
        configOverridesJsonHelper,
        TaskSchedulerConfigMapper(
            CrossTaskDelayConfigMapper(CrossTaskDelayMapper(), crashReporter()),
            TaskConfigJsonMapper(this)
        )
    ).also { configMapper = it }

    fun apiSecretsRepository(): SdkSecretStore = apiSecretsRepository ?: SdkSecretStore(
        preferences(),
        SecretsProvider(ApiSecretCipher(Base64Encoder(), AesCryptor()).also { it.crashReporter = crashReporter() })
    ).also { apiSecretsRepository = it }

    // Jobs and measurements
    private var jobFactory: JobFactory? = null

    fun jobFactory(): JobFactory = jobFactory ?: JobFactory(this).also { jobFactory = it }

    fun jobRegistry(): JobFactory = jobFactory()

    fun databaseJobResultRepository(): DatabaseJobResultRepository =
        DatabaseJobResultRepository(SqlDatabaseStore(this), clock())

    fun taskConfig(taskName: String): TaskConfig = configRepository().getConfigForTask(taskName)

    // Foundations the jobs use
    private val clock = DateTimeRepository()

    fun clock(): DateTimeRepository = clock

    fun deviceSdk(): AudioStateManager = AudioStateManager()

    // Video
    private val videoTestHolder = VideoTestHolder()
    private val videoTestResultProcessor = StateHolder()
    private var headlessVideoPlayer: VideoPlayerController? = null
    private var cacheStore: CacheStore? = null

    fun videoTestHolder(): VideoTestHolder = videoTestHolder

    fun cacheStore(): CacheStore = cacheStore ?: MemoryCacheStore().also { cacheStore = it }

    fun videoTestResultProcessor(): StateHolder = videoTestResultProcessor

    fun headlessVideoPlayer(): VideoPlayerController = headlessVideoPlayer ?: VideoPlayerController(
        VideoPlayerSourceFactory(
            application,
            MediaSourceProvider(application),
            clock(),
            Executors.newSingleThreadExecutor(),
            VideoEventListenerFactory(ExoPlayerVersionChecker()),
            ExoPlayerVersionChecker()
        ),
        videoTestResultProcessor
    ).also { headlessVideoPlayer = it }

    companion object {
        @JvmField
        val INSTANCE = ServiceLocator()
    }
}
