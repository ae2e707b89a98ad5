package com.raltatia

import android.content.pm.PackageInfo
import android.os.Build
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.data.trigger.TriggerType

@RunWith(RobolectricTestRunner::class)
class DeviceReadersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun readersAnswerFromTheDevice() {
        val deviceSdk = AudioStateManager()
        val app = DeviceAppInfo(context, deviceSdk)
        assertEquals("vcam.dk.SvenskaTidningar", app.packageName)
        assertEquals(34, app.sdkVersion)
        assertEquals(21, app.minSdkVersion)
        assertTrue(app.isAndroid12OrLater)
        assertEquals(Build.SKU, DeviceBuildInfo(deviceSdk).getSku())
        assertEquals(Build.SOC_MODEL, DeviceBuildInfo(deviceSdk).getSocModel())
    }

    @Test
    fun levelChecksFollowTheGivenSdk() {
        val r = AudioStateManager(30, 31)
        assertTrue(r.isAtLeastR() && r.isDisplayInfoSupported() && r.isBroadcastAlarmRequired())
        assertFalse(r.isAtLeastS() || r.isExactAlarmPermissionRequired() || r.isDisplayInfoPermitted())
        assertFalse(r.meetsMinLevel)
        assertNull(DeviceBuildInfo(r).getOdmSku())
        assertNull(DeviceAppInfo(context, AudioStateManager(23)).minSdkVersion)
    }

    @Test
    fun missingServicesVersionIsLookedUpAgain() {
        val app = DeviceAppInfo(context, AudioStateManager())
        assertEquals(-1L, app.gmsVersionCode)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            longVersionCode = 240L
        })
        assertEquals(240L, app.gmsVersionCode)
    }

    @Test
    fun enumsAreDeclaredInTheirSwitchMapOrder() {
        JobType.values().forEach { assertEquals(it.ordinal + 1, JobTypeOrdinalMap.`$EnumSwitchMapping$0`[it.ordinal]) }
        TriggerType.values().forEach { assertEquals(it.ordinal + 1, TriggerOrdinalMap.`$EnumSwitchMapping$0`[it.ordinal]) }
        assertEquals(TriggerType.WIFI_OFF, TriggerType.fromString(" WIFI_OFF"))
        assertNull(TriggerType.fromValue("NOT_A_TRIGGER"))
    }

    @Test
    fun savedLocationReadsBackAsStored() {
        val store = SharedPreferencesStore(context)
        val saved = TestCondition(55.6, 12.5, "gps", 1_000, 2_000, 3_000, 42.0, 1f, 2f, 3f, 7, true)
        store.setSettings(saved)
        // Only the provider is not kept; the receive time reads back the stored UTC time.
        assertEquals(saved.copy(provider = "imported", receiveTime = 3_000), store.getSettings())
    }
}
