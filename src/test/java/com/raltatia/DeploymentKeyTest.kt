package com.raltatia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.raltatia.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeploymentKeyTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().also { DeploymentKeyManager.keyServerUrl = it.url() + "/keys" }

    @After
    fun stop() = backend.stop()

    private fun awaitBroadcast(action: String, send: () -> Unit): Intent {
        var received: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                received = intent
            }
        }
        BroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(action))
        send()
        val deadline = System.currentTimeMillis() + 10_000
        while (received == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        BroadcastManager.getInstance(context).unregisterReceiver(receiver)
        return received!!
    }

    @Test
    fun refusedApiKeyIsBroadcastAsFailedWithTheErrorCode() {
        val intent = awaitBroadcast("tusdk_14") {
            DeploymentKeyManager.broadcastRegistrationResult(context, "client-key", "store")
        }
        val request = intent.getSerializableExtra("tusdk_15") as KeyRequest
        assertEquals("false", request.success)
        assertEquals("client-key", request.apiKey)
        assertEquals(BackendStandIn.REFUSED_KEY_ERROR, DeploymentKeyManager.errorCode)
        assertEquals("POST /keys/register apiKey=client-key&referrer=store", backend.requests[0])
    }

    @Test
    fun refusedDeploymentKeyIsInvalidAndKeepsNoExpiry() {
        val intent = awaitBroadcast("tusdk_12") {
            DeploymentKeyManager.checkKey(context, "deployment-key", true, false, true)
        }
        val request = intent.getSerializableExtra("tusdk_13") as KeyRequest
        assertEquals("false", request.isValid)
        assertTrue(request.restartRequired)
        assertEquals(0L, DeploymentKeyManager.getExpiryTime(context))
        assertFalse(DeploymentKeyManager.refreshIfExpired(context))
    }
}
