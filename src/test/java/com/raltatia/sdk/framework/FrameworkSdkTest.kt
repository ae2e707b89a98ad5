package com.raltatia.sdk.framework

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.raltatia.BroadcastManager
import com.raltatia.Cache
import com.raltatia.ConfigStore
import com.raltatia.ConfigStore2
import com.raltatia.ConfigurationContainer
import com.raltatia.ConnectionTracker
import com.raltatia.DatabaseLimitManager
import com.raltatia.DatabaseUtils
import com.raltatia.DeploymentKeyManager
import com.raltatia.DeviceInfo2
import com.raltatia.ErrorLogger
import com.raltatia.ExportHelper
import com.raltatia.InsertDataHelper
import com.raltatia.Measurement
import com.raltatia.NetworkType3
import com.raltatia.QosDbInsertTask
import com.raltatia.PreferenceStore
import com.raltatia.QosPreferences
import com.raltatia.SdkSettings
import com.raltatia.ServiceLocator
import com.raltatia.ServiceLocator2
import com.raltatia.SessionRegistry
import com.raltatia.TUUtilityFunctions
import com.raltatia.TestStatus2
import com.raltatia.TriggerType2
import com.raltatia.standin.BackendStandIn
import com.raltatia.standin.PlatformFusedLocationClient
import org.json.JSONObject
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
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowNetworkInfo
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
        SdkSettings.stopRequested = false
        SDKStandard.initInProgress = false
        SDKStandard.receiverRegistered = false
        AutomatedCollection.keyCheckReceiverRegistered = false
        SessionRegistry.sessions.clear()
        SdkRunningManager.registered = false
        SdkRunningManager.ready = true
        QosPreferences.instance = null
        SdkState.prefs = null
        SdkState.cache = null
        SdkState.lastTime = 0
        ErrorLogger.loggingDisabled = false
        ErrorLogger.killSwitchActive = false
        TUUtilityFunctions.hasPhoneStatePermission = false
        ServiceLocator2::class.java.getDeclaredField("provider").apply { isAccessible = true }.set(null, null)
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun stop() {
        backend.stop()
        ServiceLocator.INSTANCE.fusedLocationClient = null
    }

    /** Lets the SDK's handler thread, its delayed tasks and the key server's answers run. */
    private fun runUntil(limitMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + limitMs
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The key statuses the SDK broadcasts to the host app. */
    private fun keyStatuses() = mutableListOf<Boolean>().also { statuses ->
        SDKFactory.getTheSDK().registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                statuses += intent.getBooleanExtra("SdkDeploymentKeyStatusExtra", true)
            }
        }, IntentFilter("SdkDeploymentKeyBroadcast"))
    }

    @Test
    fun refusedKeyIsReportedAndNothingCollects() {
        val sdk = SDKFactory.getTheSDK()
        val statuses = keyStatuses()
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

    @Test
    fun theKeyTheStartIsGivenIsTheKeyChecked() {
        // An earlier key's expiry does not let another key pass unchecked.
        storeVerifiedKey()
        val statuses = keyStatuses()
        SDKStandard.startWithKey(context, "given-key")
        runUntil(30_000) { statuses.isNotEmpty() }

        assertEquals(listOf(false), statuses)
        assertTrue(backend.requests.first { it.startsWith("POST /keys/check") }.startsWith("POST /keys/check deploymentKey=given-key&"))
    }

    @Test
    fun anExpiredKeyStopsTheEnabledSdkAndIsReported() {
        storeVerifiedKey()
        DeploymentKeyManager.setKeyExpired(context, true)
        SdkSettings.enabled = true
        val statuses = keyStatuses()
        SDKStandard.startWithKey(context, "given-key")
        runUntil(30_000) { statuses.isNotEmpty() }

        assertEquals(listOf(false), statuses)
    }

    /** A key stored and checked, as the code keeps a verified one, and a stored deployment config. */
    private fun storeVerifiedKey() {
        PreferenceStore.putPrefString(context, null, "lastKnownDKKey", "stored-key")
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

        // the service started again while running restarts the collection
        ConfigStore2.putString(context, "tut_sdk_state", "")
        Robolectric.buildService(AnaSDKService::class.java).create().get().onStartCommand(null, 0, 1)
        runUntil(20_000) { ConfigStore2.getSdkState(context) == "STARTED" }
        assertEquals("STARTED", ConfigStore2.getSdkState(context))
        assertEquals("Running", sdk.getRunningState(context))

        sdk.stopDataCollection(context)
        runUntil(20_000) { !SdkSettings.running }
        assertFalse(SdkSettings.running)
        assertEquals("Not Running", sdk.getRunningState(context))
    }

    private val telephony = context.getSystemService(TelephonyManager::class.java)!!
    private val locations = context.getSystemService(LocationManager::class.java)!!
    private val mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
            TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED)

    /**
     * Starts the collection behind the check on an LTE device with a location fix. Its stored config, applied as the
     * code applies a verified one, has the server response test ping the stand-in and allows exports on cellular.
     */
    private fun startCollection() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)") // as the device's runtime sets it
        shadowOf(telephony).setSimOperator("23410")
        shadowOf(telephony).setNetworkOperator("23410")
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(mobile)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ServiceLocator.INSTANCE.fusedLocationClient = PlatformFusedLocationClient(context)
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        storeVerifiedKey()
        val nat = JSONObject().put("enableThroughputTestOverCellular", "false").put("enableServerResponseTestOverCellular", "true")
            .put("exportOnCellular", "true").put("qos", JSONObject().put("qosServerResponseTestUrl", backend.url() + "/ping").toString())
        ConfigStore(context).putString("nat", JSONObject().put("default", nat.toString()).toString())
        SdkState.context = context
        ConfigurationContainer.setUpNatConfiguration(context, true)

        SDKStandard.startWithKey(context, "stored-key")
        runUntil(5_000) { SDKFactory.getTheSDK().getRunningState(context) == "Scheduled" }
        Robolectric.buildService(AnaSDKService::class.java).create().get().onStartCommand(null, 0, 1)
        runUntil(20_000) { shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.68
            longitude = 12.57
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun connectivityChange() =
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", mobile))

    private fun servingCell(ci: Int) {
        val cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("234").setMnc("10").setCi(ci).setTac(100).setPci(10).build()).build()
        shadowOf(telephony).setAllCellInfo(listOf(cell))
        shadowOf(telephony).setCallbackCellInfos(listOf(cell))
    }

    private fun rows(table: String) = DatabaseLimitManager.getRecordCount(SdkState.getDatabase(), table)

    /** Stops the collection and waits until its stop is through (its last step drops the context). */
    private fun stopCollection() {
        SDKFactory.getTheSDK().stopDataCollection(context)
        runUntil(20_000) { SdkState.context == null }
    }

    @Test
    fun connectivityChangeInARunIsRecordedAndItsScheduledTestRunsAgainstTheServer() {
        startCollection()
        connectivityChange()
        // the scheduled server response test pings the stand-in; the host check after it completes its QoS row
        runUntil(30_000) {
            SdkState.getDatabase().rawQuery("SELECT TQ95 FROM QoS", null).use { it.moveToFirst() && it.getInt(0) == TestStatus2.COMPLETED.value }
        }
        assertEquals(1, rows("Connection"))
        assertEquals(1, rows("QoS"))
        assertEquals(1, backend.requests.count { it.startsWith("GET /ping") })

        // a new serving cell is a new connection
        servingCell(12345)
        connectivityChange()
        val ends = { SdkState.getDatabase().rawQuery("SELECT COUNT(*) FROM QoS WHERE TQ27 = ?",
            arrayOf(TriggerType2.ConnectionEnd.value.toString())).use { it.moveToFirst(); it.getInt(0) } }
        runUntil(20_000) { rows("Connection") == 2 && ends() == 1 }
        assertEquals(2, rows("Connection"))
        // the first connection is closed and its end recorded
        assertEquals(1, ends())
        stopCollection()
    }

    @Test
    fun aRunOutlivesARefusedAndAnAcceptedExportAndTheAcceptedOneResetsTheLogs() {
        leaveRows()
        // the export timestamps a verified key's first setup seeds: no timed export in the run
        ConfigStore2.putLong(context, "Last_Export_Attempt", System.currentTimeMillis())
        val exports = mutableListOf<Boolean>()
        BroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                exports += intent.getBooleanExtra("tusdk_3", false)
            }
        }, IntentFilter("tusdk_6"))
        startCollection()
        val errors = ConfigStore2.getErrorCountInPeriod(context)
        connectivityChange()
        runUntil(20_000) { rows("Connection") == 2 }
        backend.uploadsRefused = true
        AutomatedCollection.exportDb(true, false, false)
        runUntil(60_000) { exports.size == 1 }
        backend.uploadsRefused = false
        servingCell(12345)
        connectivityChange()
        runUntil(20_000) { rows("Connection") == 3 }
        // logs kept for another device, as after a device change
        val deviceInfo = SessionRegistry.currentConfig.deviceInfoFile
        deviceInfo.writeText(JSONObject().put("deviceId", "other-device").toString())
        AutomatedCollection.exportDb(true, false, false)
        runUntil(60_000) { exports.size == 2 }
        assertEquals(listOf(false, true), exports)
        assertEquals(2, backend.requests.toTypedArray().count { it.startsWith("POST /export") })
        assertEquals(errors, ConfigStore2.getErrorCountInPeriod(context))
        assertEquals(DeviceInfo2.getDeviceId(context), JSONObject(deviceInfo.readText()).getString("deviceId"))

        val connections = rows("Connection")
        servingCell(23456)
        connectivityChange()
        runUntil(20_000) { rows("Connection") == connections + 1 }
        assertEquals(connections + 1, rows("Connection"))
        assertTrue(SdkSettings.running)
        stopCollection()
    }

    private fun leaveRows() {
        SdkState.context = context
        DatabaseUtils.initializeDatabase(false)
        val connection = ConnectionTracker.createConnectionInfo(context, System.currentTimeMillis() - 60_000, NetworkType3.MOBILE)
        SdkState.state = InsertDataHelper.insertConnection(connection).getInt("CONN_ID")
        QosDbInsertTask(Measurement(false).apply {
            connectionId = SdkState.state
            timestamp = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())
            trigger = TriggerType2.OnPassiveTimer.value
        }).run()
        SdkState.database.close()
    }

    @Test
    fun rowsLeftByAnEarlierRunAreExportedOnTheRunsFirstConnection() {
        leaveRows()
        startCollection()
        connectivityChange()
        runUntil(60_000) { backend.requests.any { it.startsWith("POST /export") } }
        assertTrue(backend.requests.single { it.startsWith("POST /export") }.contains("TNData_"))
        stopCollection()
    }
}
