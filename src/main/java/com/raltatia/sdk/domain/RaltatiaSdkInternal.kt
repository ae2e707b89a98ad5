/*
 * Coordinates SDK start-up and data collection across the app process and the SDK process.
 * initialiseInternal first gives the service locator the application and stops unless the
 * measurement app checker reports active. In the app process it queues an INITIALISE_SDK task and
 * registers lifecycle observers. In the SDK process it submits an InitialisationTask once to the
 * background executor, with a lambda that calls serviceLocatorInitialised. Each task here is a
 * Bundle tagged with an ExecutionType, sent through JobSchedulerTaskExecutorService when the
 * device supports job scheduling and through TaskSdkService otherwise.
 */
package com.raltatia.sdk.domain

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltatia.AppStopLifecycleObserver
import com.raltatia.InitialisationTask
import com.raltatia.OverlordLifecycleObserver
import com.raltatia.SdkState
import com.raltatia.ServiceLocatorHolder
import com.raltatia.putEnumExtra
import com.raltatia.sdk.data.task.ExecutionType
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.data.task.TaskSdkService
import java.util.concurrent.atomic.AtomicBoolean

internal object RaltatiaSdkInternal {
    private const val TAG = "RaltatiaSdkInternal"

    /**
     * Only the first compareAndSet in the SDK process flips this to true, so later calls submit no
     * second InitialisationTask; nothing here resets it.
     */
    private val _isInitialised = AtomicBoolean(false)

    private fun registerAppLifecycleOwner(applicationLifecycleListener: ApplicationLifecycleListener) {
        try {
            // ProcessLifecycleOwner.get() is typed as a LifecycleOwner, so it is cast before both
            // observers share it with the same listener.
            val lifecycleOwner = ProcessLifecycleOwner.get() as ProcessLifecycleOwner

            ServiceLocatorHolder.locator.lifecycleRegistrar().apply {
                register(
                    OverlordLifecycleObserver(
                        lifecycleOwner,
                        applicationLifecycleListener
                    )
                )
                register(
                    AppStopLifecycleObserver(
                        lifecycleOwner,
                        applicationLifecycleListener
                    )
                )
            }
        } catch (err: Error) {
            err.localizedMessage
        }
    }

    /**
     * Queues INITIALISE_TASKS when data collection is enabled, then notifies completion in every
     * case, so the notifier fires after the task is handed off.
     */
    internal fun serviceLocatorInitialised(context: Context) {
        context.toString()
        // startDataCollection also checks isSdkEnabled, so both must hold before any task is
        // queued.
        val isEnabled = SdkState.isDataCollectionEnabled(context)
        if (isEnabled) {
            startDataCollection(context)
        }
        ServiceLocatorHolder.locator.initialisationNotifier().notifyComplete()
    }

    private fun unregisterAppLifecycleOwner(applicationLifecycleListener: ApplicationLifecycleListener) {
        try {
            val lifecycleOwner = ProcessLifecycleOwner.get() as ProcessLifecycleOwner

            ServiceLocatorHolder.locator.lifecycleRegistrar().apply {
                // Registers a lambda with the registrar that removes the listener; the removal
                // happens whenever the registrar runs it.
                register {
                    lifecycleOwner.lifecycle.removeObserver(applicationLifecycleListener)
                }
            }
        } catch (err: Error) {
            err.localizedMessage
        }
    }

    fun initialiseInternal(context: Context, apiConfigSecret: String) {
        // Make sure the locator has the application before using it
        ServiceLocatorHolder.locator.apply {
            setApplication(context.applicationContext as Application)
            // When inactive, neither process branch below runs and no observers are registered.
            if (!measurementAppChecker().isMeasurementAppActive()) {
                return
            }
        }

        // A process that is neither the app process nor the SDK process does nothing further.
        if (isAppProcess()) {
            // In the app process the SDK is initialised through the task service
            ServiceLocatorHolder.locator.taskFactory().apply {
                Bundle().apply {
                    putEnumExtra(ExecutionType.INITIALISE_SDK)
                    // The task reads the key from the bundle under API_KEY.
                    putString("API_KEY", apiConfigSecret)
                }.also { bundle ->
                    ServiceLocatorHolder.locator.setApplication(context.applicationContext as Application)
                    if (ServiceLocatorHolder.locator.deviceSdk().supportsJobScheduler()) {
                        JobSchedulerTaskExecutorService.start(context, bundle)
                    } else {
                        context.startService(TaskSdkService.intentFor(context, bundle))
                    }
                }
            }
            // This branch has no once-only guard, so observers are registered again on each call.
            registerAppLifecycleOwner(ServiceLocatorHolder.locator.appLifecycleListener())
        } else if (SdkState.isSdkProcess(context) && _isInitialised.compareAndSet(false, true)) {
            // In the SDK process the locator is initialised on the background executor
            val locator = ServiceLocatorHolder.locator
            // Submission happens while holding the locator's monitor.
            synchronized(locator) {
                locator.backgroundExecutor().execute(
                    InitialisationTask(locator, apiConfigSecret) {
                        serviceLocatorInitialised(
                            context
                        )
                    })
            }
        }
    }

    fun isAppProcess(): Boolean {
        ServiceLocatorHolder.locator.measurementAppChecker().apply {
            // The app process is the one whose current name equals the package name.
            return this.getCurrentProcessName() == this.packageName
        }
    }

    fun isSdkEnabled(): Boolean {
        return ServiceLocatorHolder.locator.sdkSettings().isSdkEnabled()
    }

    /**
     * Does nothing while sdkSettings reports the SDK disabled.
     */
    fun startDataCollection(context: Context) {
        if (isSdkEnabled()) {
            ServiceLocatorHolder.locator.taskFactory().apply {
                Bundle().apply {
                    putEnumExtra(ExecutionType.INITIALISE_TASKS)
                }.also { bundle ->
                    ServiceLocatorHolder.locator.setApplication(context.applicationContext as Application)
                    if (ServiceLocatorHolder.locator.deviceSdk().supportsJobScheduler()) {
                        JobSchedulerTaskExecutorService.start(context, bundle)
                    } else {
                        context.startService(TaskSdkService.intentFor(context, bundle))
                    }
                }
            }
        }
    }

    /**
     * Unlike startDataCollection, it has no isSdkEnabled check, so STOP_MONITORING is queued even
     * when the SDK is disabled.
     */
    fun stopDataCollection(context: Context) {
        // Here we make sure we clean up any jobs that we have scheduled and stop data collection
        ServiceLocatorHolder.locator.taskFactory().apply {
            Bundle().apply {
                putEnumExtra(ExecutionType.STOP_MONITORING)
            }.also { bundle ->
                ServiceLocatorHolder.locator.setApplication(context.applicationContext as Application)
                if (ServiceLocatorHolder.locator.deviceSdk().supportsJobScheduler()) {
                    JobSchedulerTaskExecutorService.start(context, bundle)
                } else {
                    context.startService(TaskSdkService.intentFor(context, bundle))
                }
            }
        }
        // The stop task is handed off before the listener removal is registered.
        unregisterAppLifecycleOwner(ServiceLocatorHolder.locator.appLifecycleListener())
    }
}
