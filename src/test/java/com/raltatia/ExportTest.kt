package com.raltatia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.raltatia.sdk.framework.MediaTestResult
import com.raltatia.sdk.framework.SdkState
import com.raltatia.standin.BackendStandIn
import java.io.File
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
class ExportTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().also { ExportHelper.exportUrl = it.url() + "/export" }
    private val archive = File(context.filesDir, "TEMPZIP.zip")
    private var connectionId = -1

    private fun measurement() = Measurement(false).apply {
        connectionId = this@ExportTest.connectionId
        timestamp = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())
        trigger = TriggerType2.OnPassiveTimer.value
        qosResult = MediaTestResult()
        mediaTest = MediaTestResult()
        latencyTest = MediaTestResult()
    }

    @Before
    fun setUp() {
        SdkState.context = context
        SdkState.database = null
        TUUtilityFunctions.exportHash = null
        assertTrue(DatabaseUtils.initializeDatabase(false))
        // An open connection and a QoS row in it, as the insert tasks write them.
        val now = System.currentTimeMillis()
        connectionId = InsertDataHelper.insertConnection(
            ConnectionTracker.createConnectionInfo(context, now - 60_000, NetworkType3.WIFI)).getInt("CONN_ID")
        SdkState.state = connectionId
        QosDbInsertTask(measurement()).run()
        assertEquals(1, DatabaseLimitManager.getRecordCount(SdkState.getDatabase(), DbTableNames.qosTable))
    }

    @After
    fun stop() {
        backend.stop()
        DatabaseLimitManager.hardLimit = DatabaseLimitManager.MIN_HARD_LIMIT
        SdkState.database?.close()
        SdkState.database = null
        SdkState.context = null
        SdkState.state = 0
        NetworkQueue.enabled.set(true)
    }

    private fun export(): Intent {
        var received: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                received = intent
            }
        }
        BroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("tusdk_6"))
        ExportRunnable(true, false, false).run()
        shadowOf(Looper.getMainLooper()).idle()
        BroadcastManager.getInstance(context).unregisterReceiver(receiver)
        return received!!
    }

    @Test
    fun exportSendsTheDatabaseAndMarksItSent() {
        assertTrue(export().getBooleanExtra("tusdk_3", false))
        val upload = backend.requests.single { it.startsWith("POST /export") }
        assertTrue(upload.contains("TNData_"))
        assertEquals(HexUtilsFile.hashFile(archive), PreferenceStore.getPrefString(context, null, "export_hash"))
        assertEquals(0, DatabaseLimitManager.getRecordCount(SdkState.getDatabase(), DbTableNames.qosTable))
        // The sent archive is not sent again.
        assertTrue(export().getBooleanExtra("tusdk_3", false))
        assertEquals(1, backend.requests.count { it.startsWith("POST /export") })
    }

    @Test
    fun failedExportKeepsTheArchiveUnmarked() {
        backend.uploadsRefused = true
        assertFalse(export().getBooleanExtra("tusdk_3", true))
        assertTrue(archive.exists())
        assertEquals(1, DatabaseLimitManager.getRecordCount(SdkState.getDatabase(), DbTableNames.qosTable))
        assertEquals(null, PreferenceStore.getPrefString(context, null, "export_hash"))
        assertTrue(ConfigStore2.getBoolean2(context, "LAST_EXPORT_FAILED"))
    }

    @Test
    fun pastTheHardLimitNoQosRowIsAddedAndAnExportIsPending() {
        DatabaseLimitManager.hardLimit = 1
        assertFalse(InsertDataHelper.insertQosWithCells(measurement(), null, null))
        assertEquals(1, DatabaseLimitManager.getRecordCount(SdkState.getDatabase(), DbTableNames.qosTable))
        assertTrue(ConfigStore2.getBoolean2(context, "Pending_Export"))
    }
}
