package com.raltatia

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * What the triggers TriggerProvider makes from a task's trigger names say for a device state.
 */
@RunWith(RobolectricTestRunner::class)
class TriggerRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val provider = TriggerProvider(ServiceLocator().apply { setApplication(app) })

    private fun holds(vararg names: String): List<Boolean> = provider.createTriggers(names.toList()).map { it.shouldExecute() }

    @Test
    fun batteryIsLowUpToFifteenPercentOfItsScaleAndPowerFollowsThePlug() {
        fun battery(level: Int, scale: Int, plugged: Int) = app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale).putExtra("plugged", plugged)
        )
        battery(30, 200, 0)
        assertEquals(listOf(true, false, false, true), holds("BATTERY_LOW", "BATTERY_OK", "POWER_CONNECTED", "POWER_DISCONNECTED"))
        battery(31, 200, 2)
        assertEquals(listOf(false, true, true, false), holds("BATTERY_LOW", "BATTERY_OK", "POWER_CONNECTED", "POWER_DISCONNECTED"))
    }

    @Test
    fun audioModesCountAsTelephonyOrVoipCallsAndCallStateFollowsTheTelephonyManager() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val audio = app.getSystemService(AudioManager::class.java)!!
        val calls = listOf("AUDIO_ON_CALL", "AUDIO_ON_TELEPHONY_CALL", "AUDIO_NOT_ON_TELEPHONY_CALL", "AUDIO_ON_VOIP_CALL", "AUDIO_NOT_ON_VOIP_CALL")
        audio.mode = AudioManager.MODE_RINGTONE
        assertEquals(listOf(false, true, false, true, false), holds(*calls.toTypedArray()))
        audio.mode = AudioManager.MODE_IN_COMMUNICATION
        assertEquals(listOf(true, false, true, true, false), holds(*calls.toTypedArray()))

        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        assertEquals(listOf(true, false), holds("ON_CALL", "NOT_ON_CALL"))
    }

    @Test
    fun networkTriggersFollowTheActiveConnectionAndTheDataNetworkGeneration() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        )
        app.getSystemService(WifiManager::class.java)!!.isWifiEnabled = false
        assertEquals(
            listOf(true, true, false, true, false, false, true, true, false),
            holds(
                "FOUR_G_CONNECTED", "THREE_G_DISCONNECTED", "FIVE_G_CONNECTED", "FIVE_G_STANDALONE_DISCONNECTED", "FIVE_G_AVAILABLE",
                "CELLULAR_CONNECTED", "CELLULAR_DISCONNECTED", "WIFI_CONNECTED", "WIFI_ON"
            )
        )
    }

    @Test
    fun optionalLocationSettingsAlwaysHoldAndUnknownNamesAreDropped() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        assertEquals(
            listOf(false, true, true, true),
            holds("LOCATION_ENABLED_MANDATORY", "LOCATION_ENABLED_OPTIONAL", "no_such_trigger", "LOCATION_DISABLED_MANDATORY", "LOCATION_DISABLED_OPTIONAL")
        )
    }
}
