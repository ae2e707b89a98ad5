package com.raltatia.sdk.domain

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.raltatia.ApiSecrets
import com.raltatia.HandlerProvider
import com.raltatia.ResettableIdTask
import com.raltatia.SdkState
import com.raltatia.ServiceLocatorHolder
import com.raltatia.PackageInfoHelper
import com.raltatia.putEnumExtra
import com.raltatia.sdk.data.rtbf.OnForgetResettableIdListener
import com.raltatia.sdk.data.task.ExecutionType
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.data.task.TaskSdkService
import com.raltatia.sdk.framework.AnalyticsSDK
import com.raltatia.sdk.framework.SDKFactory
import com.raltatia.sdk.framework.TUException

/**
 * Verifies API keys to load dependency SDKs as well as starting / stopping the
 * measurement SDK
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
object RaltatiaSdk {
    /**
     * Returned by version when neither key is non-blank; with both set, version is "81.6.9t".
     */
    private const val API_KEY_NOT_INITIALIZED = "API KEY NOT INITIALIZED"
    private const val TAG = "RaltatiaSdk"
    private val tutelaSDK: AnalyticsSDK = SDKFactory.getTheSDK()
    private val osSdk = SdkState
    /**
     * Null until initialize runs; a blank value counts as uninitialised, the same as null.
     */
    private var osApikey: String? = null
    private var tutelaApiKey: String? = null
    // Listens to sdk broadcasts from tutela
    private val initializationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isInitialisationComplete: Boolean = intent.getBooleanExtra(INITIALIZATION_COMPLETE_EXTRA, false)
            // Tutela is started only if its initialisation succeeded and data collection is still
            // enabled when the broadcast arrives.
            if (isInitialisationComplete && isDataCollectionEnabled(context)) {
                startTutelaSdk(context)
            }
            // Unregisters after the first broadcast whatever its result, so the receiver handles a
            // single initialisation outcome.
            unregisterTutelaReceiver(context)
        }
    }
    /**
     * Guards against registering twice; cleared on unregister so a later initialize can register
     * again.
     */
    private var tutInitializationReceiverRegistered = false

    /**
     * @return current version of tutela.os sdk which includes versions
     * for both Tutela and Raltatia SDK
     */
    @JvmStatic
    val version: String
        get() = when {
            // Only os initialized
            isOsApiKeyInitialized() && !isTutelaApiKeyInitialized() ->
                "81.6.9"
            // Only tutela initialized
            isTutelaApiKeyInitialized() && !isOsApiKeyInitialized() ->
                AnalyticsSDK.VERSION
            // Both initialized
            isOsApiKeyInitialized() && isTutelaApiKeyInitialized() ->
                "81.6.9" + 't'
            // None initialized
            else ->
                API_KEY_NOT_INITIALIZED
        }

    @JvmStatic
    fun getRunningState(context: Context): String {
        return tutelaSDK.getRunningState(context.applicationContext)
    }

    /**
     * @return resettable id of the SDK
     */
    @JvmStatic
    fun getResettableId(context: Context): String {
        return SdkState.resettableId(context.applicationContext)
    }

    /**
     * @param context The working context for the SDK
     * @return true if data collection is enabled
     */
    @JvmStatic
    fun isDataCollectionEnabled(context: Context): Boolean {
        return SdkState.isDataCollectionEnabled(context.applicationContext)
    }

    /**
     * @param context The working context for the SDK
     * @return true if the current process is the SDK process
     */
    @JvmStatic
    fun isSdkProcess(context: Context): Boolean {
        return SdkState.isSdkProcess(context.applicationContext)
    }

    /**
     * @param context The working context for the SDK
     * @param clientKey  api key returned from the api for this application
     * starts raltatia sdk and registers tutela check receiver
     */
    @JvmStatic
    fun initialize(context: Context, clientKey: String) {
        context.toString()
        // Look up the secrets registered for this client key
        val secrets: ApiSecrets? = try {
            // The locator needs the application before any repository is used; the cast requires
            // applicationContext to be an Application.
            val locator = ServiceLocatorHolder.locator
            locator.setApplication(context.applicationContext as Application)
            locator.apiSecretsRepository().load(clientKey).apiSecrets
        } catch (exp: Exception) {
            exp.localizedMessage
            // Any failure to load secrets yields null, which makes clientKey the Tutela key below.
            null
        }

        val hasOsKey = secrets?.osApiKey?.isNotBlank() ?: false

        // For example, if the secrets have a non-blank osApiKey, clientKey becomes the Raltatia
        // key and the Tutela key comes from the secrets, and a null one skips Tutela. Otherwise
        // clientKey is used as the Tutela key only.
        osApikey = if (hasOsKey) clientKey else null
        tutelaApiKey = if (hasOsKey) secrets?.tutelaApiKey else clientKey

        val applicationContext = context.applicationContext
        // Computed once and used for both branches. Tutela is never initialised in the SDK
        // process.
        val isSdkProcess = isSdkProcess(applicationContext)

        if (isOsApiKeyInitialized()) {
            osApikey?.let { initializeRaltatiaSdk(applicationContext, it) } ?: Unit
        }

        // Initialize tutela outside of the sdk process
        if (isTutelaApiKeyInitialized() && !isSdkProcess) {
            tutelaApiKey?.let {
                initializeTutelaSdk(applicationContext, it)
            } ?: Unit
        }
    }

    @JvmStatic
    @Throws(TUException::class)
    fun requestToForgetCurrentResettableId(
        context: Context,
        listener: OnForgetResettableIdListener?
    ) {
        // Wraps the nullable listener so the forget API always gets a non-null callback; a null
        // listener just drops the result.
        val proxyListener = object : OnForgetResettableIdListener {
            override fun onForgetResettableId(resettableId: Boolean) {
                listener?.onForgetResettableId(resettableId)
            }
        }
        val applicationContext = context.applicationContext
        if (!SdkState.isSdkEnabled) {
            // When the SDK is disabled, success is reported straight away without calling the
            // forget API or resetting consent.
            proxyListener.onForgetResettableId(true)
        } else {
            val application = applicationContext.applicationContext as Application
            val locator = ServiceLocatorHolder.locator
            locator.setApplication(application)
            val deviceIdTime = locator.deviceIdTimeRepository().deviceIdTime()
            val packageName = applicationContext.packageName
            val installTime = PackageInfoHelper.installTime(applicationContext)
            // Sends the same version string that version reports for the Raltatia SDK.
            locator.rightToBeForgottenApi().forgetResettableId(
                deviceIdTime,
                packageName,
                installTime,
                "81.6.9",
                proxyListener
            )
            // when you forget a resettable Id you revoke consent to collect data
            SdkState.resetConsent(applicationContext)
        }
        // propagate forget request to tutela too
        stopTutelaSdk(context.applicationContext)
    }

    @JvmStatic
    fun startDataCollection(context: Context) {
        val applicationContext = context.applicationContext
        // The consent task is sent only when the SDK is enabled and consent is not yet recorded;
        // Tutela is started below in every case.
        if (SdkState.isSdkEnabled) {
            // Make sure the locator has the application before using it
            val locator = ServiceLocatorHolder.locator
            locator.setApplication(
                applicationContext.applicationContext as Application
            )

            RaltatiaSdkInternal.isSdkEnabled()
            if (!SdkState.isDataCollectionEnabled(applicationContext)) {
                locator.taskFactory().apply {
                    Bundle().apply {
                        putEnumExtra(ExecutionType.SET_CONSENT)
                        putBoolean("CONSENT_GIVEN", true)
                    }.also { bundle ->
                        locator.setApplication(applicationContext.applicationContext as Application)
                        // JobScheduler is used where the device supports it, otherwise the task
                        // service is started directly.
                        if (locator.deviceSdk().supportsJobScheduler()) {
                            JobSchedulerTaskExecutorService.start(applicationContext, bundle)
                        } else {
                            applicationContext.startService(TaskSdkService.intentFor(applicationContext, bundle))
                        }
                    }
                }
            }
        }
        // Propagate to tutela
        startTutelaSdk(context)
    }

    /**
     * Stops data collection for both Raltatia and Tutela
     * @param context The working context for the SDK
     */
    @JvmStatic
    @Throws(TUException::class)
    fun stopDataCollection(context: Context) {
        // Consent is reset first, so it is revoked even if stopping Tutela throws TUException.
        SdkState.resetConsent(context.applicationContext)
        stopTutelaSdk(context.applicationContext)
    }

    private fun initializeRaltatiaSdk(applicationContext: Context, apiKey: String) {
        SdkState.initialise(applicationContext, apiKey)
    }

    private fun initializeTutelaSdk(applicationContext: Context, apiKey: String) {
        try {
            // Registered before initialize so that a completion broadcast sent during
            // initialisation is not missed.
            registerTutelaReceiverIfNeeded(applicationContext)
            tutelaSDK.initialize(
                applicationContext,
                apiKey
            )
            setTutelaResettableId(applicationContext)
        } catch (exception: TUException) {
            // A TUException skips the remaining steps, including the resettable id, and is not
            // passed to the caller.
            exception.exception
        }
    }

    private fun startTutelaSdk(context: Context) {
        val applicationContext = context.applicationContext
        // Tutela is never started in the SDK process, matching initialize.
        if (!isSdkProcess(applicationContext)) {
            tutelaSDK.startDataCollection(context.applicationContext)
        }
    }

    @Throws(TUException::class)
    private fun stopTutelaSdk(context: Context) {
        tutelaSDK.stopDataCollection(context)
    }

    /**
     * Listens for tutela's initialisation result while tutela has no data
     * collection consent but data collection is enabled
     */
    private fun registerTutelaReceiverIfNeeded(applicationContext: Context) {
        val tutelaDataConsent = tutelaSDK.isDataCollectionEnabled(applicationContext)

        // Only needed when consent is given here but Tutela lacks it; the receiver then starts
        // Tutela once its initialisation completes.
        if (!tutelaDataConsent &&
            isDataCollectionEnabled(applicationContext)
        ) {
            registerTutelaReceiver(applicationContext)
        }
    }

    private fun registerTutelaReceiver(applicationContext: Context) {
        if (!tutInitializationReceiverRegistered) {
            tutInitializationReceiverRegistered = true
            val intentFilter = IntentFilter(INITIALIZATION_COMPLETE_ACTION)
            tutelaSDK.registerReceiver(applicationContext, initializationReceiver, intentFilter)
        }
    }

    private fun unregisterTutelaReceiver(context: Context) {
        tutelaSDK.unRegisterReceiver(context, initializationReceiver)
        tutInitializationReceiverRegistered = false
    }

    private fun setTutelaResettableId(context: Context) {
        val applicationContext = context.applicationContext
        ResettableIdTask(
            applicationContext,
            getResettableId(context)
        ).also { HandlerProvider.postTaskAtFrontOfQueue(it) }
    }

    private fun isOsApiKeyInitialized() = osApikey?.isNotBlank() ?: false

    private fun isTutelaApiKeyInitialized() = tutelaApiKey?.isNotBlank() ?: false

    // Broadcast action and extra for tutela's initialisation result
    internal const val INITIALIZATION_COMPLETE_ACTION = "SdkDeploymentKeyBroadcast"
    internal const val INITIALIZATION_COMPLETE_EXTRA = "SdkDeploymentKeyStatusExtra"
}
