package com.raltatia.sdk.domain

import android.app.Activity
import android.app.ActivityManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import android.os.Process
import android.Manifest
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltatia.BroadcastManager
import com.raltatia.ConfigMapResponse
import com.raltatia.CrossTaskDelayConfig
import com.raltatia.DataUsageLimits
import com.raltatia.DeploymentKeyManager
import com.raltatia.QosPreferences
import com.raltatia.ScheduleConfig
import com.raltatia.SdkSettings
import com.raltatia.SdkState
import com.raltatia.ServiceLocatorHolder
import com.raltatia.TaskConfig
import com.raltatia.TaskItemConfig
import com.raltatia.TaskSchedulerConfig
import com.raltatia.sdk.data.rtbf.OnForgetResettableIdListener
import com.raltatia.sdk.data.rtbf.RightToBeForgottenApi
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.framework.AnalyticsSDK
import com.raltatia.sdk.framework.SdkRunningManager
import com.raltatia.sdk.framework.SdkState as FrameworkSdkState
import com.raltatia.standin.BackendStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The SDK entry as the host app calls it from an activity. The maker's key is refused by the
 * back-end stand-in, so what lies behind the key check begins there: with the task engine
 * initialised with its key, as initialize does once the key's secrets name the engine's key.
 */
@RunWith(RobolectricTestRunner::class)
class RaltatiaSdkTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = activity.application
    private val jobScheduler = app.getSystemService(JobScheduler::class.java)!!
    private val locator = ServiceLocatorHolder.locator.also { it.setApplication(app) }
    private val backend = BackendStandIn().also {
        RightToBeForgottenApi.forgetUrl = it.url() + "/forget"
        DeploymentKeyManager.keyServerUrl = it.url() + "/keys"
    }

    @After
    fun stop() = backend.stop()

    private fun pendingJob(executionType: String): JobInfo? =
        jobScheduler.allPendingJobs.find { it.transientExtras.getString("EXECUTION_TYPE") == executionType }

    private fun runJob(executionType: String) {
        val jobInfo = pendingJob(executionType)!!
        jobScheduler.cancel(jobInfo.id)
        Robolectric.setupService(JobSchedulerTaskExecutorService::class.java).run {
            onBind(Intent())
            onStartJob(JobParameters(null, null, jobInfo.id, PersistableBundle(), jobInfo.transientExtras, null, 0, false, false, false, null, null, null))
        }
        locator.executor.submit {}.get()
    }

    private fun startBehindTheKeyCheck() {
        locator.configRepository().saveConfig(ConfigMapResponse.Success(TaskConfig(taskSchedulerConfig = TaskSchedulerConfig(
            CrossTaskDelayConfig(),
            listOf(TaskItemConfig("trim", "", ScheduleConfig("TIME_BASED", 60_000, startTimeMillis = 5_000), listOf("TRIM_DATABASE_TABLES"),
                emptyList(), emptyList(), false, false, "", null, DataUsageLimits(), false)),
            false
        ))))
        SdkState.initialise(activity, "client-key")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun initializeWithTheRefusedKeyLeavesTheFrameworkSdkNotRunning() {
        // The framework SDK keeps its state in statics, which outlive a test; this one starts from none.
        BroadcastManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SdkSettings.running = false
        SdkSettings.started = false
        SdkRunningManager.registered = false
        SdkRunningManager.ready = true
        QosPreferences.instance = null
        FrameworkSdkState.prefs = null
        FrameworkSdkState.cache = null
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
        RaltatiaSdk.initialize(activity, "host-app-key")
        // The key holds no secrets, so it is the framework SDK's key alone.
        assertEquals(AnalyticsSDK.VERSION, RaltatiaSdk.version)

        RaltatiaSdk.startDataCollection(activity)
        val deadline = System.currentTimeMillis() + 30_000
        // Until the last of the refused tries is answered.
        while ((backend.requests.size < 3 || RaltatiaSdk.getRunningState(activity) == "Starting") &&
            System.currentTimeMillis() < deadline) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(3, backend.requests.count { it.startsWith("POST /keys/register apiKey=host-app-key") })
        assertEquals("Not Running", RaltatiaSdk.getRunningState(activity))
    }

    @Test
    fun initialiseHandsTheKeyToTheSdkProcessWhichStartsTheConsentedTasks() {
        locator.activatable().setActive(true)
        startBehindTheKeyCheck()
        assertEquals("client-key", pendingJob("INITIALISE_SDK")!!.transientExtras.getString("API_KEY"))
        assertFalse(RaltatiaSdk.isSdkProcess(activity))

        // The job runs in the process the manifest gives the task services.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo("${app.packageName}:raltatia", Process.myPid(), null))
        )
        assertTrue(RaltatiaSdk.isSdkProcess(activity))
        runJob("INITIALISE_SDK")
        assertTrue(locator.initialisationNotifier().await(5_000))
        assertTrue(pendingJob("INITIALISE_TASKS") != null)
    }

    @Test
    fun startDataCollectionGivesConsentThroughTheTaskServiceWhichStartsTheStoredTasks() {
        locator.activatable().setActive(false)
        startBehindTheKeyCheck()
        RaltatiaSdk.startDataCollection(activity)
        assertTrue(pendingJob("SET_CONSENT")!!.transientExtras.getBoolean("CONSENT_GIVEN"))
        runJob("SET_CONSENT")
        assertTrue(RaltatiaSdk.isDataCollectionEnabled(activity))
        assertEquals(listOf("trim"), locator.taskRepository().getTasks().map { it.name })
    }

    @Test
    fun stopDataCollectionWithdrawsConsentAndStopsTheTasks() {
        locator.activatable().setActive(false)
        startBehindTheKeyCheck()
        RaltatiaSdk.startDataCollection(activity)
        runJob("SET_CONSENT")
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val observers = lifecycle.observerCount

        RaltatiaSdk.stopDataCollection(activity)
        runJob("SET_CONSENT")
        runJob("STOP_MONITORING")
        assertFalse(RaltatiaSdk.isDataCollectionEnabled(activity))
        assertTrue(locator.taskRepository().getTasks().isEmpty())
        // the app lifecycle listener is no longer told of foreground and background
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(observers - 1, lifecycle.observerCount)
    }

    @Test
    fun forgetRequestPostsTheResettableIdWithdrawsConsentAndTellsTheListener() {
        locator.activatable().setActive(true)
        startBehindTheKeyCheck()
        val resettableId = RaltatiaSdk.getResettableId(activity)
        assertEquals(resettableId, RaltatiaSdk.getResettableId(app))
        val answers = LinkedBlockingQueue<Boolean>()
        RaltatiaSdk.requestToForgetCurrentResettableId(activity, object : OnForgetResettableIdListener {
            override fun onForgetResettableId(resettableId: Boolean) {
                answers.add(resettableId)
            }
        })
        assertEquals(true, answers.poll(10, TimeUnit.SECONDS))
        val post = backend.requests.single()
        assertTrue(post.startsWith("POST /forget "))
        val body = JSONObject(post.substringAfter("/forget "))
        assertEquals(resettableId, body.getString("device_id"))
        assertEquals(app.packageName, body.getString("package_name"))
        assertEquals("81.6.9", body.getString("sdk_version"))
        runJob("SET_CONSENT")
        assertFalse(RaltatiaSdk.isDataCollectionEnabled(activity))
    }
}
