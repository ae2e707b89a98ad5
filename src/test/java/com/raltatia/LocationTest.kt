package com.raltatia

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.framework.AutomatedCollection
import com.raltatia.sdk.framework.SdkState
import com.raltatia.standin.PlatformFusedLocationClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locator = ServiceLocator()
    private val fixes = mutableListOf<TestCondition>()
    private val errors = mutableListOf<String>()
    private val delivered = CountDownLatch(1)

    @Before
    fun setUp() {
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locator.setApplication(app)
        locator.fusedLocationClient = PlatformFusedLocationClient(app)
        locator.configRepository().saveConfig(
            ConfigMapResponse.Success(
                TaskConfig.empty().copy(locationConfig = LocationConfig(minDistance = 100f, maxAgeMillis = 60_000))
            )
        )
        locator.locationProvider.addListener(object : LocationProvider.LocationListener {
            override fun onLocationChanged(deviceLocation: TestCondition) {
                fixes.add(deviceLocation)
                delivered.countDown()
            }
        })
    }

    private fun simulateFix() {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.68
            longitude = 12.57
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fixReachesListenersAndFiresLocationTrigger() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val improved = LocationHasImprovedDataSource(locator.locationProvider, locator.locationRepository)
        val fired = mutableListOf<List<TriggerType>>()
        improved.currentRequest = object : ListenerHolder.TriggerListener {
            override fun onTriggersChanged(source: TriggerDataSource, list: List<TriggerType>) {
                fired.add(list)
            }
        }
        val expired = LocationExpiredDataSource(locator.locationProvider, locator.locationRepository)
        assertTrue(expired.isTriggerSatisfied())

        locator.deviceLocationProvider.startLocationUpdates()
        simulateFix()

        assertTrue(delivered.await(5, TimeUnit.SECONDS))
        locator.executor.submit {}.get()
        assertEquals(55.68, fixes.single().latitude, 1e-9)
        assertEquals(LocationManager.GPS_PROVIDER, locator.locationProvider.lastLocation.provider)
        assertEquals(listOf(listOf(TriggerType.LOCATION_HAS_IMPROVED)), fired)
        assertFalse(expired.isTriggerSatisfied())
    }

    @Test
    fun improvedLocationFiresOnceWhileItsTriggerHolds() {
        val improved = LocationHasImprovedDataSource(locator.locationProvider, locator.locationRepository)
        val held = mutableListOf<Boolean>()
        improved.currentRequest = object : ListenerHolder.TriggerListener {
            override fun onTriggersChanged(source: TriggerDataSource, list: List<TriggerType>) {
                held.add(improved.isTriggerSatisfied())
            }
        }
        val fix = TestCondition(55.68, 12.57, elapsedRealTimeMillis = SystemClock.elapsedRealtime())
        locator.locationProvider.onLocationChanged(fix)
        locator.locationProvider.onLocationChanged(fix.copy(latitude = 55.6801))

        assertEquals(listOf(true), held)
    }

    @Test
    fun noLocationPermissionRequestsNothing() {
        locator.deviceLocationProvider.setListener(object : LocationProvider2.LocationListener {
            override fun onLocationChanged(deviceLocation: TestCondition) {
                fixes.add(deviceLocation)
            }

            override fun onLocationError(message: String) {
                errors.add(message)
            }
        })
        locator.deviceLocationProvider.startLocationUpdates()
        simulateFix()

        assertEquals(listOf("Cannot request a new location as we don't have permission."), errors)
        assertTrue(fixes.isEmpty())
        assertEquals(0.0, locator.deviceLocationProvider.getLastLocation().latitude, 0.0)
    }

    @Test
    fun backgroundWithoutPermissionOrLocationOffRequestsNothing() {
        val listener = object : LocationProvider2.LocationListener {
            override fun onLocationChanged(deviceLocation: TestCondition) {
                fixes.add(deviceLocation)
            }

            override fun onLocationError(message: String) {
                errors.add(message)
            }
        }
        locator.deviceLocationProvider.setListener(listener)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val usageStats = app.getSystemService(Context.USAGE_STATS_SERVICE) as android.app.usage.UsageStatsManager
        shadowOf(usageStats).setCurrentAppStandbyBucket(android.app.usage.UsageStatsManager.STANDBY_BUCKET_RARE)
        locator.deviceLocationProvider.startLocationUpdates()

        shadowOf(usageStats).setCurrentAppStandbyBucket(android.app.usage.UsageStatsManager.STANDBY_BUCKET_ACTIVE)
        shadowOf(locationManager).setLocationEnabled(false)
        locator.deviceLocationProvider.startLocationUpdates()
        simulateFix()

        assertEquals(
            listOf(
                "Cannot request a new location as we don't have background permission and app is in background.",
                "Location is not enabled"
            ),
            errors
        )
        assertTrue(fixes.isEmpty())
    }

    @After
    fun tearDown() {
        ServiceLocator.INSTANCE.fusedLocationClient = null
        CellSystemInfo.resetLocationState()
    }

    @Test
    fun controllerFixAfterTheQuietWindowStartsTheQosCollection() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ServiceLocator.INSTANCE.fusedLocationClient = PlatformFusedLocationClient(app)
        SdkState.context = app
        SdkState.database = null
        SdkState.prefs = null
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000)
        assertTrue(DatabaseUtils.initializeDatabase(false))
        // the framework keeps these in statics, which outlive a test; this one starts from none
        LocationController.stopLocationUpdates()
        PermissionChecker.instance = null
        AutomatedCollection.cancelPeriodicQosTimer()
        SdkSettings.running = true
        try {
            LocationController.startLocationUpdates(false)
            simulateFix()
            assertTrue(CellSystemInfo.isLocationAvailable())
            assertFalse(AutomatedCollection.periodicTimerRunning)
            // The 10 s after registering, and the request's interval, have passed.
            LocationController.nextUpdateTime = 0
            ShadowSystemClock.advanceBy(Duration.ofHours(1))
            simulateFix()
            assertTrue(AutomatedCollection.periodicTimerRunning)
        } finally {
            SdkSettings.running = false
            AutomatedCollection.cancelPeriodicQosTimer()
            LocationController.stopLocationUpdates()
            SdkState.database?.close()
            SdkState.database = null
        }
    }

    @Test
    fun frameworkServiceKeepsTheFixAndAnnouncesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ServiceLocator.INSTANCE.fusedLocationClient = PlatformFusedLocationClient(app)
        val announced = mutableListOf<String?>()
        BroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                announced.add(intent.action)
            }
        }, IntentFilter("tusdk_10"))
        val service = CellSystemInfo().apply {
            context = app
            activeInterval = 1000
            passiveInterval = 1000
        }
        service.initClients()
        service.requestLocationUpdates()
        assertFalse(CellSystemInfo.hasLocation())

        simulateFix()

        assertEquals(listOf("tusdk_10"), announced)
        assertTrue(CellSystemInfo.isLocationAvailable() && CellSystemInfo.gpsConnected)
        assertEquals(12.57, CellSystemInfo.getLongitude(), 1e-9)
        assertTrue(CellSystemInfo.getLocationAge() in 0..1000)
        service.disconnect()
        simulateFix()
        assertEquals(1, announced.size)
    }
}
