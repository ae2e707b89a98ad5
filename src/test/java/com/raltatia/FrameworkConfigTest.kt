package com.raltatia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.raltatia.sdk.framework.SdkState
import com.raltatia.standin.BackendStandIn
import org.json.JSONObject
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

@RunWith(RobolectricTestRunner::class)
class FrameworkConfigTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun storeAVerifiedConfig() {
        SdkState.context = context
        Cache.DscConfigFetcher.lookupUrl = backend.configUrl()
        PreferenceStore.putPrefString(context, null, "lastKnownDKKey", "deployment-key")
        // As refreshConfiguration stores a config whose signature passed.
        val store = ConfigStore(context)
        store.putString("nat", JSONObject().put("default", JSONObject().put("enablePeriodicServerResponseTest", "true").toString()).toString())
        store.putString("updateManagerMeta", "1000")
        PreferenceStore.putPrefString(context, null, "LastSuccessfulDSCSignature", "stored-signature")
    }

    @After
    fun stop() = backend.stop()

    private fun await(action: String, send: () -> Unit): Intent {
        var received: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                received = intent
            }
        }
        BroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(action))
        send()
        val deadline = System.currentTimeMillis() + 15_000
        while (received == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        BroadcastManager.getInstance(context).unregisterReceiver(receiver)
        return received!!
    }

    @Test
    fun configWhoseSignatureFailsLeavesTheStoredConfig() {
        backend.serveConfig("{\"nat\":{\"default\":\"{}\"}}", now + 3600, "00ff")
        val stored = Cache(context).getConfiguration()
        val intent = await("TU: Configuration_Refreshed") { Cache(context).refreshConfiguration(true) }
        assertTrue(intent.getBooleanExtra("SIGNATURE_FAILURE", false))
        assertFalse(intent.getBooleanExtra("TU: DOWNLOAD_DSC_SUCCESS", true))
        assertEquals(stored, Cache(context).getConfiguration())
        assertEquals("stored-signature", PreferenceStore.getPrefString(context, null, "LastSuccessfulDSCSignature"))
    }

    @Test
    fun expiryStartsARefresh() {
        backend.serveConfig("{}", now + 3600, "00ff")
        PreferenceStore.putPrefString(context, null, "LastDSCExpiryTime", (now + 600).toString())
        val cache = Cache(context)
        cache.startPeriodicUpdates()
        Thread.sleep(500)
        assertTrue(backend.requests.isEmpty())
        cache.stopTimer()

        PreferenceStore.putPrefString(context, null, "LastDSCExpiryTime", (now - 600).toString())
        await("TU: Configuration_Refreshed") { cache.startPeriodicUpdates() }
        cache.stopTimer()
        assertTrue(backend.requests.single().startsWith("GET /configurations/lookup?token=deployment-key&"))
    }

    @Test
    fun storedConfigIsReadWithItsDefaults() {
        ConfigurationContainer.setUpNatConfiguration(context, true)
        val config = ConfigurationContainer()
        assertTrue(config.enableCollectingWifiScans)
        assertEquals(86400L, config.maxServerTimeDeltaSeconds)
    }
}
