package com.raltatia

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest
import com.raltatia.sdk.common.measurements.speedtest.SpeedTest

/**
 * Makes the speed tests the jobs run.
 */
class SpeedTestFactory(private val context: Context? = null) {
    fun createSpeedTest(config: TestConfig2, serviceStateDetectorConfig: BackgroundConfig?): SpeedTest =
        SpeedTest(config)

    fun create(
        config: TestConfig2,
        isForegroundService: Boolean,
        testListener: BaseSpeedTest.TestListener,
        serviceStateDetectorConfig: BackgroundConfig?
    ): MeasurementSource = MeasurementSource(config, isForegroundService, testListener)

    /**
     * The old VIDEO job's player and what it plays: the highest-ranked item of the video config,
     * its link played as it is (no link resolver is configured).
     */
    fun create(
        videoConfig: VideoConfig,
        backgroundConfig: BackgroundConfig?,
        deviceSdk: AudioStateManager,
        networkChecker: NetworkChecker?,
        exoPlayerVersionChecker: ExoPlayerVersionChecker,
        exoPlayerVideoListenerFactory: ExoPlayerVideoListenerFactory,
        exoPlayerEventListenerFactory: ExoPlayerEventListenerFactory,
        defaultHttpDataSourceFactoryProvider: DefaultHttpDataSourceFactoryProvider,
        dateTimeRepository: DateTimeRepository,
        remoteUrlResponseMapper: RemoteUrlResponseMapper,
        liveVideoCheckerFactory: LiveVideoCheckerFactory,
        apiSecrets: ApiSecrets?
    ): VideoTestComponents {
        val context = context!!
        val item = videoConfig.items.sortedWith(RankedEntryComparator()).lastOrNull()
        val connections = networkChecker ?: NetworkChecker(PermissionStatusProvider(PermissionsChecker(context)),
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val telephonyMonitor = ServiceStateDetector(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?,
            deviceSdk, PermissionsChecker(context), DeviceAppInfo(context, deviceSdk))
        val player = BufferingPlayer(context, videoConfig, item?.platform ?: "", exoPlayerVersionChecker, connections,
            defaultHttpDataSourceFactoryProvider, exoPlayerVideoListenerFactory, telephonyMonitor)
        return VideoTestComponents(player, player.platform, item?.url ?: "", null, null, videoConfig.timeout, null)
    }
}
