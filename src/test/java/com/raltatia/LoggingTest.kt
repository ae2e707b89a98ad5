package com.raltatia

import com.raltatia.sdk.framework.AutomatedCollection
import com.raltatia.sdk.framework.SdkState
import com.raltatia.standin.BackendStandIn
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().also { ClientConfig.uploadUrl = it.url() + "/logs" }

    @Before
    fun setUp() {
        SdkState.context = context
        SdkState.deploymentKey = "deployment-key"
        // The kill switch stops collection, which pauses the network queue.
        NetworkQueue.enabled.set(true)
        AutomatedCollection.setUpLogging()
    }

    @After
    fun stop() {
        backend.stop()
        SessionRegistry.sessions.clear()
        ErrorLogger.logger = null
        ErrorLogger.killSwitchActive = false
        ErrorLogger.loggingDisabled = false
        SdkState.loggingEnabled = false
        SdkState.deploymentKey = ""
        SdkState.context = null
    }

    /** The JSON payload inside the zip the upload carries (multipart field "payload"). */
    private fun uploadedPayload(): String {
        val deadline = System.currentTimeMillis() + 10_000
        var upload: String? = null
        while (upload == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            upload = backend.requests.firstOrNull { it.startsWith("POST /logs") }
        }
        val body = upload!!
        assertTrue(body.contains("name=\"deployment\"\r\n\r\ndeployment-key\r\n"))
        val start = body.indexOf("\r\n\r\n", body.indexOf("name=\"payload\"")) + 4
        val zip = body.substring(start, body.indexOf("\r\n--*****", start)).toByteArray(Charsets.ISO_8859_1)
        ZipInputStream(ByteArrayInputStream(zip)).use { input ->
            input.nextEntry
            return input.readBytes().toString(Charsets.UTF_8)
        }
    }

    @Test
    fun anErrorReachesTheLogFileAndIsUploaded() {
        assertFalse(ErrorLogger.logErrorMessage("TestTag", "disk full", "trace"))
        val payload = uploadedPayload()
        assertTrue(payload, payload.contains("\"message\":\"disk full\""))
        assertTrue(payload, payload.contains("\"className\":\"TestTag: 1\""))
        assertTrue(payload, payload.contains("\"deploymentKey\":\"deployment-key\""))
    }

    @Test
    fun errorsUpToTheDailyLimitSwitchLoggingOff() {
        // Without a configured limit three errors a day are allowed.
        assertFalse(ErrorLogger.logErrorMessage("TestTag", "first", ""))
        assertFalse(ErrorLogger.logErrorMessage("TestTag", "second", ""))
        assertTrue(ErrorLogger.logErrorMessage("TestTag", "third", ""))
        assertTrue(ConfigStore2.getBoolean2(context, "tut_Kill_Switch_Activated"))
        assertTrue(ErrorLogger.logErrorMessage("TestTag", "later", ""))
        assertEquals(3, ConfigStore2.getErrorCountInPeriod(context))
    }

    @Test
    fun anErrorWithALineBreakOrSeparatorInItsMessageIsUploaded() {
        assertFalse(ErrorLogger.logErrorMessage("TestTag", "disk\nfull|now", "trace"))
        val payload = uploadedPayload()
        assertTrue(payload, payload.contains("\"message\":\"disk full now\""))
    }

    @Test
    fun withLoggingDisabledAnErrorBeforeTheLoggerIsSetStopsCollection() {
        assertTrue(DatabaseUtils.initializeDatabase(false))
        ErrorLogger.logger = null
        ErrorLogger.loggingDisabled = true
        assertTrue(ErrorLogger.logErrorMessage("TestTag", "disk full", ""))
        assertFalse(NetworkQueue.enabled.get())
    }
}
