/*
 * Decides whether and how this analytics SDK starts on Android, working alongside other SDKs that
 * share the same preference files. A public initialize call stores the key and referrer through
 * ReferrerInitTask. If data collection is enabled, StartCollectionTask posts a DeploymentKeyTask,
 * which asks checkAndPrepareStart whether this SDK may run. Startup then either goes straight to
 * startWithKey with a deployment key, or swaps an API key for one through initWithApiKey and
 * apiKeyReceiver, retrying on delays from retryDelays. Static flags (initInProgress,
 * receiverRegistered, startReceiverRegistered, SdkSettings.started) carry state between receivers,
 * handler tasks and public calls, so each receiver is registered at most once and only one key
 * exchange is pending at a time.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.raltatia.BroadcastManager;
import com.raltatia.CellSystemInfo;
import com.raltatia.ConfigGate;
import com.raltatia.ConfigStore2;
import com.raltatia.ConsentMapper;
import com.raltatia.Constants;
import com.raltatia.DeploymentKeyManager;
import com.raltatia.ThreadExceptionHandler;
import com.raltatia.ExceptionLogger;
import com.raltatia.ConnectionTracker;
import com.raltatia.HandlerProvider;
import com.raltatia.KeyRequest;
import com.raltatia.LogLevel;
import com.raltatia.PreferenceStore;
import com.raltatia.QosPreferences;
import com.raltatia.SdkPermissions;
import com.raltatia.SdkSettings;
import com.raltatia.TUUtilityFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the public AnalyticsSDK calls. Only config is per instance; all coordination state is
 * static, and the inner tasks are non-static so DeploymentKeyTask can hand SDKStandard.this to
 * DelayedStartTask.
 */
class SDKStandard implements AnalyticsSDK {

    public static final String tag = SDKStandard.class.getName();
    /**
     * Stays at the builder default until setConfig replaces it. initialize reads only its
     * referrer, so setConfig has to come first.
     */
    public SDKConfig config = SDKConfig.builder().build();
    /**
     * Delays in milliseconds, indexed by the stored attempt count from getRetryAttempts. With
     * count 0 the retry waits 2000 ms, with count 1 it waits 4000 ms, and at count 2 (the array
     * length) apiKeyReceiver stops retrying.
     */
    public static final int[] retryDelays = new int[]{2000, 4000};
    /**
     * Set while an API-key exchange is pending, so initWithApiKey does not start a second exchange
     * and DeploymentKeyTask skips its run. It is cleared by startWithKey, by a clock failure, by
     * the final failed retry and by stopDataCollection.
     */
    public static volatile boolean initInProgress = false;
    public static boolean debugEnabled;
    /**
     * Tracks whether apiKeyReceiver is registered with BroadcastManager, so it is registered and
     * unregistered only once. setConfig also treats it as proof that initialization has begun.
     */
    public static boolean receiverRegistered;
    /**
     * On API below 26 this service is started directly; from API 26 on it is handed to
     * SdkRunningManager for job scheduling. Both initialize methods reset it to AnaSDKService.
     */
    public static Class serviceClass = AnaSDKService.class;

