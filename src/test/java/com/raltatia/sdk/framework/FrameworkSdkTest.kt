package com.raltatia.sdk.framework

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.raltatia.ConfigStore2
import com.raltatia.DeploymentKeyManager
import com.raltatia.SdkSettings
import com.raltatia.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FrameworkSdkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().also { DeploymentKeyManager.keyServerUrl = it.url() + "/keys" }

    @Before
    fun grant() {
        // The in-process broadcast bus is made once per process; an earlier test class's one is
        // bound to that test's application and looper.
        com.raltatia.BroadcastManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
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
}
