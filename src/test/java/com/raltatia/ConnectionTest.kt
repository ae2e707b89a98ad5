package com.raltatia

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import com.raltatia.sdk.framework.SdkState
import com.raltatia.standin.BackendStandIn
import com.raltatia.standin.PlatformFusedLocationClient
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()
    private val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val mobile = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
        NetworkInfo.State.CONNECTED
    )

    private fun lteCell(ci: Int, tac: Int, pci: Int, registered: Boolean): CellInfo = CellInfoLteBuilder.newBuilder()
        .setRegistered(registered)
        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("234").setMnc("10").setCi(ci).setTac(tac).setPci(pci).build())
        .build()

    @Before
    fun setUp() {
        // the SDK keeps these in statics, which outlive a test; each test starts from none
        BroadcastManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ServiceLocator2::class.java.getDeclaredField("provider").apply { isAccessible = true }.set(null, null)
        PreferenceStore.sdkSettings = null
        SdkState.context = app
        // the config an earlier test class read stays cached with that test's store
        QosPreferences.instance = null
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(mobile)
        shadowOf(telephonyManager).setNetworkOperator("23410")
        shadowOf(telephonyManager).setSimOperator("23410")
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(telephonyManager).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY)
    }

    @After
    fun tearDown() {
        backend.stop()
        ServiceLocator.INSTANCE.fusedLocationClient = null
        SdkState.prefs = null
    }

    private fun recordConnectivityChange(): Intent {
        val broadcasts = mutableListOf<Intent>()
        BroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts.add(intent)
            }
        }, IntentFilter("tusdk_7"))
        ConnectionTracker.connectivityReceiver.onReceive(
            app, Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", mobile)
        )
        shadowOf(Looper.getMainLooper()).idle()
        return broadcasts.single()
    }

    @Test
    fun connectivityChangeIsRecordedWithItsServingAndNeighbourCellsAndReported() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A verified key, the host app's user id and a config naming the stand-in, as the SDK stores them.
        PreferenceStore.putPrefString(app, null, "lastKnownDKKey", "stored-key")
        app.getSharedPreferences(PreferenceStore.getMultiSdkPrefsFileName(app), 0).edit().putString("app_config0", "user-1").commit()
        ConfigStore(app).putString("tut", "{\"tutConnectionChangeReportingUrl\":\"${backend.url()}/\"}")
        QosPreferences.instance = null
        SdkState.prefs = null
        ServiceLocator.INSTANCE.fusedLocationClient = PlatformFusedLocationClient(app)
        val cells = listOf(lteCell(12345, 100, 10, true), lteCell(54321, 101, 20, false))
        shadowOf(telephonyManager).setAllCellInfo(cells)
        shadowOf(telephonyManager).setCallbackCellInfos(cells)
        val record = recordConnectivityChange()
        assertEquals(NetworkType3.MOBILE.getRepNumber(), record.getIntExtra("tusdk_8", -1))
        assertEquals(12345L, record.getLongExtra("tusdk_23", -1))
        val neighbours = JSONArray(record.getStringExtra("tusdk_51"))
        assertEquals(2, neighbours.length())
        assertEquals(54321L, neighbours.getJSONObject(1).getLong("cellId"))
        assertEquals(0, neighbours.getJSONObject(1).getInt("registered"))
        assertEquals(NetworkType3.MOBILE, ConnectionTracker.currentNetworkType)
        val deadline = System.currentTimeMillis() + 10_000
        while (backend.requests.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val report = backend.requests.single()
        assertTrue(report, report.startsWith("POST /v3/cell?os=android&"))
        assertTrue(report, report.contains("\"cid\":12345") && report.contains("\"deploymentKey\":\"stored-key\""))
    }

    @Test
    fun withoutLocationPermissionTheRecordHasNoCells() {
        shadowOf(telephonyManager).setAllCellInfo(listOf(lteCell(12345, 100, 10, true)))
        val record = recordConnectivityChange()
        assertEquals(-32768L, record.getLongExtra("tusdk_23", -1))
        assertEquals("[]", record.getStringExtra("tusdk_51"))
    }

    @Test
    fun withoutDataNoSimOrAirplaneModeIsNoneAndASimGivesCallServiceOnly() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        shadowOf(telephonyManager).setSimOperator("")
        PreferenceStore.getSdkSettings(app).refreshSimInfo(telephonyManager)
        ConnectionTracker.currentNetworkType = NetworkType3.UNKNOWN
        val types = mutableListOf(recordConnectivityChange())
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(telephonyManager).setSimOperator("23410")
        PreferenceStore.getSdkSettings(app).refreshSimInfo(telephonyManager)
        types.add(recordConnectivityChange())
        android.provider.Settings.Global.putInt(app.contentResolver, android.provider.Settings.Global.AIRPLANE_MODE_ON, 1)
        types.add(recordConnectivityChange())
        assertEquals(
            listOf(NetworkType3.NONE, NetworkType3.CALL_SERVICE_ONLY, NetworkType3.NONE).map { it.getRepNumber() },
            types.map { it.getIntExtra("tusdk_8", -1) }
        )
    }
}