    /**
     * Listens for "NAT_6" after registerStateReceiver and acts once per registration. A true
     * "NAT_7" extra marks auto start and launches the service. A false one unregisters from
     * SdkRunningManager and records NOT_STARTED. Either way the initializing claim is released and
     * the outcome is broadcast.
     */
    public static final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // SdkSettings.started doubles as this receiver's registration flag. The receiver
            // unregisters itself first so later "NAT_6" broadcasts are ignored until startWithKey
            // registers it again.
            try {
                if (SdkSettings.started) {
                    BroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
                    SdkSettings.started = false;
                }
            } catch (final Exception e2) {
                e2.printStackTrace();
            }
            try {
                final boolean booleanExtra = intent.getBooleanExtra("NAT_7", false);
                if (booleanExtra) {
                    SdkSettings.autoEnabled = true;
                    startAnalyticsService(context);
                } else {
                    SdkRunningManager.unregister(context);
                    ConfigStore2.putString(context, "tut_sdk_state", "NOT_STARTED");
                }
                // Releases the initializing-SDK claim (-1) whatever the outcome, so the next
                // checkAndPrepareStart can take the slot.
                PreferenceStore.setInitializingSdkPref(SdkState.context, -1);
                // Listeners of SdkDeploymentKeyBroadcast get the same true/false that decided the
                // branch above.
                broadcastDeploymentKeyStatus(context, booleanExtra);
            } catch (final Exception e3) {
                e3.printStackTrace();
            }
        }
    };

    /**
     * Registered by initWithApiKey for "tusdk_14" and expects a KeyRequest in "tusdk_15". On
     * success it resets the retry count and starts with the returned deployment key. On failure
     * with attempts left it schedules a retry and stays registered. On failure with no attempts
     * left it resets the exchange and reports failure.
     */
    public static final BroadcastReceiver apiKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Serializable serializableExtra = intent.getExtras().getSerializable("tusdk_15");
            try {
                // A missing payload is null and also fails instanceof, so both cases take this
                // abort path: tear down the receivers and drop the initializing claim.
                if (!(serializableExtra instanceof KeyRequest)) {
                    try {
                        if (SDKStandard.receiverRegistered) {
                            BroadcastManager.getInstance(context).unregisterReceiver(SDKStandard.apiKeyReceiver);
                            SDKStandard.receiverRegistered = false;
                        }
                    } catch (Exception e2) {
                    }
                    PreferenceStore.setInitializingSdkPref(context, -1);
                    if (SdkSettings.started && SdkSettings.started) {
                        try {
                            BroadcastManager.getInstance(context).unregisterReceiver(SDKStandard.stateReceiver);
                            SdkSettings.started = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                final KeyRequest keyRequest = (KeyRequest) serializableExtra;
                // A successful answer resets the attempt counter to "0", so a later exchange again
                // gets the full retries.
                if (Boolean.valueOf(keyRequest.success)) {
                    PreferenceStore.putPrefString(keyRequest.context, null, "GetDKFromKeyRetryAttempts", "0");
                    DeploymentKeyManager.errorCode = "";
                    // Stored so initWithApiKey can later skip the exchange when the same API key
                    // arrives and a deployment key is already stored.
                    PreferenceStore.putPrefString(context, null, "lastApiKey", keyRequest.apiKey);
                    startWithKey(context, keyRequest.deploymentKey);
                } else if (getRetryAttempts(keyRequest.context) < retryDelays.length) {
                    scheduleRetry(keyRequest);
                    // Returning here skips the unregister at the end, so the receiver is still
                    // registered to hear the answer to the retried request.
                    return;
                } else {
                    // No attempts left: the counter and error code are reset and initInProgress is
                    // cleared, so a later init can run a fresh exchange.
                    PreferenceStore.putPrefString(keyRequest.context, null, "GetDKFromKeyRetryAttempts", "0");
                    DeploymentKeyManager.errorCode = "";
                    SDKStandard.initInProgress = false;
                    ConfigStore2.putString(context, "tut_sdk_state", "NOT_STARTED");
                    broadcastDeploymentKeyStatus(context, Boolean.valueOf(keyRequest.success));
                    PreferenceStore.setInitializingSdkPref(context, -1);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            // Reached after a success, after the final failure, or after an exception in the block
            // above. Each of these removes the receiver and clears its flag.
            try {
                if (SDKStandard.receiverRegistered) {
                    BroadcastManager.getInstance(context).unregisterReceiver(SDKStandard.apiKeyReceiver);
                    SDKStandard.receiverRegistered = false;
                }
            } catch (Exception e3) {
            }
        }

        // Copies the request into a new KeyRequest and posts a DkRetryTask after the delay chosen
        // by the current attempt count. It is only called when that count is below
        // retryDelays.length, which keeps the index in range.
        public final void scheduleRetry(final KeyRequest keyRequest) {
            try {
                HandlerProvider.postTaskDelayed(new DkRetryTask(new KeyRequest(keyRequest.context, keyRequest.deploymentKey,
                        keyRequest.apiKey, keyRequest.referrer, keyRequest.isDeploymentKey,
                        keyRequest.sessionId, keyRequest.retryCount)),
                        retryDelays[getRetryAttempts(keyRequest.context)]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // id under which this SDK is tracked in the shared SDK id preferences
    private static final int SDK_ID = 16;
    /**
     * Tracks whether startRequestReceiver is registered. Unlike the other receivers it is
     * registered directly on the Context, in checkAndPrepareStart, not through BroadcastManager.
     */
    public static boolean startReceiverRegistered = false;
    /**
     * Handles "tusdk_45" after checkAndPrepareStart finds another SDK's service running. It reads
     * the API key ("NAT_10"), referrer ("NAT_11") and deployment-key flag ("NAT_12"), then retries
     * the start one second later.
     */
    public static final BroadcastReceiver startRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                // Broadcasts for another package are ignored. A missing package extra causes a
                // NullPointerException that the outer catch absorbs, so those broadcasts are
                // dropped too.
                if (!intent.getStringExtra("tusdk_49").equals(context.getPackageName())) {
                    return;
                }
                if (startReceiverRegistered) {
                    if (startRequestReceiver != null) {
                        // Unregistered on the Context, matching how checkAndPrepareStart
                        // registered it, so it handles a single request.
                        context.unregisterReceiver(startRequestReceiver);
                    }
                    startReceiverRegistered = false;
                }

                final Context context2 = context;
                final String stringExtra = intent.getStringExtra("NAT_10");
                final String stringExtra2 = intent.getStringExtra("NAT_11");
                final boolean booleanExtra = intent.getBooleanExtra("NAT_12", false);
                // If another SDK ran last, clearPreferences wipes the shared files so this SDK
                // starts from empty settings. Otherwise the state is simply marked STARTING.
                if (SDK_ID != PreferenceStore.getLastRunningSdkId(context2)) {
                    clearPreferences(context2);
                } else {
                    ConfigStore2.putString(context2, "tut_sdk_state", "STARTING");
                }
                // The start is deferred by 1000 ms on the shared handler. A true flag means the
                // value carried is a deployment key and goes through startIfAllowed. Exceptions
                // inside the task are swallowed.
                HandlerProvider.postTaskDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!booleanExtra) {
                                initWithApiKey(stringExtra, stringExtra2, context2);
                            } else {
                                startIfAllowed(context2, stringExtra);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    };

    public SDKStandard() {
    }

    /**
     * Runs on its own thread from initialize. It stores the API key and referrer in the multi-SDK
     * file for StartCollectionTask to read back. Collection starts here only if the stored
     * "com.default.dce" flag is already true; otherwise startDataCollection has to be called.
     */
    public final class ReferrerInitTask implements Runnable {
        public String referrer;
        public Context context;
        public String apiKey;

        public ReferrerInitTask(Context context, String apiKey, String referrer) {
            this.context = context;
            this.apiKey = apiKey;
            this.referrer = referrer;
        }

        @Override
        public void run() {
            String enabled = PreferenceStore.getPrefString(this.context,
                    PreferenceStore.getMultiSdkPrefsFileName(this.context),
                    "com.default.dce");
            // A missing flag counts as false. Boolean.valueOf(String) is true only for "true" in
            // any letter case, so a stored "yes" also gives false.
            SdkState.dataCollectionEnabled = enabled == null ? false : Boolean.valueOf(enabled);

            PreferenceStore.putPrefString(this.context, PreferenceStore.getMultiSdkPrefsFileName(this.context),
                    "com.default.apikey", this.apiKey);
            PreferenceStore.putPrefString(this.context, PreferenceStore.getMultiSdkPrefsFileName(this.context),
                    "com.default.r1", this.referrer);
            if (Boolean.valueOf(SdkState.dataCollectionEnabled))
                HandlerProvider.postTaskAtFrontOfQueue(new StartCollectionTask(this.context));
        }
    }

    /**
     * Persists the collection flag as true, reads back the key and referrer that ReferrerInitTask
     * stored, and asks for a start with isDeploymentKey false, since the stored key is an API key.
     */
    public final class StartCollectionTask implements Runnable {
        public Context context;

        public StartCollectionTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            SdkState.dataCollectionEnabled = true;
            PreferenceStore.putPrefString(context,
                    PreferenceStore.getMultiSdkPrefsFileName(context),
                    "com.default.dce",
                    String.valueOf(true));

            String apiKey = PreferenceStore.getPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "com.default.apikey");
            String referrer = PreferenceStore.getPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "com.default.r1");

            if (apiKey != null) {
                try {
                    HandlerProvider.postTaskAtFrontOfQueue(new DeploymentKeyTask(this.context, referrer, apiKey, false));
                } catch (final Exception e) {
                }
            } else {
                try {
                    // The exception is thrown and caught locally and only printed, so no caller
                    // sees it.
                    throw new TUException("Missing API key. Please initialize with a valid API key.");
                } catch (TUException tute) {
                    tute.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the handler. It skips its run while an API-key exchange is pending, and starts only
     * if checkAndPrepareStart grants this SDK the run. apiKey holds a deployment key when
     * isDeploymentKey is true.
     */
    public final class DeploymentKeyTask implements Runnable {
        public Context context;
        public String apiKey;
        public String referrer;
        public boolean isDeploymentKey;

        public DeploymentKeyTask(Context context, String referrer, String apiKey, boolean isDeploymentKey) {
            this.context = context;
            this.referrer = referrer;
            this.apiKey = apiKey;
            this.isDeploymentKey = isDeploymentKey;
        }


        @Override
        public void run() {
            try {
                if (initInProgress) return;

                if (checkAndPrepareStart(this.context, this.apiKey, this.referrer, this.isDeploymentKey)) {

                    ConfigStore2.putString(context, "tut_sdk_state", "STARTING");

                    // Up to API 25 the start runs inline. From API 26, where the service runs as a
                    // scheduled job, it registers with SdkRunningManager, sends its request and
                    // defers the start to DelayedStartTask after 3000 ms.
                    if (Build.VERSION.SDK_INT <= 25) {
                        if (isDeploymentKey) {
                            startIfAllowed(context, apiKey);
                        } else {
                            initWithApiKey(apiKey, referrer, context);
                        }
                    } else {
                        SdkRunningManager.register(context);

                        SdkRunningManager.active = false;
                        SdkRunningManager.sendRequest(context);

                        HandlerProvider.postTaskDelayed(new DelayedStartTask(SDKStandard.this, this.isDeploymentKey, this.apiKey, this.context), 3000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false, after releasing the initializing claim, when a service or job is running that
     * belongs to another SDK or is already this SDK's own. Otherwise it returns true. From API 26
     * both isServiceRunning calls reduce to hasPendingJob(context, true), because killingService
     * is ignored there.
     */
    public static boolean canStart(Context context) {
        boolean isRunning = isServiceRunning(context, true, false);
        if (isRunning) {
            if (SDK_ID != PreferenceStore.getLastRunningSdkId(context)) {
                PreferenceStore.setInitializingSdkPref(context, -1);
                return false;
            } else if (isServiceRunning(context, true, true)) {
                PreferenceStore.setInitializingSdkPref(context, -1);
                return false;
            }
        }
        return true;
    }

    /**
     * commit writes each cleared file synchronously before returning. Clearing the multi-SDK file
     * also drops the stored key, referrer, collection flag and SDK ID lists.
     */
    public static void clearPreferences(Context context) {
        context.getSharedPreferences("TUConfigurationV2",
                Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(PreferenceStore.getMultiSdkPrefsFileName(context),
                Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("TUCPPSharedPreferences", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Below API 26 the service is started with the application context and failures are ignored.
     * From API 26 it is scheduled as a job.
     */
    public static void startAnalyticsService(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            try {
                context.startService(new Intent(context.getApplicationContext(), serviceClass));
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            SdkRunningManager.scheduleJob(context, serviceClass);
        }
    }

    /**
     * Guarded by SdkSettings.started, so repeated calls register stateReceiver only once until it
     * unregisters itself.
     */
    public static void registerStateReceiver(Context context) {
        if (!SdkSettings.started) {
            IntentFilter intentFilter = new IntentFilter("NAT_6");
            BroadcastManager.getInstance(context).registerReceiver(stateReceiver, intentFilter);
            SdkSettings.started = true;
        }
    }

    /**
     * The counter lives as a string in the default file (null name). A missing value is stored as
     * "0" and 0 is returned. A non-numeric value throws NumberFormatException to the caller.
     */
    public static int getRetryAttempts(Context context) {
        int retryAttempts;
        String retryAttemptsString = PreferenceStore.getPrefString(context, null, "GetDKFromKeyRetryAttempts");
        if (retryAttemptsString == null) {
            PreferenceStore.putPrefString(context, null, "GetDKFromKeyRetryAttempts", "0");
            retryAttempts = 0;
        } else {
            retryAttempts = Integer.parseInt(retryAttemptsString);
        }
        return retryAttempts;
    }

    /**
     * Clamps negative values to 0, for example -3 gives 0 and 2 stays 2.
     */
    public static int toAttemptIndex(int attempt) {
        return Math.max(attempt, 0);
    }

    public static void startIfAllowed(Context context, String deploymentKey) {
        if (canStart(context)) {
            startWithKey(context, deploymentKey);
        }
    }

    /**
     * Clears initInProgress first so later init calls are not blocked. With an invalid clock it
     * records NOT_STARTED and reports failure. Otherwise a non-empty key is kept as lastKnownDKKey
     * and the state receiver is registered before collection starts. The key passed to
     * AutomatedCollection is re-read from PreferenceStore.getDeploymentKey, not taken from the
     * argument.
     */
    public static void startWithKey(Context context, String deploymentKey) {
        initInProgress = false;
        if (!TUUtilityFunctions.isClockValid()) {
            ConfigStore2.putString(context, "tut_sdk_state", "NOT_STARTED");
            broadcastDeploymentKeyStatus(context, false);
            return;
        }

        if (deploymentKey != null && !deploymentKey.equals("")) {
            PreferenceStore.putPrefString(context, null, "lastKnownDKKey", deploymentKey);
        }
        registerStateReceiver(context);
        AutomatedCollection.startWithKey(PreferenceStore.getDeploymentKey(context), context, true, false);
    }

    /**
     * When the same API key was already exchanged and a deployment key is stored, it starts at
     * once. Otherwise it starts a single exchange: it checks the clock, registers apiKeyReceiver
     * once, and sends the registration request that apiKeyReceiver later answers.
     */
    public static void initWithApiKey(String apiKey, String referrer, Context context) {
        if (canStart(context)) {
            String lastApiKey = PreferenceStore.getPrefString(context, null, "lastApiKey");
            String deploymentKey = PreferenceStore.getDeploymentKey(context);
            if (lastApiKey != null && lastApiKey.equals(apiKey) && deploymentKey != null && !deploymentKey.equals("")) {
                startWithKey(context, deploymentKey);
                return;
            }
            if (!initInProgress) {
                initInProgress = true;
                if (!TUUtilityFunctions.isClockValid()) {
                    initInProgress = false;
                    ConfigStore2.putString(context, "tut_sdk_state", "NOT_STARTED");
                    broadcastDeploymentKeyStatus(context, false);
                    return;
                }
                if (!receiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter("tusdk_14");
                    BroadcastManager.getInstance(context).registerReceiver(apiKeyReceiver, intentFilter);
                    receiverRegistered = true;
                }
                if (referrer != null) {
                    DeploymentKeyManager.broadcastRegistrationResult(context, apiKey, referrer);
                } else {
                    DeploymentKeyManager.broadcastRegistrationResult(context, apiKey, null);
                }
            }
        }
    }

    /**
     * Adds this SDK's ID "16" to InitializationSDKIdList and recomputes the sorted priority list.
     * If the ID is already present nothing is written and the order is not recomputed.
     */
    public static void addSdkIdToList(Context context) {
        ArrayList<String> initializationSdkIds = PreferenceStore.getInitializationSdkIdList(context);
        if (!initializationSdkIds.contains(String.valueOf(SDK_ID))) {
            initializationSdkIds.add(String.valueOf(SDK_ID));
            String serializedSdkIds = PreferenceStore.joinIds(initializationSdkIds);
            PreferenceStore.putPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "InitializationSDKIdList", serializedSdkIds);
            PreferenceStore.updateSortedPriorityIdList(context);
        }
    }

    /**
     * Sent through BroadcastManager on the main looper. If no manager is available the status is
     * dropped without an error.
     */
    public static void broadcastDeploymentKeyStatus(Context context, boolean deploymentKeyStatus) {
        Intent intent = new Intent("SdkDeploymentKeyBroadcast");
        intent.putExtra("SdkDeploymentKeyStatusExtra", deploymentKeyStatus);
        BroadcastManager broadcastManager = BroadcastManager.getInstance(context, context.getMainLooper());
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Below API 26 this scans the running services. From API 26 it asks SdkRunningManager for a
     * pending job and ignores killingService.
     */
    public static boolean isServiceRunning(Context context, boolean checkPackage, boolean killingService) {
        if (Build.VERSION.SDK_INT < 26) {
            return isServiceRunning(context, serviceClass, checkPackage, killingService);
        }
        return SdkRunningManager.hasPendingJob(context, checkPackage);
    }

    /**
     * Returns true when it cannot tell: no ActivityManager, a failed query or a null list. With
     * killingService, a match needs both this exact class name and this app's package. Otherwise a
     * class containing the simple name or Constants.serviceMarker matches, in any package unless
     * checkPackage is set. For example, another app's AnaSDKService counts when checkPackage is
     * false.
     */
    private static boolean isServiceRunning(Context context, Class<?> cls, boolean checkPackage, boolean killingService) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningServiceInfo> runningServices;
            try {
                runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            } catch (Exception e) {
                return true;
            }
            if (runningServices != null) {
                // An empty list means not running above API 25, but running at API 25 or below.
                if (Build.VERSION.SDK_INT > 25) {
                    if (runningServices.isEmpty()) {
                        return false;
                    }
                } else if (runningServices.isEmpty()) {
                    return true;
                }
                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                    if (killingService) {
                        if (runningServiceInfo.service.getClassName().contains(cls.getName())
                                && runningServiceInfo.service.getPackageName().contains(context.getPackageName())) {
                            return true;
                        }
                    } else if (runningServiceInfo.service.getClassName().contains(cls.getSimpleName()) || runningServiceInfo.service.getClassName().contains(Constants.serviceMarker)) {
                        if (checkPackage) {
                            if (runningServiceInfo.service.getPackageName().contains(context.getPackageName())) {
                                return true;
                            }
                        } else {
                            boolean isRunning = true;
                            return isRunning;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the app reference, key, placeholder key and manifest declaration. Each failure
     * after the app check broadcasts false before throwing. If location services are unavailable
     * it returns quietly without a broadcast. It bypasses ReferrerInitTask, so the stored
     * collection flag does not gate this path.
     */
    public void initializeWithDeploymentKey(String key, Application application) throws TUException {
        serviceClass = AnaSDKService.class;
        if (application == null) {
            throw new TUException("Missing application reference. Please initialize with application reference.");
        }
        if (key == null) {
            broadcastDeploymentKeyStatus(application.getApplicationContext(), false);
            throw new TUException("Missing API key. Please initialize with a valid API key.");
        }
        if (key.equalsIgnoreCase("Your TUT Deployment Key")) {
            broadcastDeploymentKeyStatus(application.getApplicationContext(), false);
            throw new TUException("Your TUT API Key is an invalid API key. Please initialize with a valid API key.");
        } else if (!TUUtilityFunctions.isServiceRegistered(application.getApplicationContext(), serviceClass)) {
            broadcastDeploymentKeyStatus(application.getApplicationContext(), false);
            throw new TUException(String.format(Locale.ENGLISH, "Missing %s declaration. Please add the '%s' to your app manifest.", serviceClass.getSimpleName(), serviceClass.getName()));
        } else {
            TUUtilityFunctions.checkRequiredPermissions(application.getApplicationContext(), SdkPermissions.REQUIRED);
            if (!PreferenceStore.isLocationServicesAvailable())
                return;
            HandlerProvider.postTaskAtFrontOfQueue(
                    new DeploymentKeyTask(application.getApplicationContext(), null, key, true));
        }
    }

    /**
     * Needs an Application context. A null key, the placeholder key or a missing service
     * declaration each broadcast false and then throw. Unavailable location services broadcast
     * false and return. Otherwise ReferrerInitTask runs on a new thread with the configured
     * referrer.
     */
    @Override
    public final void initialize(Context context, String key) throws TUException {
        if (!(context instanceof Application)) {
            throw new TUException("Context passed into SDK is missing or not an application context.");
        }
        if (!AnaSDKService.class.isAssignableFrom(AnaSDKService.class)) {
            throw new TUException("The Service passed is NULL or is not extending AnaSDKService.class.");
        }
        serviceClass = AnaSDKService.class;
        if (key == null) {
            broadcastDeploymentKeyStatus(context, false);
            throw new TUException("Missing API key. Please initialize with a valid API key.");
        }
        if (key.equalsIgnoreCase("Your TUT API Key")) {
            broadcastDeploymentKeyStatus(context, false);
            throw new TUException("Your TUT API Key is an invalid API key. Please initialize with a valid API key.");
        } else if (!TUUtilityFunctions.isServiceRegistered(context, serviceClass)) {
            broadcastDeploymentKeyStatus(context, false);
            throw new TUException(String.format(Locale.ENGLISH, "Missing %s declaration. Please add the '%s' to your app manifest.", serviceClass.getSimpleName(), serviceClass.getName()));
        } else {
            TUUtilityFunctions.checkRequiredPermissions(context, SdkPermissions.REQUIRED);
            if (!PreferenceStore.isLocationServicesAvailable()) {
                broadcastDeploymentKeyStatus(context, false);
                return;
            }
            new Thread(new ReferrerInitTask(context, key, config.getReferrer())).start();
        }
    }

    /**
     * Rejects null. It also rejects any call after the state receiver or API-key receiver is
     * registered, since the referrer has already been read by then.
     */
    @Override
    public final void setConfig(SDKConfig config) throws TUException {
        if (config == null) {
            throw new TUException("SDKConfig is null. Please add valid SDKConfig.");
        }
        if (SdkSettings.started || receiverRegistered) {
            throw new TUException("SDK has already been initialized. Please set the configuration before calling initialize methods.");
        }
        this.config = config;
    }

    /**
     * The exception message lists which argument was null. For example, only a null filter gives
     * "...Context is null:=false BroadcastReceiver is null:=false IntentFilter is null:=true".
     * Returns false when no BroadcastManager is available.
     */
    @Override
    public final boolean registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (context == null || broadcastReceiver == null || intentFilter == null) {
            throw new RuntimeException(new StringBuilder().insert(0, "All arguments must be initialized: Context is null:=").append(context == null ? "true" : "false").append(" BroadcastReceiver is null:=").append(broadcastReceiver == null ? "true" : "false").append(" IntentFilter is null:=").append(intentFilter == null ? "true" : "false").toString());
        }
        BroadcastManager broadcastManager = BroadcastManager.getInstance(context, context.getApplicationContext().getMainLooper());
        if (broadcastManager != null) {
            broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            return true;
        }
        return false;
    }

    /**
     * Same null checks as registerReceiver. Returns true once BroadcastManager has been asked to
     * unregister, false when no manager is available.
     */
    @Override
    public final boolean unRegisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (context == null || broadcastReceiver == null) {
            throw new RuntimeException(new StringBuilder().insert(0, "All arguments must be initialized: Context is null:=").append(context == null ? "true" : "false").append(" BroadcastReceiver is null:=").append(broadcastReceiver == null ? "true" : "false").toString());
        }
        BroadcastManager broadcastManager = BroadcastManager.getInstance(context, context.getApplicationContext().getMainLooper());
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
            return true;
        }
        return false;
    }

    /**
     * Returns the cached SdkState value and ignores context. In this file, setStringParameter
     * updates the cache only after its preference write.
     */
    @Override
    public final String getResettableId(Context context) {
        return SdkState.resettableId;
    }

    /**
     * Accepts 1 to 36 characters, so a 36-character UUID string fits and 37 characters are
     * ignored. Calls are silently ignored when location services are unavailable. The worker
     * thread stores nothing and disables collection when the location filter and the
     * cell-collection check both fail.
     */
    @Override
    public final void setStringParameter(final String str, final Context context) {
        if (PreferenceStore.isLocationServicesAvailable() && str != null && str.length() != 0 && str.length() <= 36) {
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TUUtilityFunctions.isLocationInRange(QosPreferences.getInstance(context).getOptionalDataLocationFilter(), false) && !CellSystemInfo.isCollectionEnabled()) {
                                ConfigGate.Disabler.disable(context);
                                return;
                            }
                            // Mode 0 is Context.MODE_PRIVATE. The value is written under
                            // "app_config0" before the in-memory copy is updated.
                            SharedPreferences.Editor edit = context.getSharedPreferences(PreferenceStore.getMultiSdkPrefsFileName(context), 0).edit();
                            edit.putString("app_config0", str);
                            edit.commit();
                            SdkState.resettableId = str;
                        } catch (Exception e) {
                            ExceptionLogger.logWithMessage(e, new StringBuilder().insert(0, "Set ID Failed "),
                                    LogLevel.WARNING.low, "TUDeviceInfo", e);
                        }
                    }
                });
                thread.setUncaughtExceptionHandler(ThreadExceptionHandler.getInstance());
                thread.start();
            } catch (Exception | Error e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Runs StartCollectionTask ahead of other queued tasks, which persists the flag as true and
     * then tries to start.
     */
    @Override
    public final void startDataCollection(Context context) {
        HandlerProvider.postTaskAtFrontOfQueue(new StartCollectionTask(context));
    }

    /**
     * Persists the collection flag as false and stops the SDK only if this app's own service or
     * job is active. initInProgress is cleared at once on the caller's thread, before the posted
     * task runs.
     */
    @Override
    public final void stopDataCollection(final Context context) {
        HandlerProvider.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkState.dataCollectionEnabled = false;
                    PreferenceStore.putPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "com.default.dce", String.valueOf(false));
                    if (isServiceRunning(context, true, true)) {
                        TUUtilityFunctions.stopSdk(context, false);
                        if (SdkState.context != null) {
                            AutomatedCollection.stop(true, true);
                        }
                    }
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }

            }
        });
        initInProgress = false;
    }

    /**
     * Returns the in-memory flag. In this file it is set by ReferrerInitTask, StartCollectionTask
     * and stopDataCollection.
     */
    @Override
    public final Boolean isDataCollectionEnabled(Context context) {
        return SdkState.dataCollectionEnabled;
    }

    /**
     * Checked in order: a stored STOP gives "Stopping" or "Not Running", a running service gives
     * "Running" or "Scheduled", and a stored STARTING gives "Starting". For example, STOP with the
     * service still up gives "Stopping".
     */
    @Override
    public final String getRunningState(Context context) {
        boolean isServiceRunning = isServiceRunning(context, true, true);
        if ("STOP".equals(ConfigStore2.getSdkState(context))) {
            return isServiceRunning ? "Stopping" : "Not Running";
        }
        if (isServiceRunning) {
            return SdkSettings.running ? "Running" : "Scheduled";
        }
        if ("STARTING".equals(ConfigStore2.getSdkState(context))) {
            return "Starting";
        }
        // The service check is false by this point, so this yields "Not Running".
        return isServiceRunning ? "Unknown" : "Not Running";
    }

    /**
     * Runs on the handler ahead of queued tasks. It stores the mapped consent value and sets
     * ConnectionTracker.useLocation. Refusing consent also disables collection through ConfigGate.
     */
    @Override
    public final void userConsent(final Context context, final boolean value) {
        HandlerProvider.postTaskAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigStore2.putInt(context, "TNAT_SDK_AutomationConfiguration.wasCollectionConsentGiven", ConsentMapper.ordinalOf(value ? 3 : 2));
                    ConnectionTracker.useLocation = value;
                    if (!value) {
                        ConfigGate.Disabler.disable(context);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * setPackage limits delivery to this app, and the package name also goes in "tusdk_49". This
     * matches the package check that startRequestReceiver performs on incoming broadcasts.
     */
    public static void sendStartBroadcast(final Context context, String apiKey, String referrer, boolean isDeploymentKey) {
        Intent intent = new Intent("tusdk_44");
        intent.putExtra("tusdk_46", apiKey);
        intent.putExtra("tusdk_47", referrer);
        intent.putExtra("tusdk_48", isDeploymentKey);
        intent.putExtra("tusdk_49", context.getPackageName());
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    /**
     * Above API 25 the broadcast waits 3200 ms, 200 ms longer than DeploymentKeyTask's 3000 ms
     * wait on those versions. Otherwise it waits 50 ms.
     */
    public static void sendStartBroadcastDelayed(final Context context, final String apiKey, final String referrer,
                                                 final boolean isDeploymentKey) {
        if (Build.VERSION.SDK_INT > 25) {
            HandlerProvider.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    sendStartBroadcast(context, apiKey, referrer, isDeploymentKey);
                }
            }, 3200);
            return;
        }
        HandlerProvider.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                sendStartBroadcast(context, apiKey, referrer, isDeploymentKey);
            }
        }, 50);
    }

    /**
     * Arbitrates which SDK sharing these preferences may run, using a single initializing slot, a
     * priority-sorted ID list, a failure back-off and a last-activity time. It returns true only
     * when this SDK holds or takes the slot and should go on to start. Each path that returns
     * false first releases a slot it took, or hands the start to a broadcast.
     */
    public static boolean checkAndPrepareStart(Context context, String apiKey, String referrer, boolean isDeploymentKey) {
        String lastRunningSDKPref = PreferenceStore.getPrefString(context,
                PreferenceStore.getMultiSdkPrefsFileName(context), "LastRunningSDKNamePref");
        if (lastRunningSDKPref != null && !lastRunningSDKPref.equals("")) {
            try {
                // The name of the SDK class that last ran is checked by loading it in this app. A
                // failure to load resets the bookkeeping.
                Class.forName(lastRunningSDKPref);
            } catch (Exception e) {
                // the previously running SDK class is gone, so its bookkeeping is reset
                String serializedSdkIds = PreferenceStore.joinIds(new ArrayList<String>());
                PreferenceStore.putPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "InitializationSDKIdList", serializedSdkIds);
                PreferenceStore.putPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "LastRunningSDKNamePref", "");
            }
        }
        if (PreferenceStore.getInitializingSdkPref(context) == -1) {
            // The slot is claimed only when free. If another SDK holds it, it is left alone and
            // the check further down returns false.
            PreferenceStore.setInitializingSdkPref(context, SDK_ID);
        }
        String lastSDKFailTime = PreferenceStore.getPrefString(context,
                PreferenceStore.getMultiSdkPrefsFileName(context), "com.default.Last_SDK_Fail_Time");
        boolean runRequest = false;
        if (lastSDKFailTime != null && !lastSDKFailTime.equals("")) {
            // after a failure the SDK waits two days before trying again
            long retryAfter = Long.parseLong(lastSDKFailTime) + 172800000L;
            if (System.currentTimeMillis() < retryAfter) {
                if (PreferenceStore.getInitializingSdkPref(context) == SDK_ID) {
                    PreferenceStore.setInitializingSdkPref(context, -1);
                }
                return runRequest;
            }
            PreferenceStore.setLastSdkFailTime(context, "");
        }
        // This SDK's ID is added before the priority list is read, so the list always includes it.
        addSdkIdToList(context);
        int lastCurrentRunningSdkId = PreferenceStore.getInitializingSdkPref(context);
        ArrayList<String> sdkIdOrder = PreferenceStore.getSortedPriorityIdList(context);
        // Contention exists when another SDK heads the sorted list, for example ["12","16"], or
        // when the list is empty and another ID holds the slot.
        if ((sdkIdOrder.isEmpty() && lastCurrentRunningSdkId != -1 && SDK_ID != lastCurrentRunningSdkId) || (!sdkIdOrder.isEmpty() && !sdkIdOrder.get(0).equals(String.valueOf(SDK_ID)))) {
            int lastRunningSdkId = PreferenceStore.getLastRunningSdkId(context);
            if (lastRunningSdkId != -1) {
                ArrayList<String> currentSdkIdOrder = PreferenceStore.getSortedPriorityIdList(context);
                // indexOf gives -1 for an absent ID. So a last-running SDK missing from the list
                // counts as ranking at or above this one, and its activity time is checked.
                if (currentSdkIdOrder.indexOf(String.valueOf(lastRunningSdkId)) <= currentSdkIdOrder.indexOf(String.valueOf(SDK_ID))) {
                    String lastRunningBehaviorTimePref = PreferenceStore.getPrefString(context,
                            PreferenceStore.getMultiSdkPrefsFileName(context), "LAST_RUNNING_SDK_BEHAVIOR_TIME");
                    long lastRunningBehaviorTimeMillis = lastRunningBehaviorTimePref == null ? -1 : Long.parseLong(lastRunningBehaviorTimePref);
                    // the other SDK keeps running unless it has been inactive for three days
                    if (lastRunningBehaviorTimeMillis == -1 || System.currentTimeMillis() < 259200000L + lastRunningBehaviorTimeMillis) {
                        if (PreferenceStore.getInitializingSdkPref(context) == SDK_ID) {
                            PreferenceStore.setInitializingSdkPref(context, -1);
                        }
                        return runRequest;
                    }
                    // The other SDK has been idle too long, so the ID list and last-running ID are
                    // reset and the list is rebuilt starting from this SDK alone.
                    String serializedSdkIds2 = PreferenceStore.joinIds(new ArrayList<String>());
                    PreferenceStore.putPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context),
                            "InitializationSDKIdList", serializedSdkIds2);
                    PreferenceStore.putPrefString(context,
                            PreferenceStore.getMultiSdkPrefsFileName(context),
                            "LastRunningSDKIdPref",
                            String.valueOf(-1));
                    addSdkIdToList(context);
                } else {
                    addSdkIdToList(context);
                }
            } else {
                addSdkIdToList(context);
            }
        }
        int lastCurrentRunningSdkId2 = PreferenceStore.getInitializingSdkPref(context);
        // Goes ahead only if the slot is this SDK's or free. It stamps the activity time, which
        // other SDKs compare against their 72-hour window.
        if (SDK_ID == lastCurrentRunningSdkId2 || lastCurrentRunningSdkId2 == -1) {
            PreferenceStore.putPrefString(context,
                    PreferenceStore.getMultiSdkPrefsFileName(context),
                    "LAST_RUNNING_SDK_BEHAVIOR_TIME",
                    String.valueOf(System.currentTimeMillis()));
            PreferenceStore.setInitializingSdkPref(context, SDK_ID);
            // checkPackage is false, so below API 26 a matching SDK service in any package counts
            // as running.
            if (isServiceRunning(context, false, false)) {
                if (PreferenceStore.getLastRunningSdkId(context) != SDK_ID) {
                    if (!PreferenceStore.getSortedPriorityIdList(context).isEmpty()) {
                        try {
                            IntentFilter intentFilter = new IntentFilter("tusdk_45");
                            HandlerProvider.getHandler();
                            if (Build.VERSION.SDK_INT >= 33) {
                                // From API 33 the receiver is registered with
                                // RECEIVER_NOT_EXPORTED, so broadcasts from other apps cannot
                                // reach it. Its callbacks run on HandlerProvider.handler.
                                context.registerReceiver(startRequestReceiver, intentFilter, null, HandlerProvider.handler, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                context.registerReceiver(startRequestReceiver, intentFilter, null, HandlerProvider.handler);
                            }
                            startReceiverRegistered = true;
                        } catch (Exception e2) {
                            System.out.println("Unexpected exception during BroadcastReceiver registration.");
                        }
                        // The start is handed to the broadcast path, so this call returns false
                        // and startRequestReceiver continues the start later.
                        sendStartBroadcastDelayed(context, apiKey, referrer, isDeploymentKey);
                        return runRequest;
                    }
                    // Another SDK ran last but the priority list is empty, so there is no
                    // broadcast path to use. The slot is released and the start is refused.
                    PreferenceStore.setInitializingSdkPref(context, -1);
                    return runRequest;
                }
                // This SDK's own service is already up, so it releases the slot instead of
                // starting a second time.
                if (isServiceRunning(context, true, true)) {
                    PreferenceStore.setInitializingSdkPref(context, -1);
                    return runRequest;
                }
                if (Build.VERSION.SDK_INT > 25) {
                    SdkRunningManager.cancelJob(context);
                    // wait up to ten seconds for the pending job to go away
                    long timeoutMs = System.currentTimeMillis() + 10000L;
                    // Blocks the thread running the task for up to 10 s, polling every 250 ms and
                    // ignoring interruptions. For example, if the job is gone at 750 ms, the loop
                    // exits after three sleeps.
                    while (SdkRunningManager.hasPendingJob(context, true) && System.currentTimeMillis() < timeoutMs) {
                        try {
                            Thread.sleep(250L);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    // Below API 26 it also sends itself a start broadcast, yet still returns true,
                    // so the caller starts as well.
                    sendStartBroadcastDelayed(context, apiKey, referrer, isDeploymentKey);
                }
            } else {
                int lastRunningSdkId3 = PreferenceStore.getLastRunningSdkId(context);
                if (SDK_ID != lastRunningSdkId3 && lastRunningSdkId3 != -1) {
                    // No SDK service is running but another SDK ran last, so its shared
                    // preferences are wiped. This includes the multi-SDK file written above.
                    clearPreferences(context);
                }
            }
            runRequest = true;
        }
        return runRequest;
    }
}
