package com.raltatia

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.raltatia.sdk.data.task.ExecutionType
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.data.task.TaskSdkService
import com.raltatia.sdk.domain.RaltatiaSdkInternal

/**
 * The task engine's state as the SDK entry sees it: whether it was initialised with its key, the
 * consent and the resettable id, and which process runs it.
 */
object SdkState {
    /**
     * Set once the engine has been initialised with its key in this process.
     */
    @Volatile
    var isSdkEnabled: Boolean = false
        private set

    fun initialise(context: Context, apiKey: String) {
        setUp(context.applicationContext as Application)
        isSdkEnabled = true
        RaltatiaSdkInternal.initialiseInternal(context.applicationContext, apiKey)
    }

    fun setUp(application: Application) {
        ServiceLocatorHolder.locator.setApplication(application)
    }

    fun resettableId(context: Context): String {
        setUp(context.applicationContext as Application)
        return ServiceLocatorHolder.locator.deviceIdTimeRepository().deviceIdTime().deviceId
    }

    fun isDataCollectionEnabled(context: Context): Boolean {
        setUp(context.applicationContext as Application)
        return ServiceLocatorHolder.locator.activatable().isActive()
    }

    /**
     * Withdraws the consent through the task services and stops the tasks it started.
     */
    fun resetConsent(context: Context) {
        setUp(context.applicationContext as Application)
        Bundle().apply {
            putEnumExtra(ExecutionType.SET_CONSENT)
            putBoolean("CONSENT_GIVEN", false)
        }.also { bundle ->
            if (ServiceLocatorHolder.locator.deviceSdk().supportsJobScheduler()) {
                JobSchedulerTaskExecutorService.start(context.applicationContext, bundle)
            } else {
                context.applicationContext.startService(TaskSdkService.intentFor(context.applicationContext, bundle))
            }
        }
        RaltatiaSdkInternal.stopDataCollection(context.applicationContext)
    }

    /**
     * The SDK process is the one the manifest gives the task services.
     */
    fun isSdkProcess(context: Context): Boolean {
        setUp(context.applicationContext as Application)
        val sdkProcessName = context.packageManager
            .getServiceInfo(ComponentName(context, TaskSdkService::class.java), 0).processName
        return ServiceLocatorHolder.locator.measurementAppChecker().getCurrentProcessName() == sdkProcessName
    }
}
