package com.raltatia

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.ServiceState
import android.telephony.SubscriptionManager
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import com.raltatia.sdk.domain.connection.NetworkGeneration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class TelephonyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val locator = ServiceLocator().apply { setApplication(app) }

    private fun displayInfo(networkType: Int, overrideType: Int): TelephonyDisplayInfo =
        ReflectionHelpers.callConstructor(
            TelephonyDisplayInfo::class.java,
            ClassParameter.from(Int::class.javaPrimitiveType, networkType),
            ClassParameter.from(Int::class.javaPrimitiveType, overrideType)
        )

    @Test
    fun phoneStateRepositoryFeedsTheNrResolver() {
        val repository = locator.telephonyPhoneStateRepositories().first()
        repository.startDueToRunningJob()
        val resolver = NetworkTypeResolver(
            repository, NrStateRegexMatcher(), locator.configRepository(), locator.deviceSdk(), ServiceStateParser(locator.deviceSdk())
        )
        val lte = ShadowNetworkInfo.newInstance(
            null, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED
        )
        assertEquals(5, resolver.mapNetworkType(lte))
        assertEquals(NetworkGeneration.FOUR_G, resolver.toGeneration(TelephonyManager.NETWORK_TYPE_LTE))

        shadowOf(telephonyManager).setServiceState(ServiceState())
        shadowOf(telephonyManager).setTelephonyDisplayInfo(
            displayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA)
        )
        locator.executor.submit {}.get()

        assertTrue(repository.serviceState != null)
        assertEquals(10, resolver.mapNetworkType(lte))
        assertEquals(NetworkGeneration.FIVE_G, resolver.toGeneration(TelephonyManager.NETWORK_TYPE_LTE))
        assertFalse(resolver.isNrConnected())
    }

    @Test
    fun nrSignalInfoReportsTheFrequencyRangeOfTheServiceState() {
        val state = ServiceState()
        ReflectionHelpers.callInstanceMethod<Any>(state, "setNrFrequencyRange", ClassParameter.from(Int::class.javaPrimitiveType, 4))
        fun frequencyRange(parser: ServiceStateParser?, serviceState: ServiceState) =
            NrStateSignalInfo(NrStateRegexMatcher(), CellInfoCollector.getInstance(), parser)
                .apply { updateFromServiceState(serviceState, null) }.nrFrequencyRange
        // with the parcel parser, as the locator makes it
        assertEquals(4, frequencyRange(ServiceStateParser(locator.deviceSdk()), state))
        // without one, from the text as a device before API 31 prints the state
        val printed = object : ServiceState() {
            override fun toString() = "{mNetworkRegistrationInfos=[{nrState=CONNECTED}], mNrFrequencyRange=4}"
        }
        assertEquals(4, frequencyRange(null, printed))
    }

    @Test
    fun phoneStateReadsTheSimOnlyWithPhonePermission() {
        shadowOf(telephonyManager).setSimOperator("23410")
        shadowOf(telephonyManager).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        val phoneState = locator.telephonyProvider.telephony

        assertEquals("23410", phoneState.simOperator())
        assertNull(phoneState.dataNetworkType())
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, phoneState.dataNetworkType())
        assertTrue(locator.telephonyManagerRepository().telephonyManagers().isEmpty())
        phoneState.refresh()
        assertNull(phoneState.cellularSignalRepository.getNrState())

        assertTrue(phoneState.networkTypeCode() != 0)
        // Airplane mode: no active connection, so no network type code.
        android.provider.Settings.Global.putInt(app.contentResolver, android.provider.Settings.Global.AIRPLANE_MODE_ON, 1)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(0, phoneState.networkTypeCode())
    }

    @Test
    fun networkTypeWithoutPhonePermissionIsUnknown() {
        shadowOf(telephonyManager).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(telephonyManager).setReadPhoneStatePermission(false)
        assertEquals(TelephonyManager.NETWORK_TYPE_UNKNOWN, locator.telephonyProvider.telephony.networkType())
        assertEquals(NetworkGeneration.UNKNOWN, locator.networkGenerationRepository.currentNetworkGeneration())
    }

    @Test
    fun simRefreshAfterTheDataSimMovedKeepsBothSims() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        shadowOf(telephonyManager).setActiveModemCount(2)
        fun sim(id: Int, slot: Int) = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
            .setId(id).setSimSlotIndex(slot).setMcc("234").setMnc("10").buildSubscriptionInfo()
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(sim(1, 0), sim(2, 1))
        val sims = SimManager(app)
        ShadowSubscriptionManager.setActiveDataSubscriptionId(1)
        sims.refreshSimInfo(telephonyManager)
        ShadowSubscriptionManager.setActiveDataSubscriptionId(2)
        sims.refreshSimInfo(telephonyManager)

        assertEquals(2, sims.validSimCount)
    }

    @Test
    fun networkMonitorRegistersWithPermissionForItsFirstListenerOnly() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val before = connectivity.networkCallbacks.size
        val events = mutableListOf<String>()
        val available = TransportMonitor.StateListener { events.add("available") }
        val capabilities = TransportMonitor.EventListener { events.add("capabilities") }
        val monitor = locator.networkMonitor()
        monitor.addAvailabilityListener(available)
        assertEquals(before, connectivity.networkCallbacks.size)
        monitor.removeAvailabilityListener(available)

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        monitor.addAvailabilityListener(available)
        monitor.addCapabilitiesListener(capabilities)
        assertEquals(before + 1, connectivity.networkCallbacks.size)
        val callback = connectivity.networkCallbacks.last()
        val network = org.robolectric.shadows.ShadowNetwork.newInstance(7)
        callback.onAvailable(network)
        callback.onCapabilitiesChanged(network, android.net.NetworkCapabilities())
        assertEquals(listOf("available", "capabilities"), events)

        monitor.removeAvailabilityListener(available)
        assertEquals(before + 1, connectivity.networkCallbacks.size)
        monitor.removeCapabilitiesListener(capabilities)
        assertEquals(before, connectivity.networkCallbacks.size)
    }
}
