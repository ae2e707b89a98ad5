package com.raltatia.sdk.domain

import android.app.ActivityManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import android.os.Process
import com.raltatia.SdkState
import com.raltatia.ServiceLocatorHolder
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK entry as the host app calls it. The maker's key is refused by the back-end stand-in, so
 * what lies behind the key check begins there: with the task engine initialised with its key.
 */
@RunWith(RobolectricTestRunner::class)
class RaltatiaSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val jobScheduler = app.getSystemService(JobScheduler::class.java)!!
    private val locator = ServiceLocatorHolder.locator.also { it.setApplication(app) }

    private fun pendingJob(executionType: String): JobInfo? =
        jobScheduler.allPendingJobs.find { it.transientExtras.getString("EXECUTION_TYPE") == executionType }

    private fun runJob(jobInfo: JobInfo) {
        Robolectric.setupService(JobSchedulerTaskExecutorService::class.java).run {
            onBind(Intent())
            onStartJob(JobParameters(null, null, jobInfo.id, PersistableBundle(), jobInfo.transientExtras, null, 0, false, false, false, null, null, null))
        }
        locator.executor.submit {}.get()
    }

    @Test
    fun initialiseHandsTheKeyToTheSdkProcessWhichStartsTheConsentedTasks() {
        locator.activatable().setActive(true)
        SdkState.initialise(app, "client-key")
        shadowOf(Looper.getMainLooper()).idle()
        val initialiseSdk = pendingJob("INITIALISE_SDK")!!
        assertEquals("client-key", initialiseSdk.transientExtras.getString("API_KEY"))
        assertTrue(SdkState.isSdkEnabled)

        // The job runs in the process the manifest gives the task services.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo("${app.packageName}:raltatia", Process.myPid(), null))
        )
        runJob(initialiseSdk)
        assertTrue(locator.initialisationNotifier().await(5_000))
        assertTrue(pendingJob("INITIALISE_TASKS") != null)
    }
}
