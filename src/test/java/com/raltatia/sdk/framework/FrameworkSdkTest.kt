package com.raltatia.sdk.framework

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import com.raltatia.BroadcastManager
import com.raltatia.Cache
import com.raltatia.ConfigStore
import com.raltatia.ConfigStore2
import com.raltatia.DeploymentKeyManager
import com.raltatia.ExportHelper
import com.raltatia.PreferenceStore
import com.raltatia.QosPreferences
import com.raltatia.SdkSettings
import com.raltatia.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FrameworkSdkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().also {
        DeploymentKeyManager.keyServerUrl = it.url() + "/keys"
        Cache.DscConfigFetcher.lookupUrl = it.url() + "/configurations/lookup"
        ExportHelper.exportUrl = it.url() + "/export"
    }

    @Before
    fun grant() {
        // the SDK keeps its state in statics, which outlive a test; each test starts from none
        BroadcastManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SdkSettings.running = false
        SdkSettings.started = false
        SdkSettings.enabled = false
        SDKStandard.initInProgress = false
        SDKStandard.receiverRegistered = false
        SdkRunningManager.registered = false
        SdkRunningManager.ready = true
        QosPreferences.instance = null
        SdkState.prefs = null
        SdkState.cache = null
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun stop() = backend.stop()

    /** Lets the SDK's handler thread, its delayed tasks and the key server's answers run. */
    private fun runUntil(limitMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + limitMs
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun refusedKeyIsReportedAndNothingCollects() {
        val sdk = SDKFactory.getTheSDK()
        val statuses = mutableListOf<Boolean>()
        sdk.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                statuses += intent.getBooleanExtra("SdkDeploymentKeyStatusExtra", true)
            }
        }, IntentFilter("SdkDeploymentKeyBroadcast"))

        sdk.initialize(context, "host-app-key")
        sdk.startDataCollection(context)
        runUntil(30_000) { statuses.isNotEmpty() }

        assertEquals(listOf(false), statuses)
        // the first request and its two retries, all refused
        assertEquals(3, backend.requests.count { it.startsWith("POST /keys/register apiKey=host-app-key") })
        assertEquals("NOT_STARTED", ConfigStore2.getSdkState(context))
        assertFalse(SdkSettings.running)
        assertEquals("Not Running", sdk.getRunningState(context))
    }

    /** A key stored and checked, as the code keeps a verified one, and a stored deployment config. */
    private fun storeVerifiedKey() {
        PreferenceStore.putPrefString(context, null, "DeploymentKey", "stored-key")
        PreferenceStore.putPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "sdk_vrs", AnalyticsSDK.VERSION)
        DeploymentKeyManager.setExpiryTime(context, System.currentTimeMillis() / 1000 + 86400)
        ConfigStore(context).putString("tut", "{}")
        // room for the database, as the free-storage check wants
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000)
    }

    @Test
    fun collectionStartedBehindTheCheckRunsUntilStopDataCollection() {
        storeVerifiedKey()
        val sdk = SDKFactory.getTheSDK()
        assertEquals("Not Running", sdk.getRunningState(context))

        SDKStandard.startWithKey(context, "stored-key")
        // the start status schedules the collection job; the job runs the service
        runUntil(5_000) { sdk.getRunningState(context) == "Scheduled" }
        assertEquals("Scheduled", sdk.getRunningState(context))
        Robolectric.buildService(AnaSDKService::class.java).create().get().onStartCommand(null, 0, 1)
        runUntil(20_000) { SdkSettings.running }
        assertEquals("STARTED", ConfigStore2.getSdkState(context))
        assertEquals("Running", sdk.getRunningState(context))

        sdk.stopDataCollection(context)
        runUntil(20_000) { !SdkSettings.running }
        assertFalse(SdkSettings.running)
        assertEquals("Not Running", sdk.getRunningState(context))
    }
}
