package com.raltatia

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import com.raltatia.sdk.data.rtbf.RightToBeForgottenApi
import com.raltatia.sdk.domain.ApplicationLifecycleListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import java.util.concurrent.ExecutorService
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
        ),
        ServerJsonConverter(crashReporter()),
        VideoQualityJsonConverter(crashReporter())
    ).also { configMapper = it }

    fun apiSecretsRepository(): SdkSecretStore = apiSecretsRepository ?: SdkSecretStore(
        preferences(),
        SecretsProvider(ApiSecretCipher(Base64Encoder(), AesCryptor()).also { it.crashReporter = crashReporter() })
    ).also { apiSecretsRepository = it }

    // Jobs and measurements
    private var jobFactory: JobFactory? = null

    fun jobFactory(): JobFactory = jobFactory ?: JobFactory(this).also { jobFactory = it }

    fun jobRegistry(): JobFactory = jobFactory()

    private val databaseJobResultRepository by lazy { DatabaseJobResultRepository(SqlDatabaseStore(this), clock()) }

    fun databaseJobResultRepository(): DatabaseJobResultRepository = databaseJobResultRepository

    fun taskConfig(taskName: String): TaskConfig = configRepository().getConfigForTask(taskName)

    private val dataUsageSource = DataUsageRepository()

    fun dataUsageSource(): DataUsageSource = dataUsageSource

    fun deviceIpRepository(): DeviceIpRepository = DeviceIpRepository(preferences())

    fun networkCapability(): NetworkCapabilityProbe = NetworkCapabilityReader(
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
        PermissionStatusProvider(permissionsChecker()),
        CellInfoCollector.getInstance()
    )

    // Foundations the jobs use
    private val clock = DateTimeRepository()

    fun clock(): DateTimeRepository = clock

    private val deviceSdk = AudioStateManager()

    fun deviceSdk(): AudioStateManager = deviceSdk

    // Triggers, tasks, scheduling and commands
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var taskRepository: TaskRepository? = null
    private var taskFactory: ManualJobFactory? = null
    private var triggerFactory: TriggerProvider? = null
    private var triggerDispatcher: TaskTriggerDispatcher? = null
    private var broadcastReceiverManager: BroadcastReceiverManager? = null
    private val alarmJobDataMapper = AlarmJobDataMapper()
    private val scheduleShifter by lazy { ScheduleShifter(clock()) }

    val taskManager: TaskManager by lazy {
        val alarmTaskScheduler = AlarmTaskScheduler(
            application,
            deviceSdk(),
            application.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
            alarmJobDataMapper,
            StubHolder(),
            crashReporter()
        )
        TaskManager(alarmTaskScheduler, alarmTaskScheduler, alarmTaskScheduler, ExecutionChecker(), taskRepository(), NetworkTrafficRepository())
    }

    fun taskRepository(): TaskRepository = taskRepository ?: TaskRepository(this).also { taskRepository = it }

    fun taskFactory(): ManualJobFactory = taskFactory ?: ManualJobFactory(this).also { taskFactory = it }

    fun triggerFactory(): TriggerProvider = triggerFactory ?: TriggerProvider(this).also { triggerFactory = it }

    fun triggerDispatcher(): TaskTriggerDispatcher =
        triggerDispatcher ?: TaskTriggerDispatcher(this).also { triggerDispatcher = it }

    fun broadcastReceiverManager(): BroadcastReceiverManager = broadcastReceiverManager ?: BroadcastReceiverManager(
        application,
        BroadcastReceiverFactory(this),
        BroadcastReceiverRegistry(),
        ReceiverTypeMapper(),
        listOf()
    ).also { broadcastReceiverManager = it }

    fun alarmJobDataMapper(): AlarmJobDataMapper = alarmJobDataMapper

    private val activatable by lazy { GdprConsentStore(preferences()) }

    fun activatable(): Activatable = activatable

    private val telephonyPhoneStateRepositories by lazy {
        listOf(TelephonyPhoneStateRepository(telephonyManager, deviceSdk(), executor))
    }

    fun telephonyPhoneStateRepositories(): List<TelephonyPhoneStateRepository> = telephonyPhoneStateRepositories

    fun scheduleShifter(): ScheduleShifter = scheduleShifter

    // Trigger data sources, made by TriggerProvider on first use
    var appVisibilityRepository: AppVisibilityRepository? = null
    var appLifecycleTriggerDataSource: AppLifecycleTriggerDataSource? = null
    var cellularConnectedStateTriggerDataSource: CellularConnectedStateDataSource? = null
    var wifiConnectedStateTriggerDataSource: WifiConnectedStateDataSource? = null
    var wifiOnOffTriggerDataSource: WifiStateTrigger? = null
    var deviceBootTriggerDataSource: DeviceBootDataSource? = null
    var deviceShutdownTriggerDataSource: DeviceShutdownDataSource? = null
    var audioStateTriggerDataSource: AudioDataSource? = null
    var locationHasImprovedDataSource: LocationHasImprovedDataSource? = null
    var locationExpiredDataSource: LocationExpiredDataSource? = null
    var locationSettingsUpdatedDataSource: LocationSettingsUpdatedDataSource? = null
    var appBucketTriggerDataSource: AppBucketDataSource? = null
    var cellTriggerDataSource: CellDataSource? = null

    // What the trigger data sources read
    val networkStateRepository by lazy { NetworkStateRepository(application) }
    val networkEventStabiliser by lazy { NetworkEventStabiliser(networkStateRepository) }
    val powerStateRepository by lazy { PowerStateRepository(application) }
    val batteryStateDataSource by lazy { BatteryStateDataSource(application) }
    val screenStateDataSource by lazy {
        ScreenStateDataSource(ScreenStateProbe(
            application.getSystemService(Context.POWER_SERVICE) as PowerManager,
            application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager,
            CellInfoCollector.getInstance()
        ))
    }
    val callStateDataSource by lazy { CallStateDataSource(telephonyManager) }
    val audioManager by lazy { application.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val audioStateManager: AudioStateManager
        get() = deviceSdk()
    val locationProvider by lazy { LocationProvider() }
    val locationRepository by lazy { LocationRepository(configRepository(), clock()) }
    val locationSettingsRepository by lazy { LocationSettingsRepository(application) }
    val appStandbyBucketRepository by lazy { AppStandbyBucketRepository(application) }
    val networkGenerationRepository by lazy { NetworkGenerationRepository(telephonyManager, deviceSdk(), executor) }
    val telephonyProvider by lazy { Telephony(this) }

    // Telephony, network and location
    private val permissionsChecker by lazy { PermissionsChecker(application) }

    fun permissionsChecker(): NetworkStateSource = permissionsChecker

    private val networkMonitor by lazy {
        NetworkChangeMonitor(application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager, permissionsChecker())
    }

    fun networkMonitor(): NetworkMonitor = networkMonitor

    private val telephonyManagerRepository by lazy { TelephonyManagerRepository(application) }

    fun telephonyManagerRepository(): TelephonyManagerRepository = telephonyManagerRepository

    private val networkStateUtil = NetworkStateUtil()

    fun networkStateUtil(): NetworkStateUtil = networkStateUtil

    fun subscriptionId(): Int = networkStateUtil.defaultDataSubscriptionId()

    fun androidNetworkStateWrapper(): ConnectivityManager? =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    private val cellularSignalRepository by lazy {
        NrStateSignalInfo(NrStateRegexMatcher(), CellInfoCollector.getInstance(), ServiceStateParser(deviceSdk()))
    }

    fun cellularSignalRepository(): SignalJsonSource = cellularSignalRepository

    fun nrStateResolverFactory(): NrStateResolverFactory =
        NrStateResolverFactory(NrStateRegexMatcher(), configRepository(), deviceSdk(), ServiceStateParser(deviceSdk()))

    // The fused client; where Google Play services is absent, a stand-in is set here first.
    var fusedLocationClient: FusedLocationProviderClient? = null

    // Fixes from the fused client go to locationProvider, which hands them to the location triggers.
    val deviceLocationProvider: LocationProvider2 by lazy {
        DeviceLocationProvider(
            fusedLocationClient ?: LocationServices.getFusedLocationProviderClient(application),
            appStandbyBucketRepository,
            LocationServices.getSettingsClient(application),
            permissionsChecker(),
            configRepository(),
            locationSettingsRepository,
            DeviceLocationMapper(),
            executor
        ).also { it.setListener(locationProvider) }
    }
    private val telephonyManager by lazy { application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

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

    // SDK entry: start-up, consent, the resettable id and its forget request
    private val sdkStartupHandler = SdkStartupHandler()
    private val lifecycleRegistrar by lazy { LifecycleRegistrar() }
    private val initialisationNotifier = InitialisationNotifier()
    private val deviceIdTimeRepository by lazy { DeviceIdTimeRepository(preferences(), clock()) }
    private val rightToBeForgottenApi by lazy { RightToBeForgottenApi(executor) }
    private val appLifecycleListener by lazy { ApplicationLifecycleListener(triggerFactory().appLifecycleDataSource) }

    fun sdkStartupHandler(): SdkStartupHandler = sdkStartupHandler

    fun backgroundExecutor(): ExecutorService = executor

    fun measurementAppChecker(): MeasurementAppChecker =
        MeasurementAppChecker(application, application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)

    fun sdkSettings(): ConfigRepository = configRepository()

    fun lifecycleRegistrar(): LifecycleRegistrar = lifecycleRegistrar

    fun initialisationNotifier(): InitialisationNotifier = initialisationNotifier

    fun appLifecycleListener(): ApplicationLifecycleListener = appLifecycleListener

    fun deviceIdTimeRepository(): DeviceIdTimeRepository = deviceIdTimeRepository

    fun rightToBeForgottenApi(): RightToBeForgottenApi = rightToBeForgottenApi

    companion object {
        @JvmField
        val INSTANCE = ServiceLocator()
    }
}
