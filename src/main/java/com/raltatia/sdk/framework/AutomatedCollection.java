/*
 * Runs the lifecycle of a background network-measurement collector: a deployment-key check leads
 * to setUpNat, which prepares the database, configuration and logging, and startNat registers the
 * receivers that drive collection. Connectivity broadcasts become connection rows through
 * checkIfShouldInsertConnectionInfo, while test requests pass the gates in processTestRequest
 * before runQosTests schedules active tests or stores a passive row with insertPassiveTest; a
 * timer calls exportDb. Shared state lives in static fields here and in SdkState, guarded by the
 * lock objects and registration flags. A detected device change diverts into clearing or archiving
 * the database, and stopNat tears everything down and drops SdkState.context.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.raltatia.AbstractLogger;
import com.raltatia.ActivityMonitorBase;
import com.raltatia.AutomationConfig;
import com.raltatia.BackgroundRestriction;
import com.raltatia.BroadcastManager;
import com.raltatia.Cache;
import com.raltatia.NeighbourCellRecord;
import com.raltatia.ConnectionDetails;
import com.raltatia.CellInfoHelper;
import com.raltatia.CellSystemInfo;
import com.raltatia.ClientConfig;
import com.raltatia.ConfigStore;
import com.raltatia.ConfigStore2;
import com.raltatia.ConfigurationContainer;
import com.raltatia.ConnectionChangeEvent;
import com.raltatia.ConnectionInformation;
import com.raltatia.ConnectionInsertTask;
import com.raltatia.ConnectionTable;
import com.raltatia.ConnectionTracker;
import com.raltatia.Constants;
import com.raltatia.DataCollectionTask;
import com.raltatia.DatabaseExporter;
import com.raltatia.DatabaseHelper2;
import com.raltatia.DatabaseLimitManager;
import com.raltatia.DatabaseTables;
import com.raltatia.DatabaseUtils;
import com.raltatia.DbAutoRepair;
import com.raltatia.DbErrorNames;
import com.raltatia.DbTableNames;
import com.raltatia.DeploymentKeyManager;
import com.raltatia.AppVersion;
import com.raltatia.DeviceInfoUtils;
import com.raltatia.DeviceMetrics;
import com.raltatia.DeviceRecord;
import com.raltatia.DscDownloadTask;
import com.raltatia.DeviceInfo2;
import com.raltatia.ErrorLogger;
import com.raltatia.ExceptionLogger;
import com.raltatia.ExitReasonProvider;
import com.raltatia.ExitReasonRecord;
import com.raltatia.ExportRunnable;
import com.raltatia.HandlerProvider;
import com.raltatia.InsertDataHelper;
import com.raltatia.KeyRequest;
import com.raltatia.LocationController;
import com.raltatia.LogEventHandler;
import com.raltatia.LogLevel;
import com.raltatia.Logger;
import com.raltatia.Measurement;
import com.raltatia.NetworkQueue;
import com.raltatia.RadioTechnology;
import com.raltatia.NetworkType3;
import com.raltatia.PermissionChecker;
import com.raltatia.PreferenceStore;
import com.raltatia.ProcessImportance;
import com.raltatia.QualityMetrics;
import com.raltatia.NetworkQueueWorker;
import com.raltatia.QosPreferences;
import com.raltatia.TelephonyUnavailableException;
import com.raltatia.SdkSettings;
import com.raltatia.SdkStopFlag;
import com.raltatia.ServiceLocator2;
import com.raltatia.SessionRegistry;
import com.raltatia.SignalMetrics;
import com.raltatia.SignalReading;
import com.raltatia.SimInfo;
import com.raltatia.SimManager;
import com.raltatia.TUUtilityFunctions;
import com.raltatia.TUWifiManager;
import com.raltatia.TestEligibility;
import com.raltatia.TestQueue;
import com.raltatia.TestStatus;
import com.raltatia.NrBearerStatus;
import com.raltatia.ThrottlingHistory;
import com.raltatia.TokenRetryTask;
import com.raltatia.TriggerType2;
import com.raltatia.UserIdProvider;
import com.raltatia.WifiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public final class AutomatedCollection {

    /***** Flag to aid the db clear process *****/
    public static volatile boolean dbInsertionDisabled = false;

    /**
     * Guards setUpReceivers and stopReceivers as a unit. setUpReceivers registers its whole group
     * only while this is false, and sets it true even when single registrations inside it failed.
     * stopReceivers unregisters the group, including the export and screen receivers that startNat
     * registered, only while it is true.
     */
    public static boolean receiversRegistered = false;

    /**
     * Set by registerKeyCheckReceiver and cleared wherever keyCheckReceiver is unregistered,
     * including from inside the receiver once a key result has been handled, so a later
     * startWithKey can register it again.
     */
    public static boolean keyCheckReceiverRegistered = false;

    /**
     * Keeps registerDscReceiver idempotent; setUpNat and setUpReceivers may both call it during
     * one start, and stopReceivers clears it.
     */
    public static boolean dscReceiverRegistered = false;

    /**
     * Set when ArchiveRunnable registers archiveCompleteReceiver before archiving, and cleared by
     * unregisterArchiveReceiver, which the receiver calls on its first completion broadcast.
     */
    public static boolean archiveReceiverRegistered = false;

    /**
     * Covers whichever screen receiver registerScreenReceivers chose for the API level;
     * stopReceivers uses the same API test to unregister the matching one.
     */
    public static boolean screenReceiversRegistered = false;

    /**
     * Set in startNat after exportCompleteReceiver is registered and cleared in stopReceivers, so
     * a second startNat does not register the receiver twice.
     */
    public static boolean exportReceiverRegistered = false;

    /**
     * Passed to exportDb as didStartTimerOnFail by the export timer task. The task reads this
     * static field when it fires, not a captured copy, so a later startExportTimer call changes
     * what an already scheduled run sees. The task clears it after a run, so only the first
     * periodic run can pass true.
     */
    public static boolean exportRetryPending = true;

    /**
     * Passed to exportDb as forceExport by the export timer task. It is true only for a timer
     * started with immediate set, and the task clears it after its first run so later periodic
     * runs are not forced.
     */
    public static boolean exportImmediately = false;

    public static boolean highPriorityReceiverRegistered = false;

    public static boolean connectivityReceiverRegistered = false;

    /**
     * Time in milliseconds of the newest passive test accepted by insertPassiveTest; a later call
     * with an older qosTimestamp is dropped, which keeps passive rows in time order.
     */
    public static long lastPassiveTestTimestamp = 0;

    /**
     * The four intervals are written by startPeriodicQosTimer for the enabled test kinds; the
     * timer's first run is delayed by the smallest of them, in seconds.
     */
    public static int serverResponseInterval = 0;

    public static int throughputInterval = 0;

    public static int videoInterval = 0;

    public static int passiveInterval = 0;

    /**
     * Tick counters, all seeded by startPeriodicQosTimer with the same starting interval just
     * before DataCollectionTask is scheduled to run every second.
     */
    public static int serverResponseTickCounter = 0;

    public static int throughputTickCounter = 0;

    public static int videoTickCounter = 0;

    public static int passiveTickCounter = 0;

    /**
     * False until the first connectivity broadcast after a start. That broadcast inserts the
     * connection with isStartOfNAT set and starts the export timer. stopNat resets the flag, so
     * the next start repeats this.
     */
    public static volatile boolean connectionInitialized = false;

    /**
     * Set by setUpNat when it queues a configuration download. While it is true, startNat returns
     * at once, and dscRefreshReceiver restarts the SDK after a successful download even when the
     * configuration is unchanged. It is cleared by keyCheckReceiver and stopNat; volatile because
     * receivers and queue threads read it.
     */
    public static volatile boolean dscDownloadPending = false;

    /**
     * True while the periodic QoS timer holds a task; startPeriodicQosTimer does nothing while it
     * is set, and cancelPeriodicQosTimer clears it.
     */
    public static boolean periodicTimerRunning = false;

    /**
     * Connection id of the last secondary-cell passive test; handleSecondaryCellChange resets the
     * previous state when a different connection id arrives.
     */
    public static int lastSecondaryCellConnectionId = 0;

    /**
     * Current and previous secondary-cell state as computed by handleSecondaryCellChange; a test
     * is considered only when the two differ.
     */
    public static boolean secondaryCellConnected = false;
    public static boolean previousSecondaryCellConnected = false;

    /**
     * Last Intent handled by exportCompleteReceiver. It is compared by reference, so a second
     * delivery of the same Intent instance is ignored.
     */
    public static volatile Intent lastExportIntent = null;

    /**
     * Last Intent handled by connectivityReceiver; a repeat of the same instance only re-enables
     * insertion instead of inserting another connection row.
     */
    public static Intent lastConnectivityIntent = null;

    /**
     * Monitor for checkIfShouldInsertConnectionInfo, so the connection-insert checks and the
     * pending flag are read and set by one thread at a time.
     */
    public static final Object connectionInfoLock = new Object();
    /**
     * Monitor for insertDeviceInfoIfNeeded: without it, two callers could both see an empty device
     * table and insert two device rows.
     */
    public static final Object deviceInfoLock = new Object();
    /**
     * Monitor for exportDb; it serialises the in-progress checks with the decision to export now
     * or queue an export.
     */
    public static final Object exportLock = new Object();
    /**
     * Monitor for shouldExport, so the Pending_Export preference is written by one caller at a
     * time.
     */
    public static final Object shouldExportLock = new Object();
    /**
     * Held by startExportTimer and cancelExportTimer; startExportTimer calls cancelExportTimer
     * while holding it, which works because Java monitors are reentrant.
     */
    public static final Object exportTimerLock = new Object();
    /**
     * Monitor for insertPassiveTest; it keeps the lastPassiveTestTimestamp ordering check and the
     * traffic counter baseline consistent across threads.
     */
    public static final Object passiveTestLock = new Object();
    /**
     * Monitor for requestTest, so test requests from timers and receivers are processed one at a
     * time.
     */
    public static final Object testRequestLock = new Object();
    /**
     * Held by cancelPeriodicQosTimer and startQosTest; startQosTest reaches cancelPeriodicQosTimer
     * through startPeriodicQosTimer while still holding it.
     */
    public static final Object qosTimerLock = new Object();

    /***** Receiver registered to signal an export operation is complete. *****/
    public static BroadcastReceiver exportCompleteReceiver = new BroadcastReceiver() {

        // Runs when an export finishes. The tusdk_3 extra tells whether the server accepted the
        // export, and tusdk_4 whether insertion and receivers were shut down for it. On success
        // the pending-export state is cleared and logs are flushed or reset; on failure only
        // collection is resumed. Any exception is logged and the rest of the handling is skipped.
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // Reference comparison: the same Intent object delivered twice is handled once,
                // while an equal but distinct Intent is handled again.
                if (intent == lastExportIntent) {
                    return;
                }
                lastExportIntent = intent;
                ErrorLogger.logDebug("AutomatedCollection", "Export Complete broadcast received");

                boolean handleServerResponse = intent.getBooleanExtra("tusdk_3", false);
                boolean disableDBInsertionAfterExport = intent.getBooleanExtra("tusdk_4", false);

                // Cleared before anything else, so exportDb and processTestRequest stop treating
                // an export as running even when a later step throws.
                SdkState.exportInProgress = false;

                /**** Update RunningManager if Android 8++ ****/
                if (Build.VERSION.SDK_INT > 25) {
                    // Only on API levels above 25, and only when a running-manager listener
                    // exists. The listener is cast to the service listener to reach the service;
                    // in mode 2 its foreground state is refreshed after a failed export, and the
                    // service is then marked export complete.
                    SdkRunningManager.RunningCallback listener = SdkRunningManager.listener;
                    if(listener != null) {
                        AnaSDKService service = ((AnaSDKService.AnaSdkServiceListener) listener).service;
                        if (service.mode == 2 && !handleServerResponse) {
                            service.updateForegroundState();
                        }
                        AnaSDKService.setExportComplete(service, true);
                    }
                }

                /**** Handle Response from server ****/
                if (handleServerResponse) {
                    ErrorLogger.logDebug("AutomatedCollection", "receiver: Export successful");
                    // With information-element collection on, a running SDK flushes its current
                    // logging session, while a stopped one resets that session's logs instead.
                    if(SdkState.getConfig().enableCollectingInformationElements) {
                        if(SdkSettings.running) {
                            ClientConfig loggingConfig = SessionRegistry.currentConfig;
                            if (loggingConfig != null) {
                                AbstractLogger logger = SessionRegistry.getSession(loggingConfig.clientKey);
                                if (logger != null) {
                                    logger.flush();
                                }
                            }
                        } else {
                            ClientConfig loggingConfig = SessionRegistry.currentConfig;
                            if (loggingConfig != null) {
                                AbstractLogger logger = SessionRegistry.getSession(loggingConfig.clientKey);
                                if (logger != null) {
                                    logger.resetLogs(false, false);
                                }
                            }
                        }
                    }
                    // A successful export clears Pending_Export, so connectivityReceiver stops
                    // starting an immediate export timer on network changes.
                    ConfigStore2.putBoolean(SdkState.context, "Pending_Export", false);
                    ThrottlingHistory.purgeOldHistoricals();

                    // Insertion was disabled for this export, so the receivers are registered
                    // again before insertion resumes; a registration failure is logged and
                    // insertion is still enabled.
                    if (disableDBInsertionAfterExport) {
                        try {
                            setUpReceivers();
                        }
                        catch (Exception e) {
                            ErrorLogger.logErrorMessage("AutomatedCollection", "Exception: " + e.toString(), null);
                        }
                        enableDbInsertion();
                    }

                    // The time is stored in the multi-SDK preferences file, and only after a
                    // successful export.
                    long currentTime = System.currentTimeMillis();
                    PreferenceStore.putPrefString(SdkState.context, PreferenceStore.getMultiSdkPrefsFileName(SdkState.context),
                                    "LAST_RUNNING_SDK_BEHAVIOR_TIME", String.valueOf(currentTime));
                } else {
                    ErrorLogger.logDebug("AutomatedCollection", "receiver: Export failed");

                    // On failure insertion is re-enabled in every case, but receivers are
                    // re-registered only when they were shut down for the export.
                    if (disableDBInsertionAfterExport) {
                        try {
                            setUpReceivers();
                        }
                        catch (Exception e) {
                            ErrorLogger.logErrorMessage("AutomatedCollection", "Exception: " + e.toString(), null);
                        }
                    }
                    enableDbInsertion();
                }

                // Only an export that left insertion enabled may ask, through the tusdk_5 extra,
                // for a fresh connection row marked as exporting.
                if (!disableDBInsertionAfterExport) {
                    if (intent.getBooleanExtra("tusdk_5", false)) {
                        checkIfShouldInsertConnectionInfo(System.currentTimeMillis(), null,
                                false, false, true);
                    }
                }

                SessionRegistry.getSession(SdkState.deploymentKey).resetLogs(true, true);
            }
            catch (Exception e) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Error export receiver.", e);
            }
        }
    };

    /***** Handles the app level connectivity change broadcasts. *****/
    public static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Handles the app-level connection-change broadcast built from tusdk_ extras. It drops
        // out-of-order broadcasts, pauses insertion and tests, then inserts a connection row and
        // manages the export timer. The first broadcast after a start marks the start of
        // collection; a repeat of the same Intent only resumes insertion. Nothing is inserted
        // while archiving.
        @Override
        public void onReceive(Context context, Intent intent) {

            // isTimeValid already stops the SDK when the clock is invalid, so this receiver only
            // needs to return.
            if (!isTimeValid()) {
                return;
            }

            // When setSubscriptionId returns true for the data SIM's subscription id, the locator
            // is reset and its callbacks are unregistered and then registered again, in that
            // order.
            if (ServiceLocator2.getInstance().setSubscriptionId(
                    PreferenceStore.getSdkSettings(SdkState.context).dataSim.subscriptionId)) {

                ServiceLocator2.getInstance().reset();
                ServiceLocator2.getInstance().unregisterCallbacks();
                ServiceLocator2.getInstance().registerCallbacks();
            }

            // Every connection field arrives as an extra; absent int and long extras read as 0
            // through the Bundle defaults, and absent string extras as null.
            Bundle extras = intent.getExtras();

            int dbConnid = extras.getInt("tusdk_29");
            String dbConnType = extras.getString("tusdk_32");
            NetworkType3 connection = NetworkType3.fromRepNumber(extras.getInt("tusdk_8", 0));
            long curTime = extras.getLong("tusdk_9", 0);
            long cellId = extras.getLong("tusdk_23");
            int cellRxPackets = extras.getInt("tusdk_22");
            String deviceIp = extras.getString("tusdk_20");
            String deviceInfo = extras.getString("tusdk_28");
            long lastIpChange = extras.getLong("tusdk_21", 0);
            long simPosChange = extras.getLong("tusdk_16", 0);
            String privateIpAddress = extras.getString("tusdk_25");
            String publicIpAddress = extras.getString("tusdk_24");
            int vpn = extras.getInt("tusdk_30");
            int secCell = extras.getInt("tusdk_27");
            int tetherSetting = extras.getInt("tusdk_26");
            int b2b = extras.getInt("tusdk_31");
            int dbMCC = extras.getInt("tusdk_17");
            int dbMNC = extras.getInt("tusdk_18");
            int dbPSC = extras.getInt("tusdk_19");
            int airPlaneState = extras.getInt("tusdk_33");
            String dbTechMode = extras.getString("tusdk_35");
            String isDataRoaming = extras.getString("tusdk_36");
            int chargingState = extras.getInt("tusdk_34");
            int isRadioSwitching = extras.getInt("tusdk_37");
            int isFDMToggle = extras.getInt("tusdk_38");
            String wifiCenterFreq0 = extras.getString("tusdk_51");
            String wifiCenterFreq1 = extras.getString("tusdk_52");
            int wifiChannelWidth = extras.getInt("tusdk_50");
            String extraNetworkFields = extras.getString("tusdk_53");
            String wifiMode = extras.getString("tusdk_54");
            String listeningKey = extras.getString("tusdk_55");
            int extraAppStates = extras.getInt("tusdk_56");
            String location = extras.getString("tusdk_57");
            int displayBrightness = extras.getInt("tusdk_58");
            int displayState = extras.getInt("tusdk_59");
            int displayVolume = extras.getInt("tusdk_60");
            String virtualDevice = extras.getString("tusdk_61");
            int callStatus = extras.getInt("tusdk_62");

            ConnectionDetails connection_record = new ConnectionDetails(connection, dbConnid, dbConnType, curTime,
                    cellId, cellRxPackets, deviceIp, deviceInfo, lastIpChange,
                    simPosChange, privateIpAddress, publicIpAddress,
                    vpn, secCell, tetherSetting, b2b, dbMCC, dbMNC,
                    dbPSC,
                    airPlaneState, dbTechMode, isDataRoaming,
                    chargingState, isRadioSwitching, isFDMToggle,
                    wifiCenterFreq0, wifiCenterFreq1,
                    wifiChannelWidth, extraNetworkFields,
                    wifiMode, listeningKey,
                    extraAppStates, location,
                    displayBrightness, displayState, displayVolume, virtualDevice,
                    callStatus);

            // Broadcasts whose start time is older than the newest one seen are discarded; an
            // equal or newer time advances SdkState.lastTime. Example: with lastTime 5000 a
            // broadcast at 4000 is dropped, and one at 6000 sets lastTime to 6000.
            if (SdkState.lastTime > connection_record.startTimeMillis) {
                return;
            } else {
                SdkState.lastTime = connection_record.startTimeMillis;
            }

            // During an archive the broadcast is ignored without pausing insertion, since
            // ArchiveRunnable pauses insertion itself.
            try {
                /**** Exit the method if an archive is already in progress.  ****/
                if (SdkState.archivingInProgress) {
                    return;
                }
                else {
                    // Insertion and running tests are paused before deciding what to insert; this
                    // receiver itself re-enables insertion only on the repeated-Intent path below.
                    disableDbInsertion();
                }

                // After the first broadcast of this run, only a new Intent instance leads to an
                // insert. The first broadcast always inserts with isStartOfNAT true and starts the
                // export timer without the immediate flag.
                if (connectionInitialized) {

                    if (lastConnectivityIntent != intent) {
                        lastConnectivityIntent = intent;
                        ErrorLogger.logDebug("AutomatedCollection",
                                        "CONNECTION has changed to " + connection_record.networkType.name()+ " (NAT)");
                        // For a real network type an immediate export timer starts when the type
                        // is allowed, an export is pending and the last export did not fail. NONE
                        // and UNKNOWN connections are still recorded but never start an export.
                        if (connection_record.networkType != NetworkType3.NONE &&
                                connection_record.networkType != NetworkType3.UNKNOWN) {
                            try {
                                if (TUUtilityFunctions.isNetworkTypeAllowed(connection_record.networkType) && ConfigStore2.getBoolean2(SdkState.context, "Pending_Export") && !ConfigStore2.getBoolean2(SdkState.context, "LAST_EXPORT_FAILED")) {
                                    startExportTimer(false, true);
                                }
                                checkIfShouldInsertConnectionInfo(connection_record.startTimeMillis, connection_record,false,
                                        false, false);
                            } catch (Exception e) {
                                ErrorLogger.logErrorThrowable("AutomatedCollection", "Error in handleLiveDataConnection",
                                                e);
                            }
                        } else {
                            checkIfShouldInsertConnectionInfo(connection_record.startTimeMillis, connection_record,
                                    false, false, false);
                        }
                    } else {
                        lastConnectivityIntent = intent;
                        enableDbInsertion();
                    }
                } else {
                    connectionInitialized = true;
                    checkIfShouldInsertConnectionInfo(connection_record.startTimeMillis, connection_record,
                            true, false, false);
                    startExportTimer(false, false);
                }
            } catch (Exception ex) {
                ErrorLogger.logAtLevel(190, "AutomatedCollection", "Error in Connectivity Receiver onReceive",
                                ex);

            }
        }
    };

    /**
     * Receives configuration-refresh results, and acts only when turnOffBackgroundCollection is
     * set in the current configuration. An invalid signature while running stops the SDK fully; a
     * successful download applies the new configuration and restarts when it changed or a download
     * was pending; a failed download restarts only a stopped SDK.
     */
    public static BroadcastReceiver dscRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                /**** Check if the download was successful ****/
                Bundle extras = intent.getExtras();
                // A broadcast without extras carries no result and is ignored.
                if (extras == null) {
                    ErrorLogger.logDebug("AutomatedCollection",
                                    "DSC receiver: intent extras is null. Skipping.");
                    return;
                }

                boolean configWasDownloaded = extras.getBoolean("TU: DOWNLOAD_DSC_SUCCESS");
                boolean prevConfigSameAsNew = extras.getBoolean("TU: UNCHANGED_CONFIGURATION");
                boolean isSignatureInvalid = extras.getBoolean("SIGNATURE_FAILURE");

                ErrorLogger.logDebug("AutomatedCollection", String
                                .format(Locale.ENGLISH,
                                        "DSC receiver: SUCCESS: %b, Same Signatures: %b, Invalid Sig: %b",
                                        configWasDownloaded, prevConfigSameAsNew, isSignatureInvalid));
                if(SdkState.getConfig().turnOffBackgroundCollection) {
                    if(isSignatureInvalid && SdkSettings.running) {
                        ErrorLogger.logWarning("AutomatedCollection", String
                                .format(Locale.ENGLISH,
                                        "DSC is likely signed with invalid signature: %b",
                                        isSignatureInvalid));
                        stop(true, true);
                        return;
                    }
                    // setUpNatConfiguration runs for every successful download; the restart is
                    // skipped only when the configuration is unchanged and no start is waiting on
                    // it.
                    if (configWasDownloaded) {
                        Context ctx = SdkState.context;
                        ErrorLogger.logDebug("TNAT_SDK_ConfigurationContainer", "RESTART APP WITH NEW CONFIG");
                        ConfigurationContainer.setUpNatConfiguration(ctx, prevConfigSameAsNew);
                        if (!prevConfigSameAsNew || dscDownloadPending) {
                            ConfigurationContainer.restartSdk();
                        }
                    } else {
                        // A failed download restarts the SDK only when it is not running; a
                        // running SDK keeps its current configuration.
                        if (!SdkSettings.running) {
                            ConfigurationContainer.restartSdk();
                        }
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Error receiving DSC", e);
            } catch (InternalError ie) {
                ErrorLogger.logErrorMessage("AutomatedCollection", "InternalError while updating DSC config", ie.toString());
            }
        }
    };

    /**
     * Handles the deployment-key check result carried as a serializable KeyRequest in tusdk_13. An
     * invalid key may schedule a delayed retry and return early. Otherwise the receiver
     * unregisters itself, records the check time, and then stops the SDK, handles a reactivated
     * key, or resets retry state and runs setUpNat when the SDK is not already running. A missing
     * result resets the initializing preference and returns.
     */
    public static BroadcastReceiver keyCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any key result ends the wait for a configuration download, so startNat is no longer
            // held back.
            dscDownloadPending = false;
            // The receiver may fire before setUpNat has stored a context, so the application
            // context is taken from the receiver's own context.
            if (SdkState.context == null) {
                SdkState.context = c.getApplicationContext();
            }

            try {
                KeyRequest returnedKeyReq = (KeyRequest) intent.getExtras().getSerializable("tusdk_13");

                if (returnedKeyReq == null) {
                    PreferenceStore.setInitializingSdkPref(SdkState.context, -1);
                    return;
                }

                boolean keyValid = Boolean.valueOf(returnedKeyReq.isValid);
                boolean shouldStop;
                boolean shouldBack;

                // For an invalid key checkDeploymentKey runs again for the returned key; it can
                // itself stop the SDK when a recently checked key is still expired. The expired
                // and reactivated flags are read afterwards, so they reflect that call.
                if (!keyValid) {
                    Bundle tokenBundle = checkDeploymentKey(SdkState.context, returnedKeyReq.deploymentKey);
                    shouldStop = DeploymentKeyManager.isKeyExpired(SdkState.context);
                    shouldBack = DeploymentKeyManager.isKeyReactivated(SdkState.context);

                    // A check is still wanted and the key is not expired. While getRetryAttempts
                    // reports fewer than 2, a retry is scheduled after retryDelays indexed by the
                    // attempt, or with no delay from index 2 on. The receiver stays registered to
                    // get the retry's result.
                    if (tokenBundle.getBoolean("TNAT: SHOULD_CHECK")) {
                        if(!shouldStop) {
                            int retryAttempts = SDKStandard.getRetryAttempts(SdkState.context);
                            int[] retryDelays = SDKStandard.retryDelays;
                            if (retryAttempts < 2) {
                                try {
                                    int attemptNumber = SDKStandard.toAttemptIndex(returnedKeyReq.attempt);
                                    long timeInterval = (attemptNumber < 2) ? retryDelays[attemptNumber] : 0L;
                                    HandlerProvider.postTaskDelayed(new TokenRetryTask(returnedKeyReq),
                                            timeInterval);
                                } catch (Exception e) {
                                    ErrorLogger.logErrorThrowable("TNAT_SDK_Token_Check", "Error in DK check retry.", e);
                                }
                                return;
                            }
                        }
                        // Retries are used up or the key is expired: retry bookkeeping and the
                        // initializing preference are reset, and the SDK state is stored as
                        // NOT_STARTED.
                        PreferenceStore.putPrefString(SdkState.context, (String) null, "GetDKFromKeyRetryAttempts", "0");
                        DeploymentKeyManager.lastKey = "";
                        PreferenceStore.setInitializingSdkPref(SdkState.context, -1);
                        DeploymentKeyManager.retryScheduled = false;
                        ConfigStore2.putString(SdkState.context, "tut_sdk_state", "NOT_STARTED");
                    }
                } else {
                    shouldStop = false;
                    shouldBack = false;
                }

                // Unregistered here, after the retry branch has returned, so a pending retry still
                // finds the receiver registered; failures to unregister are ignored.
                try {
                    if(keyCheckReceiverRegistered) {
                        BroadcastManager.getInstance(SdkState.context)
                                .unregisterReceiver(keyCheckReceiver);
                        keyCheckReceiverRegistered = false;
                    }
                } catch(Exception e) {
                }

                // Update the last DK check
                if(Boolean.valueOf(returnedKeyReq.isValid) || shouldStop) {
                    // The check time is stored only for a valid key or a stop; checkDeploymentKey
                    // uses it to skip repeat checks of an expired key within 24 hours.
                    ConfigStore2.putLong(SdkState.context, "LAST_DK_CHECK_TIME_PREFERENCE",
                            System.currentTimeMillis());
                }

                /**** Stop SDK if necessary ****/
                if (shouldStop) {
                    // An enabled SDK goes through stop, which clears SdkSettings.enabled and drops
                    // SdkState.context, so the status broadcast below uses the receiver's own
                    // application context.
                    if(SdkSettings.enabled) {
                        stop(false, true);
                    } else {
                        TUUtilityFunctions.stopSdk(SdkState.context, false);
                    }
                    sendStartStatus(c.getApplicationContext(), Boolean.valueOf(returnedKeyReq.isValid), false);
                } else if (shouldBack) {
                    // Reactivated key: the flag is cleared first. A required restart is announced
                    // with a status broadcast; otherwise an enabled SDK is stopped with cleanup
                    // but without exiting.
                    DeploymentKeyManager.setKeyReactivated(SdkState.context, false);
                    if(returnedKeyReq.restartRequired) {
                        sendStartStatus(SdkState.context, Boolean.valueOf(returnedKeyReq.isValid), false);
                    } else if(!returnedKeyReq.restartRequired && SdkSettings.enabled) {
                        stopNat(false, true,
                                false, false);
                    }
                } else if (!Boolean.valueOf(returnedKeyReq.isValid)
                        && DeploymentKeyManager.getExpiryTime(SdkState.context) == 0) {
                    // An invalid key whose stored expiry time is 0 is treated like an expired one
                    // and stops the SDK the same way.
                    if(SdkSettings.enabled) {
                        stop(false, true);
                    } else {
                        TUUtilityFunctions.stopSdk(SdkState.context, false);
                    }
                    sendStartStatus(c.getApplicationContext(), Boolean.valueOf(returnedKeyReq.isValid), false);
                } else {
                    // Valid key, or invalid key with a non-zero expiry: retry state is cleared. If
                    // the SDK is not yet running, a cache is created and unset export timestamps
                    // are seeded with now, so the first export interval is measured from this
                    // start; setUpNat then continues the start.
                    PreferenceStore.putPrefString(SdkState.context, (String) null, "GetDKFromKeyRetryAttempts", "0");
                    DeploymentKeyManager.lastKey = "";
                    DeploymentKeyManager.retryScheduled = false;
                    if (SdkSettings.running) {
                        return;
                    }
                    SdkState.cache = new Cache(SdkState.context);

                    long currentTime = System.currentTimeMillis();
                    long lastExport = ConfigStore2.getLong2(SdkState.context, "Last_Export_Time");
                    if (lastExport == 0) {
                        ConfigStore2
                                .putLong(SdkState.context, "Last_Export_Time", currentTime);
                    }
                    long lastExportAttempt = ConfigStore2.getLong2(SdkState.context, "Last_Export_Attempt");
                    if (lastExportAttempt == 0) {
                        ConfigStore2
                                .putLong(SdkState.context, "Last_Export_Attempt", currentTime);
                    }

                    setUpNat(SdkState.context);
                }
            } catch (Exception e) {
                ExceptionLogger.logWithMessage(e, new StringBuilder().append("Exception in DK check receiver."),
                        LogLevel.ERROR.high, "AutomatedCollection", e);
            }
        }
    };

    /**
     * Pending high-priority start request, stored by highPriorityStartReceiver when this SDK must
     * stop first. stopNat forwards it with sendHighPriorityStartRequest after a stop with both
     * cleanup and exit, then clears key and value; the flag is not cleared.
     */
    public static String pendingStartKey = null;
    public static String pendingStartValue = null;
    public static boolean pendingStartFlag = false;

    /**
     * Receives a start request aimed at this app's package. It unregisters itself and the
     * lifecycle callbacks, stores the request, and then either stops a running SDK so that stopNat
     * forwards the request, or forwards it at once.
     */
    public static BroadcastReceiver highPriorityStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String pkgName = intent.getStringExtra("tusdk_49");
                // tusdk_49 carries a package name; requests for any other package are ignored.
                if(pkgName == null || !pkgName.equals(context.getPackageName())) {
                    return;
                }
                unregisterHighPriorityReceiver();
                PermissionChecker.unregisterCallbacks(context, SdkState.getLifecycleCallbacks());

                pendingStartKey = intent.getStringExtra("tusdk_46");
                pendingStartValue = intent.getStringExtra("tusdk_47");
                setPendingStartFlag(intent.getBooleanExtra("tusdk_48", false));
                // Only an enabled and running SDK is stopped first, with cleanup and exit set, so
                // the pending request is forwarded at the end of stopNat.
                if(SdkSettings.enabled && SdkSettings.running) {
                    stopNat(false, true, true, false);
                } else {
                    sendHighPriorityStartRequest(pendingStartKey, pendingStartValue, pendingStartFlag, context);
                    pendingStartKey = null;
                    pendingStartValue = null;
                }
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Error during in onReceive of highPrioritySDKStartRequestReceiver.", ex);
            }
        }
    };

    /***** Listens for the archiving completed broadcast. *****/
    public static BroadcastReceiver archiveCompleteReceiver = new BroadcastReceiver() {
        // Handles the completion of ArchiveRunnable. The receiver unregisters itself and clears
        // the archiving flag. Unless the archive was skipped because an export was running, it
        // reinserts the device row and a connection row marked as archiving, so collection
        // restarts on the emptied database.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ErrorLogger.logDebug("AutomatedCollection", "Archiving completed BC received");
                unregisterArchiveReceiver();

                ConfigStore2.setArchivingInProgress(SdkState.context, false);

                boolean exportIsPending = intent.getBooleanExtra("TNAT: EXPORT_IS_PENDING", false);

                if (!exportIsPending) {
                    long currentTime = System.currentTimeMillis();
                    insertDeviceInfoIfNeeded(TUUtilityFunctions.millisToSeconds(currentTime));
                    checkIfShouldInsertConnectionInfo(currentTime, null, false, true,
                            false);
                }
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Error in archive complete receiver.", ex);

            }
        }
    };

    /**
     * Used below API 23, with at most one check per window as isScreenCheckDue decides. The check
     * time is saved before comparing, so a later screen-on inside the window does nothing even
     * when no update was inserted.
     */
    public static BroadcastReceiver screenOnReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (AutomatedCollection.isScreenCheckDue()) {
                            long currentTime = System.currentTimeMillis();
                            ConfigStore2.putLong(SdkState.context,
                                    "SCREEN_CHECK_TIME_PREF", currentTime);

                            if (!isConnectionTheSame()) {
                                insertConnectionUpdate();
                            }

                        }
                    } catch (Exception ex) {
                        ErrorLogger.logErrorThrowable("AutomatedCollection", "Error in screenOnDetectionReceiver.", ex);
                    }
                }
            };

    /**
     * Used from API 23 on, for device idle mode changes; unlike the screen receiver it has no rate
     * limit and inserts whenever isConnectionTheSame reports a change.
     */
    public static BroadcastReceiver deviceIdleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(!isConnectionTheSame()) {
                    insertConnectionUpdate();
                }
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Error in DeviceIdleDetectorRunnable.", ex);
            }
        }
    };

    /**
     * Sets and returns the flag so the call can be used inline; stopNat and
     * highPriorityStartReceiver read the value when forwarding a request.
     */
    public static boolean setPendingStartFlag(boolean value) {
        pendingStartFlag = value;
        return value;
    }

    /***** Archives the collected data when the stored device info no longer matches the device.
     ***** Returns true if archiving or clearing was started. *****/
    public static boolean handleDeviceChange(long currentTime) {
        // The oldest device row by _id is read into a Bundle. If the table is empty, the database
        // is absent or the query fails, deviceData stays null and the method reports no change.
        String deviceTable = DeviceRecord.deviceType;
        Bundle deviceData = null;
        if (!DatabaseUtils.isTableEmpty(deviceTable)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = SdkState.getDatabase();
                if (database != null) {
                    cursor = database.rawQuery("SELECT UID, D3, TD12, TD14, TD16, TD17, TD24, TD21, TD26, TD27, TD54 FROM "
                            + deviceTable + " ORDER BY _id ASC LIMIT 1", new String[0]);
                    // Column indices come from getColumnIndex, so the SELECT list above and these
                    // reads must name the same columns.
                    if (cursor != null && cursor.moveToFirst()) {
                        Bundle row = new Bundle();
                        row.putString("UID", cursor.getString(cursor.getColumnIndex("UID")));
                        row.putString("D3", cursor.getString(cursor.getColumnIndex("D3")));
                        row.putString("TD14", cursor.getString(cursor.getColumnIndex("TD14")));
                        row.putLong("TD12", cursor.getLong(cursor.getColumnIndex("TD12")));
                        row.putString("TD16", cursor.getString(cursor.getColumnIndex("TD16")));
                        row.putString("TD17", cursor.getString(cursor.getColumnIndex("TD17")));
                        row.putString("TD24", cursor.getString(cursor.getColumnIndex("TD24")));
                        row.putInt("TD21", cursor.getInt(cursor.getColumnIndex("TD21")));
                        row.putString("TD26", cursor.getString(cursor.getColumnIndex("TD26")));
                        row.putString("TD27", cursor.getString(cursor.getColumnIndex("TD27")));
                        row.putString("TD54", cursor.getString(cursor.getColumnIndex("TD54")));
                        deviceData = row;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("TNAT_DBTABLE_Device", "Error getting data from DB", e);
            } finally {
                DatabaseLimitManager.closeCursor(cursor);
            }
        }

        if (deviceData == null) {
            return false;
        }

        Context context = SdkState.context;
        String userUid = UserIdProvider.getUserUid(context);
        String productduidtudid = DeviceInfo2.getDeviceId(context);
        // uid is the user uid when one exists, else the device id. The user counts as the same
        // only when the stored UID equals the device id and no different user uid is set.
        String uid = userUid == null ? productduidtudid : userUid;
        String tableName = DeviceRecord.deviceType;

        // Every stage below must match for the method to return false; any mismatch falls through
        // to clearing or archiving. The isTableEmpty tests re-read the table, so a table emptied
        // meanwhile counts as unchanged.
        boolean sameUser = DatabaseUtils.isTableEmpty(tableName)
                || (productduidtudid.equals(deviceData.getString("UID")) && productduidtudid.equals(uid));
        if (sameUser) {
            // installAppConfig, loaded by setUpNat with the default -16384, must equal the stored
            // TD54 value.
            boolean sameInstall = DatabaseUtils.isTableEmpty(tableName)
                    || SdkState.installAppConfig.equals(deviceData.getString("TD54"));
            if (sameInstall) {
                Context simContext = SdkState.context;
                try {
                    TelephonyManager manager = ServiceLocator2.getInstance().getTelephonyManager();
                    // SIM info is refreshed before comparing; if telephony is unavailable, the
                    // previous SIM info is used.
                    PreferenceStore.getSdkSettings(simContext).refreshSimInfo(manager);
                } catch (TelephonyUnavailableException e) {
                }
                SimInfo simConfig = PreferenceStore.getSdkSettings(simContext).dataSim;
                boolean simChanged;
                // mcc and mnc both -16384, or both -32768, skip the SIM comparison and count as
                // unchanged. Otherwise the stored TD24 value must equal the SIM manager's summary,
                // with "[]" used when phoneCount is -32768 or the summary is null.
                if (simConfig.mcc.equals("-16384") && simConfig.mnc.equals("-16384")
                        || simConfig.mcc.equals("-32768") && simConfig.mnc.equals("-32768")) {
                    simChanged = false;
                } else {
                    String gmt_offset = deviceData.getString("TD24");
                    SimManager simManager = PreferenceStore.getSdkSettings(simContext);
                    String cellTowers;
                    if (simManager.phoneCount == -32768 || (cellTowers = simManager.summary) == null) {
                        cellTowers = "[]";
                    }
                    simChanged = !gmt_offset.equals(cellTowers);
                }
                if (!simChanged) {
                    Context deviceContext = SdkState.context;
                    String storedIdentifier = deviceData.getString("TD14");
                    String identifier = AppVersion.getAppVersion(SdkState.context);
                    boolean deviceUnchanged;
                    // A sentinel "-32768" identifier matches any stored identifier; every other
                    // field is read as the device insert reads it and must match exactly.
                    if ((identifier.equals("-32768") || identifier.equals(storedIdentifier))
                            && deviceData.getString("D3").equals(DeviceInfo2.getOsVersion())
                            && deviceData.getString("TD16").equals(DeviceInfo2.getDeviceId(deviceContext))
                            && deviceData.getString("TD17").equals(DeviceInfoUtils.getAuthToken())
                            && deviceData.getLong("TD12") == DeviceMetrics.getStorageSizes(deviceContext)[0]
                            && deviceData.getInt("TD21") == DeviceInfoUtils.getNetworkType(deviceContext)) {
                        String userAgent = deviceData.getString("TD26");
                        deviceUnchanged = userAgent.equals(System.getProperty("http.agent"));
                    } else {
                        deviceUnchanged = false;
                    }
                    // The final gate also requires the configuration's dataUsageKey to equal TD27;
                    // only then does the method return false and collection continue unchanged.
                    if (deviceUnchanged && SdkState.getConfig().dataUsageKey.equals(deviceData.getString("TD27"))) {
                        return false;
                    }
                }
            }
        }

        // From here a change was detected. With an empty QoS table there is nothing to archive, so
        // the database is cleared in place, with insertion paused first, and fresh device and
        // connection rows are inserted at once; the connection row is marked as archiving.
        Context archiveContext = SdkState.context;
        if (DatabaseUtils.isTableEmpty(DbTableNames.qosTable)) {
            ErrorLogger.logErrorMessage("AutomatedCollection", "CLEARING DB DUE TO MISSING QOS.", null);
            ErrorLogger.logDebug("AutomatedCollection", "Clearing db.");

            if(!dbInsertionDisabled) {
                disableDbInsertion();
            }
            DatabaseLimitManager.clearDatabase(SdkState.getDatabase());
            ErrorLogger.logDebug("AutomatedCollection", "DB tables cleared.");

            // Device info is inserted before the connection row, because
            // checkIfShouldInsertConnectionInfo runs this check again before it queues its insert.
            insertDeviceInfoIfNeeded(TUUtilityFunctions.millisToSeconds(System.currentTimeMillis()));
            checkIfShouldInsertConnectionInfo(currentTime, null, false, true,
                    false);
        } else {
            boolean exportLock = false;
            // The export tag is checked while holding the NetworkQueue.queue monitor. A queued or
            // running _E_DB export skips the archive, yet the method still returns true so the
            // caller abandons its own work.
            synchronized (NetworkQueue.queue) {
                if (TestQueue.isQueued("_E_DB") || TestQueue.isRunning("_E_DB")) {
                    exportLock = true;
                }
            }
            if (exportLock) {
                ErrorLogger.logErrorMessage("AutomatedCollection", "EXPORT IN PROGRESS - Skipping archiving", null);
            } else {
                // Insertion is re-enabled and the persistent archiving flag set before queueing.
                // ArchiveRunnable pauses insertion again when it runs, and setUpNat clears the
                // database on the next start if the flag is still set.
                enableDbInsertion();
                ConfigStore2.setArchivingInProgress(archiveContext, true);

                if (TestQueue.acceleratedNetworkOperation(new ArchiveRunnable(archiveContext), "_A_DB")) {
                    ErrorLogger.logDebug("AutomatedCollection", "Adding to Queue: _A_DB");
                }
            }
        }

        // Every detected change returns true, whether the database was cleared, an archive was
        // queued, or archiving was skipped for a running export.
        return true;
    }

    /**
     * Starts collection after setUpNat. It stops a running instance first, returns while a
     * configuration download is pending, and checks canStart. It then records itself as the last
     * running SDK, clears the database when a cleanup was left pending, refreshes location,
     * inserts device info, enables insertion and registers the export and screen receivers. Any
     * exception resets SdkSettings.running and stops the SDK.
     */
    public static void startNat(boolean useTaskToGetQOS) {
        try {

            // The key-check state is reset before starting, and a running instance is stopped so
            // start never runs twice; the stop drops the shared context, which the start still needs.
            PreferenceStore.setInitializingSdkPref(SdkState.context, -1);
            if (SdkSettings.running) {
                Context context = SdkState.context;
                stopNat(false, false,
                        false, false);
                SdkState.context = context;
            }
            try {

                // While setUpNat waits on a configuration download the start is skipped;
                // dscRefreshReceiver restarts the SDK once that download succeeds.
                if (dscDownloadPending) {
                    return;
                }

                // canStart may itself stop the SDK, for a pending stop request or an invalid
                // clock, before the stopSdk call here.
                if (!canStart()) {
                    TUUtilityFunctions.stopSdk(SdkState.context, false);
                    return;
                }

                // The id 16 and this class name are stored in the multi-SDK preferences file as
                // the last running SDK.
                PreferenceStore.putPrefString(SdkState.context,
                        PreferenceStore.getMultiSdkPrefsFileName(SdkState.context), "LastRunningSDKIdPref",
                        String.valueOf(16));
                PreferenceStore.putPrefString(SdkState.context,
                        PreferenceStore.getMultiSdkPrefsFileName(SdkState.context),
                        "LastRunningSDKNamePref", AutomatedCollection.class.getName());

                ErrorLogger.logDebug("AutomatedCollection", "Attempting to start NAT");

                SdkSettings.running = true;

                ConfigStore2.putString(SdkState.context, "tut_sdk_state", "STARTED");

                // A cleanup left pending by an earlier export is done before any collection. If
                // clearing fails, the start is abandoned with running reset, rather than
                // collecting into an uncleared database.
                if (ConfigStore2.getBoolean2(SdkState.context, "tut:DB_CLEANUP_PENDING_PREFERENCE")) {
                    try {
                        DatabaseLimitManager.clearDatabase(SdkState.getDatabase());
                        TUUtilityFunctions.deleteTempFiles(SdkState.context, null);
                    } catch (Exception ex) {
                        ErrorLogger.logErrorThrowable("AutomatedCollection", "Cannot clear DB on START. Last Export didn't clear DB!",
                                        ex);
                        SdkSettings.running = false;
                        TUUtilityFunctions.stopSdk(SdkState.context, false);
                        return;
                    }
                    ConfigStore2.putBoolean(SdkState.context, "tut:DB_CLEANUP_PENDING_PREFERENCE", false);
                    ConfigStore2.putBoolean(SdkState.context, "Pending_Export", false);
                }
                if (!SdkState.callbacksRegistered) {
                    PermissionChecker.registerCallbacks(SdkState.context, SdkState.getLifecycleCallbacks());
                }

                SdkState.prefs = new ConfigurationContainer();

                // Without useLocationAvailability, location info is refreshed unconditionally.
                // With it, the refresh needs valid cached coordinates, and when skipLocationCheck
                // parses as true no refresh happens here.
                if(!SdkState.getConfig().useLocationAvailability) {
                    DeviceInfo2.Refresher.refresh(SdkState.context);
                } else {
                    if(!TUUtilityFunctions.parseBoolean(SdkState.getConfig().skipLocationCheck, false)) {
                        Location cacheLocation = new Location("");
                        cacheLocation.setLatitude(CellSystemInfo.latitude);
                        cacheLocation.setLongitude(CellSystemInfo.longitude);
                        if(CellSystemInfo.isValidCoordinate(cacheLocation.getLatitude(), cacheLocation.getLongitude())) {
                            DeviceInfo2.Refresher.refresh(SdkState.context);
                        }
                    }
                }

                //SETUP READY. Set the timestamps and flags
                insertDeviceInfoIfNeeded(TUUtilityFunctions.millisToSeconds(System.currentTimeMillis()));
                // Device info is inserted before insertion is enabled, and the export-complete
                // receiver is registered before any export can be requested below.
                enableDbInsertion();

                if (!exportReceiverRegistered) {
                    ErrorLogger.logDebug("AutomatedCollection", "register Export Complete Receiver");

                    IntentFilter exportFilter = new IntentFilter("tusdk_6");
                    BroadcastManager.getInstance(SdkState.context).registerReceiver(exportCompleteReceiver, exportFilter);
                    exportReceiverRegistered = true;
                }
                registerScreenReceivers();

                if (Build.VERSION.SDK_INT < 23) {
                    PermissionChecker.initialize(SdkState.context);
                }
                // logAnrExits returns at once below API 30.
                AutomatedCollection.logAnrExits(SdkState.context);

                // With useTaskToGetQOS, a QoS-only export is requested instead of registering the
                // receivers here; setUpReceivers is then reached from exportCompleteReceiver when
                // the export's broadcast carries tusdk_4.
                if (useTaskToGetQOS) {
                    exportDb(false, true,
                            false);
                } else {
                    setUpReceivers();
                }
            } catch (Exception ex) {
                SdkSettings.running = false;
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Cannot start SDK!", ex);
                TUUtilityFunctions.stopSdk(SdkState.context, false);
            }
        } catch (Exception ex) {
            SdkSettings.running = false;
            ErrorLogger.logErrorThrowable("AutomatedCollection", "Error during SDK start.", ex);
            TUUtilityFunctions.stopSdk(SdkState.context, false);
        }
    }

    /***** returns the difference between NOW and when the last dsc download would expire. *****/
    public static long getTimeUntilDscExpiry() {

        /**** Get the dsc expiry time. ****/
        long lastExpiryTimestamp = Cache.MetadataStore.getLastUpdateTime(ConfigurationContainer.getConfigState(SdkState.context, false, false).metadataStore).getTime();
        // The time elapsed since the last configuration update goes through millisToSeconds before
        // being subtracted from updateFrequencyMillis. A negative difference is clamped to 0, and
        // setUpNat treats exactly 0 as a download being due.
        long currentTime = System.currentTimeMillis();
        long timeTillExpiry = TUUtilityFunctions.millisToSeconds(currentTime - lastExpiryTimestamp);
        long dscTimePeriodInMs = ConfigurationContainer.updateFrequencyMillis;

        long timeToWait = dscTimePeriodInMs - timeTillExpiry;

        if (timeToWait < 0) {
            return 0;
        } else {
            return timeToWait;
        }
    }

    /***** Inserts a connection record for the current connection. *****/
    public static void insertConnectionUpdate()
    {
        // Builds a connection record for now with the current connection type and passes it to
        // ConnectionTracker.updateConnectionState, unlike checkIfShouldInsertConnectionInfo, which
        // queues the insert itself.
        ConnectionDetails connectionCell = ConnectionTracker.createConnectionInfo(SdkState.context, System.currentTimeMillis(),
                ConnectionInformation.getConnectionType(SdkState.context));
        ConnectionTracker.updateConnectionState(SdkState.context, connectionCell);
    }

    /**
     * Compares the last stored connection row with the current connection; true means no new row
     * is needed. True is returned when no last row exists, for connection types other than Wi-Fi
     * and mobile, and on any exception. A different C0 value, a null WifiInfo or a different SSID
     * give false; for mobile types the result of enoughChanges is returned as is.
     */
    public static boolean isConnectionTheSame() {
        try {

            final Bundle lastConn = ConnectionTable.getLastConnectionInfo();
            if(!lastConn.getBoolean("status", false))
                return true;
            String wifiHexSsid = lastConn.getString("C8");
            String mobileNetOp = lastConn.getString("C6");
            String mobileNetOpCountryIso = lastConn.getString("C1");

            String extraNetworkRadioSettings = lastConn.getString("C7");
            String systemMode = lastConn.getString("TC18");

            String dualStandby = lastConn.getString("TC22");
            String dualSignal = lastConn.getString("TC24");
            String serviceState = lastConn.getString("TC21");
            String airPlane = lastConn.getString("TC19");
            String isDataRoaming = lastConn.getString("TC23");
            String wifiMode = lastConn.getString("C0");
            String location = lastConn.getString("TC32");

            NetworkType3 curConn = ConnectionInformation.getConnectionType(SdkState.context);

            // C0 holds the stored connection type as a number; if Integer.parseInt throws, the
            // catch turns that into true.
            if(Integer.parseInt(wifiMode) != curConn.getRepNumber()) {
                return false;
            }

            switch (curConn) {
                case WIFI:
                case WIFI_ROAMING:
                    final Context context = SdkState.context;
                    final TUWifiManager wifiManager = TUWifiManager.getInstance(context);

                    WifiInfo wifiInfo = null;
                    try {
                        wifiInfo = wifiManager.getWifiInfo();
                    } catch (WifiException ex) {
                        SessionRegistry.logError(LogLevel.WARNING.high,
                                        "AutomatedCollection", "isConnectionTheSame TUWifiManagerException failed to get WifiInfo: " + ex
                                        .getMessage(), ex);
                    }
                    if(wifiInfo == null) {
                        return false;
                    }

                    return ConnectionInformation.getWifiSsid(context, wifiInfo)
                            .equals(wifiHexSsid);
                case MOBILE:
                case MOBILE_ROAMING:
                case CALL_SERVICE_ONLY:
                case CALL_SERVICE_ONLY_ROAMING: {
                    return ConnectionInformation.enoughChanges(SdkState.context,
                            curConn, mobileNetOp, extraNetworkRadioSettings,
                            mobileNetOpCountryIso,
                            systemMode, dualStandby, dualSignal, serviceState, airPlane, isDataRoaming, wifiHexSsid, location);
                }
                default:
                    return true;
            }

        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("AutomatedCollection", "ERROR in isConnectionTheSame.", e);
            return true;
        }
    }

    /**
     * Decides whether the current location is good enough for a test, starting location updates as
     * a side effect. Without a location it returns false. Otherwise the location age must not
     * exceed throughputDownloadTimeout, the accuracy must not exceed throughputUploadTimeout (0
     * disables either limit), and with enableHistoricals the location mode must be 1. Example:
     * timeout 300 and age 400 give false.
     */
    public static boolean isLocationValidForTest() {
        if (!CellSystemInfo.gpsConnected) {
            if (TUUtilityFunctions.canUseLocation(SdkState.context, false)) {
                LocationController.startLocationUpdates(PermissionChecker.isInForeground());
            }
        }
        boolean shouldPerformTest = CellSystemInfo.hasLocation();
        if(!shouldPerformTest) {
            if(!CellSystemInfo.gpsConnected
                    || !CellSystemInfo.networkLocationAvailable) {
                LocationController.startLocationUpdates(PermissionChecker.isInForeground());
            }
            StringBuilder locInfo = new StringBuilder();
            locInfo.append("Location issue! GPS connected:")
                    .append(CellSystemInfo.gpsConnected).append("Lat:")
                    .append(CellSystemInfo.latitude
                    ).append(" Long:")
                    .append(CellSystemInfo.longitude);
            ErrorLogger.logDebug("AutomatedCollection", locInfo.toString());
            return shouldPerformTest;
        } else {
            shouldPerformTest = (SdkState.getConfig().throughputDownloadTimeout == 0 ||
                    SdkState.getConfig().throughputDownloadTimeout >= CellSystemInfo.getLocationAge());
            shouldPerformTest &= (SdkState.getConfig().throughputUploadTimeout == 0 ||
                    !(SdkState.getConfig().throughputUploadTimeout < CellSystemInfo.accuracy));
            shouldPerformTest &= (!SdkState.getConfig().enableHistoricals ||
                    LocationController.getLocationMode() == 1);
            return shouldPerformTest;
        }
    }

    /**
     * Gates a start, in order: a stored deployment key, no kill switch, stored state not STOP, no
     * pending stop request on API above 25 (which stops the SDK), a valid clock (whose failure
     * also stops it), enough storage, and finally handleSdkVersionChange, which may recreate the
     * database on an upgrade or downgrade.
     */
    public static boolean canStart() {
        ArrayList<?> sdkKeys = QosPreferences.getInstance(SdkState.context).getDeploymentKeys();

        boolean hasKey = (sdkKeys != null && !sdkKeys.isEmpty());

        if (!hasKey) {
            return false;
        }

        if(ConfigStore2.getBoolean2(SdkState.context, "tut_Kill_Switch_Activated")) {
            return false;
        }

        if("STOP".equals(ConfigStore2.getSdkState(SdkState.context))) {
            return false;
        }

        if (Build.VERSION.SDK_INT > 25 && SdkSettings.stopRequested) {
            try {
                stop(true, false);
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("AutomatedCollection",
                        "Attempt to stop SDK failed: " + e.getMessage(), e);
            }

            return false;
        }

        if (!isTimeValid()) {
            return false;
        }

        if (!DeviceMetrics.hasSufficientStorage(true, System.currentTimeMillis())) {
            return false;
        }

        return handleSdkVersionChange(false, null);
    }

    /**
     * stopReceivers unregisters this receiver before its receiversRegistered check, so it is
     * removed even when the main receiver group was never registered.
     */
    public static void registerDscReceiver() {
        if (!dscReceiverRegistered) {
            IntentFilter cacheFilter = new IntentFilter(
                    "TU: Configuration_Refreshed");
            BroadcastManager.getInstance(SdkState.context).registerReceiver(dscRefreshReceiver, cacheFilter);
            dscReceiverRegistered = true;
        }
    }

    /**
     * Below API 23 it listens for screen-on, from 23 on for device idle mode changes, both on the
     * HandlerProvider handler thread. Any exception is only logged and leaves the flag false, so a
     * later call tries again.
     */
    public static void registerScreenReceivers() {
        try {
            if (!screenReceiversRegistered) {
                if (Build.VERSION.SDK_INT < 23) {
                    IntentFilter screenFilter = new IntentFilter(
                            "android.intent.action.SCREEN_ON");
                    HandlerProvider.ensureHandler();
                    SdkState.context
                            .registerReceiver(screenOnReceiver, screenFilter, null,
                                    HandlerProvider.handler);
                } else {
                    IntentFilter sleepFilter = new IntentFilter(
                            "android.os.action.DEVICE_IDLE_MODE_CHANGED");
                    HandlerProvider.ensureHandler();
                    SdkState.context.registerReceiver(deviceIdleReceiver, sleepFilter, null,
                            HandlerProvider.handler);
                }
                screenReceiversRegistered = true;
            }
        } catch (Exception e) {
            ErrorLogger.logDebug("AutomatedCollection", "Exception while registering BroadcastReceivers.");
        }
    }

    /**
     * Cancels and purges the current export timer and stores a new Timer in
     * SdkState.backgroundTimer, since a cancelled java.util.Timer rejects new tasks. It returns
     * false on any Throwable, and startExportTimer then schedules nothing.
     */
    public static boolean cancelExportTimer() {
        synchronized (exportTimerLock) {
            try {
                if (SdkState.getTimer() != null) {
                    SdkState.getTimer().cancel();
                    SdkState.getTimer().purge();
                    SdkState.backgroundTimer = new Timer();
                }

                return true;
            } catch (OutOfMemoryError e) {
                return false;
            } catch (InternalError ie) {
                return false;
            } catch (Throwable ex) {
                return false;
            }
        }
    }

    /**
     * Clears periodicTimerRunning first so startPeriodicQosTimer can schedule again, then replaces
     * the cancelled SdkState.timer with a new Timer; every Throwable is swallowed.
     */
    public static void cancelPeriodicQosTimer() {

        synchronized (qosTimerLock) {
            try {
                periodicTimerRunning = false;

                if (SdkState.timer != null) {
                    SdkState.timer.cancel();
                    SdkState.timer.purge();
                    SdkState.timer = new Timer();
                }
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Resets the cached CPU usage to -16384 and, only on API 25 and below, recomputes it on the
     * general executor; on newer levels it stays -16384. Because the task runs asynchronously,
     * readers right after this call still see -16384.
     */
    public static void refreshCpuUsage() {

        SdkState.cpuUsage = -16384;
        if (Build.VERSION.SDK_INT <= 25) {
            try {
                SdkState.getGenExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SdkState.cpuUsage = DeviceMetrics.getCpuUsage();
                    }
                });
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Exception while submitting runnable to executor(CPU1).",
                                ex);
            }
        }
    }

    /**
     * Builds the logging session for the deployment key, filling SdkState.deploymentKey from
     * preferences when it is empty. A null key returns without changing loggingEnabled; any
     * exception marks logging disabled. The client version is fixed at 17, and the location mode
     * is read at setup time.
     */
    public static void setUpLogging()
    {
        try {
            Context context = SdkState.context;

            ErrorLogger.verbose = false;
            if(SdkState.deploymentKey.equals("") &&
                    PreferenceStore
                    .getDeploymentKey(context)
                            != null) {
                SdkState.deploymentKey =
                        PreferenceStore
                                .getDeploymentKey(context);
            }
            String deploymentKey = SdkState.deploymentKey;
            if (deploymentKey == null) {
                return;
            }
            String clientKey = deploymentKey;
            String clientVersion = String.valueOf(17);
            String locationMode = String
                    .valueOf(CellSystemInfo.getLocationMode(context));

            ClientConfig config = new ClientConfig(
                    context, clientKey,
                    clientVersion, locationMode);

            ErrorLogger.logger = SessionRegistry.getOrCreateSession(config);

            SessionRegistry.logSink = new LogEventHandler();
            ErrorLogger.consoleEnabled = false;

            SdkState.loggingEnabled = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            SdkState.loggingEnabled = false;
        }

    }

    /**
     * Applies the stored configuration's meta section. Then, once per receiversRegistered cycle,
     * it registers the wifi scan, connection tracker, app-level connectivity,
     * configuration-refresh and high-priority start receivers, each in its own try so one failure
     * does not block the rest. Finally it starts telephony callbacks, the Wi-Fi manager and
     * location updates.
     */
    public static void setUpReceivers() {

        /**** Setup from DSC ****/
        Cache dscCache = ConfigurationContainer.getConfigState(SdkState.context, false, false);
        // Meta parsing runs on every call, even when the receivers are already registered; a parse
        // failure is logged and registration continues.
        if (!dscCache.isEmpty()) {
            Map<String, String> dscMeta = ConfigurationContainer.loadConfigMap(dscCache, "meta");
            if (dscMeta != null) {
                try {
                    ConfigurationContainer.parseMetaData(dscMeta, dscCache, true);
                } catch (Exception ex) {
                    ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_SDK_ConfigurationContainer",
                            "Error in setUpNATConfiguration()", ex);
                }
            }
        }

        ErrorLogger.logDebug("AutomatedCollection", "Setting up receivers and listeners");

        if (!receiversRegistered) {
            try {
                ErrorLogger.logDebug("AutomatedCollection", "register receivers ");
                /**** Register receivers ****/
                if(SdkState.getConfig().enableEthernetAsWifi) {
                    // The wifi scan receiver is created once with the current time and then
                    // reused; stopReceivers unregisters it under the same enableEthernetAsWifi
                    // condition.
                    if(SdkState.wifiScanReceiver == null) {
                        SdkState.wifiScanReceiver = new Logger(System.currentTimeMillis());
                    }
                    if(SdkState.wifiScanReceiver != null) {
                        IntentFilter wifiScanFilter = new IntentFilter(
                                "android.net.wifi.SCAN_RESULTS");
                        HandlerProvider.ensureHandler();
                        SdkState.context
                                .registerReceiver(SdkState.wifiScanReceiver, wifiScanFilter, null,
                                        HandlerProvider.handler);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.logAtLevel(190, "AutomatedCollection", "Error in registering wifi scan receiver",
                                ex);
            }

            try {
                ConnectionTracker.register(SdkState.context, SdkState.getConfig().useLocationAvailability);
            } catch (Exception ex) {
                ErrorLogger.logAtLevel(190, "AutomatedCollection", "Error in registering Utilities connectivity receiver",
                                ex);
            }

            try {
                /**** Listen for network changes ****/
                if (!connectivityReceiverRegistered) {
                    IntentFilter connectionFilter = new IntentFilter(
                            "tusdk_7");
                    BroadcastManager.getInstance(SdkState.context)
                            .registerReceiver(connectivityReceiver, connectionFilter);
                    connectivityReceiverRegistered = true;
                }
            } catch (Exception ex) {
                ErrorLogger.logAtLevel(190, "AutomatedCollection",
                                "Error in registering app level connectivity change receiver",
                                ex);
            }

            try {
                registerDscReceiver();

            } catch (Exception ex) {
                ErrorLogger.logAtLevel(190, "AutomatedCollection", "Error in dsc refresh receiver", ex);
            }

            // Set after the four registration steps, whatever their individual outcomes.
            receiversRegistered = true;

            if (!highPriorityReceiverRegistered) {
                try {

                    ErrorLogger.logDebug("AutomatedCollection", "REG: High priority SDK receiver");
                    /**** Add high priority SDK start request receiver ****/
                    IntentFilter highPriResultFilter = new IntentFilter("tusdk_44"
                    );

                    HandlerProvider.ensureHandler();
                    // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so
                    // broadcasts from other apps are not delivered to it.
                    if (Build.VERSION.SDK_INT >= 33) {
                        SdkState.context
                                .registerReceiver(highPriorityStartReceiver, highPriResultFilter, null,
                                        HandlerProvider.handler, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        SdkState.context
                                .registerReceiver(highPriorityStartReceiver, highPriResultFilter, null,
                                        HandlerProvider.handler);
                    }
                    highPriorityReceiverRegistered = true;
                } catch (Exception ex) {
                    ErrorLogger.logAtLevel(190, "AutomatedCollection",
                                    "Error in registering receiver", ex);
                }
            }

            ServiceLocator2.getInstance().registerCallbacks();
            TUWifiManager.getInstance(SdkState.context);
            LocationController.startLocationUpdates(PermissionChecker.isInForeground());

        }
    }

    /**
     * Reverses disableDbInsertion: it clears the insertion and stop flags, re-enables the network
     * queue and starts its worker. TestRunState.qosDisabled is left as it is.
     */
    public static void enableDbInsertion() {
        dbInsertionDisabled = false;
        SdkStopFlag.stopped = false;
        NetworkQueue.enabled.set(true);
        NetworkQueueWorker.start();
    }

    /**
     * Pauses collection: it sets the insertion and stop flags, disables the network queue, stops
     * all running measurements and cancels queued tests under the _TP, _SR, _V and _TR tags.
     * Export and archive tags are not cancelled, so those operations keep their place in the
     * queue.
     */
    public static void disableDbInsertion() {
        dbInsertionDisabled = true;
        NetworkQueue.enabled.set(false);
        SdkStopFlag.stopped = true;
        //stop all possible measurements
        TestRunState.stopAll(true);

        TestQueue.cancel("_TP");
        TestQueue.cancel("_SR");
        TestQueue.cancel("_V");
        TestQueue.cancel("_TR");
    }

    /**
     * Unregisters in a fixed order: the configuration-refresh and key-check receivers regardless
     * of receiversRegistered; then, only when it is set, the export, screen, high-priority, wifi
     * scan, tracker, app-level connectivity and archive receivers and the telephony callbacks. An
     * exception outside the inner try blocks is logged and ends the method, leaving the remaining
     * receivers and receiversRegistered unchanged.
     */
    public static void stopReceivers() {
        try {
            if (dscReceiverRegistered && dscRefreshReceiver != null) {
                BroadcastManager.getInstance(SdkState.context)
                        .unregisterReceiver(dscRefreshReceiver);
                dscReceiverRegistered = false;
            }

            try {
                if(keyCheckReceiverRegistered) {
                    BroadcastManager.getInstance(SdkState.context)
                            .unregisterReceiver(keyCheckReceiver);
                    keyCheckReceiverRegistered = false;
                }
            } catch (Exception e) {

            }

            if (receiversRegistered) {

                ErrorLogger.logDebug("AutomatedCollection", "stop receivers  ");
                /**** Unregister Receivers ****/
                if (exportReceiverRegistered) {
                    if (exportCompleteReceiver != null) {

                        ErrorLogger.logDebug("AutomatedCollection", "unregister Export Complete Receiver");
                        BroadcastManager.getInstance(SdkState.context).unregisterReceiver(exportCompleteReceiver);

                        exportReceiverRegistered = false;
                    }
                }

                try {
                    if (screenReceiversRegistered) {
                        if (Build.VERSION.SDK_INT < 23) {
                            SdkState.context.unregisterReceiver(screenOnReceiver);
                        } else {
                            SdkState.context.unregisterReceiver(deviceIdleReceiver);
                        }
                        screenReceiversRegistered = false;
                    }
                } catch (Exception e) {
                    ErrorLogger.logDebug("AutomatedCollection", "Exception while unregistering BroadcastReceivers.");
                }

                unregisterHighPriorityReceiver();

                /**** Wifi Scan ****/
                if(SdkState.getConfig().enableEthernetAsWifi) {
                    if(SdkState.wifiScanReceiver != null) {
                        SdkState.context.unregisterReceiver(SdkState.wifiScanReceiver);
                    }
                }

                /**** Connectivity Change Receiver ****/

                Context context = SdkState.context;

                // After the tracker receiver is unregistered, its cached network type, name,
                // metrics and event time are reset. lastEventTime at -32768 is below any real
                // time, so the first connection insert after a restart refreshes the tracker
                // state.
                if (ConnectionTracker.receiverRegistered) {
                    context.unregisterReceiver(ConnectionTracker.connectivityReceiver);
                    ConnectionTracker.currentNetworkType = NetworkType3.UNKNOWN;
                    ConnectionTracker.lastNetworkName = "-16384";
                    ConnectionTracker.resetMetrics();
                    ConnectionTracker.lastEventTime = -32768;
                    ConnectionTracker.receiverRegistered = false;
                }

                /**** App Level Connectivity Change Receiver ****/
                if (connectivityReceiverRegistered) {
                    if (connectivityReceiver != null) {
                        BroadcastManager.getInstance(SdkState.context)
                                .unregisterReceiver(connectivityReceiver);
                        connectivityReceiverRegistered = false;
                    }
                }
                unregisterArchiveReceiver();

                ServiceLocator2.getInstance().unregisterCallbacks();

                receiversRegistered = false;
            }
        } catch (Exception e) {
            ErrorLogger.logWarning("AutomatedCollection", "Error stopping receivers");
        }
    }

    public static void unregisterArchiveReceiver() {
        if (archiveReceiverRegistered) {
            if (archiveCompleteReceiver != null) {
                BroadcastManager.getInstance(SdkState.context).unregisterReceiver(archiveCompleteReceiver);
                archiveReceiverRegistered = false;
            }
        }
    }

    /**
     * Returns early when nothing is registered; the flag is cleared only after a successful
     * unregister with a context available.
     */
    public static void unregisterHighPriorityReceiver() {
        if (!highPriorityReceiverRegistered) {
            return;
        }
        try {
            if (highPriorityStartReceiver != null && SdkState.context != null) {
                ErrorLogger.logDebug("AutomatedCollection", "UNREG: High priority SDK receiver");
                SdkState.context.unregisterReceiver(highPriorityStartReceiver);
                highPriorityReceiverRegistered = false;
            }
        } catch (Exception ex) {
            ErrorLogger.logErrorThrowable("AutomatedCollection", "Error in UNREGISTERING receiver", ex);
        }
    }

    /**
     * Checks the clock and, when it is invalid, stops the SDK before returning false, so every
     * caller that only asks about validity also triggers a stop. A failed stop is logged, and the
     * method still returns false.
     */
    public static boolean isTimeValid() {
        if (!TUUtilityFunctions.isClockValid()) {
            try {
                stop(false, false);
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Couldnt stop SDK after failed time validation " + ex
                                .getMessage(), ex);
            }
            ErrorLogger.logWarning("AutomatedCollection", "Could not get valid system time: " + String
                            .valueOf(System.currentTimeMillis()));
            return false;
        }

        return true;
    }

    /**
     * Queues a video test only on an allowed network: on Wi-Fi with enableSessionRecording, the
     * Wi-Fi state permission and no Wi-Fi testing restriction, or on mobile with
     * enableExoPlayerMonitor. Wi-Fi that fails the permission or restriction check does not fall
     * back to the mobile branch.
     */
    public static void startVideoTest(long triggeredAtMs, int dbConnId) {
        if(!TUUtilityFunctions.isNetworkTypeAllowed(SdkState.networkClass))
            return;

        if(SdkState.getConfig().enableSessionRecording && ConnectionInformation.isOnWifi(SdkState.context, SdkState.getConfig().wifiTestSetting)) {
            if(TUUtilityFunctions.hasWifiStatePermission && !TUUtilityFunctions.isWifiTestingRestricted(SdkState.context)) {
                TestScheduler.queueVideoTest(triggeredAtMs, dbConnId);
            }
        } else if(SdkState.getConfig().enableExoPlayerMonitor && ConnectionInformation.isOnMobileNetwork(SdkState.context)) {
            TestScheduler.queueVideoTest(triggeredAtMs, dbConnId);
        }
    }

    /**
     * Uses the given context, not SdkState.context, because resumeOnForeground may call it after a
     * stop has cleared SdkState.context.
     */
    public static void registerKeyCheckReceiver(Context context) {
        if (!keyCheckReceiverRegistered) {
            IntentFilter cacheFilter = new IntentFilter(
                    "tusdk_12");
            BroadcastManager.getInstance(context)
                    .registerReceiver(keyCheckReceiver, cacheFilter);
            keyCheckReceiverRegistered = true;
        }
    }

    /***** Sets up the NAT SDK after the deployment key check. *****/
    public static void setUpNat(Context context) {
        // Runs after a passed key check. The deployment key, permission flags and shared context
        // are set before logging, so the session uses the new key. The database is then opened or
        // recreated, version changes are handled and a stale open connection is closed. If any of
        // these fails, tut:DB_FAILURE_PREFERENCE is set, so the next setup recreates the database,
        // and the SDK is stopped.
        try {

            SdkState.deploymentKey = PreferenceStore.getDeploymentKey(context);
            TUUtilityFunctions.hasWifiStatePermission = TUUtilityFunctions
                    .hasPermission(context, "android.permission.ACCESS_WIFI_STATE");
            TUUtilityFunctions.hasNetworkStatePermission = TUUtilityFunctions
                    .hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");

            /**** Initialize TU library objects and variables ****/
            TUUtilityFunctions.initialize(context);
            PermissionChecker.initialize(context);

            SdkState.context = context;

            setUpLogging();

            ErrorLogger.logDebug("AutomatedCollection", "SET UP NAT FOUNDATION shouldAttemptDSCDownload = " + true);

            /**** Setup DB and handle SDK version changes ****/
            boolean dbSetupSuccess = false;
            if (ConfigStore2.getBoolean2(context, "tut:DB_FAILURE_PREFERENCE")) {
                ConfigStore2.putBoolean(context, "tut:DB_FAILURE_PREFERENCE", false);
                dbSetupSuccess = DatabaseUtils.recreateDatabase();
            } else {
                dbSetupSuccess = DatabaseUtils.initializeDatabase(false);
            }

            if (!dbSetupSuccess || !handleSdkVersionChange(false, null) || !closeStaleConnection()) {
                ErrorLogger.logDebug("AutomatedCollection", "Initialize DB/SDK UPGRADE/Connection close failed");

                ConfigStore2.putBoolean(context, "tut:DB_FAILURE_PREFERENCE", true);
                stop(false, false);
                return;
            }

            if (SdkState.settings == null) {
                SdkState.settings = new CellSystemInfo();
            }

            /**** Clear DB if previous archive was unsuccessful ****/
            if (ConfigStore2.getBoolean2(context, "ARCHIVING_IN_PROGRESS")) {
                // A still-set archiving flag means an archive did not finish; the partial database
                // is cleared and the flag reset rather than resuming that archive.
                ErrorLogger.logDebug("AutomatedCollection", "Clearing DB tables due to pending archive flag.");
                DatabaseLimitManager.clearDatabase(SdkState.getDatabase());
                ConfigStore2.setArchivingInProgress(context,false);
            }
            // Both export-failure flags are reset on every setup, so shouldExport can use the
            // regular periodicServerTestFrequency interval again.
            ConfigStore2.putBoolean(context,"LAST_EXPORT_FAILED", false);
            ConfigStore2.putBoolean(context,"FIRST_SUCCESS_EXPORT_AFTER_FAIL", false);

            /**** Setup data collection filters ****/
            String defaultDataCollectionExclusion = PreferenceStore.getPrefString(context, PreferenceStore.getMultiSdkPrefsFileName(context), "com.default.dce");

            // The exclusion preference is a string: null means false, and any other value goes
            // through Boolean.valueOf, so only "true" in any letter case yields true.
            SdkState.dataCollectionExcluded = (defaultDataCollectionExclusion == null) ? false : Boolean
                    .valueOf(defaultDataCollectionExclusion);

            // Read here for handleDeviceChange, which compares it with the stored TD54 value.
            SdkState.installAppConfig = ConfigStore2.getString2(context, "dev_config_r1", "-16384");

            NetworkQueue.enabled.set(true);

            NetworkQueueWorker.start();

            // Only with dynamic configuration enabled: the refresh receiver is registered, and a
            // download is queued when getTimeUntilDscExpiry returns 0; an exception there counts
            // as not due.
            if (ConfigStore2.getBooleanWithDefault(SdkState.context, "TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()", Constants.dynamicConfigDefault)) {
                registerDscReceiver();

                /**** Check DSC expiry ****/
                boolean shouldUpdateDSCConfig = false;

                try {
                    long timeTillExpireMs = getTimeUntilDscExpiry();

                    if (timeTillExpireMs == 0) {
                        shouldUpdateDSCConfig = true;
                    } else {
                        shouldUpdateDSCConfig = false;
                    }
                } catch (Exception e) {
                    shouldUpdateDSCConfig = false;
                }

                /**** Update DSC if expired ****/
                if (shouldUpdateDSCConfig) {
                    ErrorLogger.logDebug("AutomatedCollection", "UPDATE DSC");
                    // LastDSCExpiryTime is reset to 0 before the download task is queued at the
                    // end of the test queue; dscDownloadPending then holds startNat back until the
                    // refresh arrives.
                    PreferenceStore.putPrefString(context, (String) null, "LastDSCExpiryTime",
                                    String.valueOf(0));
                    Context appContext = SdkState.context;
                    ErrorLogger.logDebug("TNAT_SDK_ConfigurationContainer", "DOWNLOAD AND PROCESS DSC");
                    TestQueue.addToEndOfQueue(new DscDownloadTask(appContext), "_DSC");
                    dscDownloadPending = true;
                }
            }

            // didRestart in the status broadcast reports whether a configuration download is
            // pending.
            sendStartStatus(context, true, dscDownloadPending);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logErrorThrowable("AutomatedCollection", "Exception in sdk setup. ", ex);
            try {
                stop(false, false);
            } catch (TUException e) {
                e.printStackTrace();
            }
        }
    }

    /***** Stops NAT if it is currently running *****/
    public static void stop(boolean insertStopTest, boolean cleanup) throws TUException {
        // The lifecycle callbacks are unregistered before stopNat, which here always exits the
        // SDK; a stop test is inserted only when one is asked for and the SDK was running.
        PermissionChecker.unregisterCallbacks(SdkState.context, SdkState.getLifecycleCallbacks());
        stopNat((SdkSettings.running && insertStopTest), cleanup, true,
                false);
    }

    /***** Starts NAT if it is not already running. *****/
    public static void startWithKey(String deploymentKey, Context context, boolean addHttpTimestamp, boolean isSDKOptInFlow) {
        // The context is stored first because the key check and setUpNat read SdkState.context. A
        // set kill switch ends the start at once with a NOT_STARTED status.
        SdkState.context = context;

        ErrorLogger.resetErrorPeriod(System.currentTimeMillis());

        if(ConfigStore2.getBoolean2(context, "tut_Kill_Switch_Activated")) {
            sendStartStatus(context, false, false);
            TUUtilityFunctions.stopSdk(context, false);
            return;
        }

        // The key-check receiver is registered before checkKey, so its result broadcast is not
        // missed.
        registerKeyCheckReceiver(context);
        Bundle tokenBundle = checkDeploymentKey(context, deploymentKey);

        /**** Perform the DK check if the SDK should be stopped/started ****/
        if (tokenBundle.getBoolean("TNAT: SHOULD_CHECK")) {
            DeploymentKeyManager.checkKey(context, deploymentKey, true,
                    addHttpTimestamp, isSDKOptInFlow);
        } else if (tokenBundle.getBoolean("TNAT: SHOULD_SHUTDOWN")) {
            // SHOULD_SHUTDOWN is set only after checkDeploymentKey has already stopped the SDK, so
            // only the status broadcast remains to be sent.
            sendStartStatus(context, false, false);
        } else if(!tokenBundle.getBoolean("TNAT: SHOULD_CHECK")) {
            //Handle restart via opt-in on subsequent DK entry
            if(isSDKOptInFlow) {
                // This last branch runs whenever neither a check nor a shutdown is needed; in the
                // opt-in flow the SDK is enabled before setUpNat continues.
                SdkSettings.enabled = true;
            }
            AutomatedCollection.setUpNat(context);
        }
    }

    /***** Queues the archive of the database, as a device change does. *****/
    public static void startArchive() {
        // Unlike handleDeviceChange, it checks neither the QoS table nor a queued export; when
        // ArchiveRunnable runs, it still skips the data work if an export is in progress.
        Context archiveContext = SdkState.context;
        ConfigStore2.setArchivingInProgress(archiveContext, true);
        TestQueue.acceleratedNetworkOperation(new ArchiveRunnable(archiveContext), "_A_DB");
    }

    /***** A database error the loggers met; a malformed database is repaired. *****/
    public static void onSQLException(int sqliteCode) {
        ErrorLogger.logDebug("AutomatedCollection", "SQL error: " + DbErrorNames.dbErrorName(sqliteCode));
        // Only SQLite code 2 starts the repair, using SdkState.state as the connection id; other
        // codes are only logged by name.
        if (sqliteCode == 2) {
            startDbAutoRepair(SdkState.state);
        }
    }

    /***** Starts the DB auto repair once. *****/
    public static void startDbAutoRepair(int connectionId) {
        // dbRepairStarted is set before the attempt and is not cleared here, so a failed start is
        // not retried in this process. QoS is disabled before the repair begins.
        if(!SdkState.dbRepairStarted) {
            SdkState.dbRepairStarted = true;
            try {
                TestRunState.qosDisabled.set(true);
                DbAutoRepair.start(SdkState.context, connectionId);
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Exception while attempting to start DBAutoRepair.", e);
            }
        }
    }

    /***** Send a broadcast when NAT has started or stopped. *****/
    public static void sendStartStatus(Context context, boolean didRun,
                          boolean didRestart) {
        // A failed run also stores NOT_STARTED, while a successful one marks the SDK enabled;
        // receivers of NAT_6 read the outcome from the NAT_7 and NAT_8 extras.
        if(!didRun) {
            ConfigStore2.putString(context, "tut_sdk_state", "NOT_STARTED");
        } else {
            SdkSettings.enabled = true;
        }
        Intent intent = new Intent("NAT_6");
        intent.putExtra("NAT_7", didRun);
        intent.putExtra("NAT_8", didRestart);
        BroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Logs each application-not-responding exit reported by the platform whose description
     * mentions this SDK's package prefix, once per exit. The timestamps already logged are kept as
     * a comma-separated list in the TUApplicationExitInfoV2 preferences, and the list is saved
     * again only when new entries were added.
     */
    public static void logAnrExits(Context context) {
        if(Build.VERSION.SDK_INT < 30){
            return;
        }

        ArrayList<Long> logged = new ArrayList<>();
        try
        {
            String loggedTimestamps = context
                    .getSharedPreferences("TUApplicationExitInfoV2", 0)
                    .getString("ANR_TIMESTAMPS_PREF_KEY", "");
            // A token that is not a number stops parsing; the timestamps read before it are kept,
            // and the rest are treated as not yet logged.
            StringTokenizer timestamps = new StringTokenizer(loggedTimestamps, ",");
            while (timestamps
                    .hasMoreTokens())
            {
                logged.add(Long.valueOf(Long.parseLong(timestamps.nextToken())));
            }
        } catch (Exception ex) {
            ExceptionLogger.logWithMessage(ex, new StringBuilder().append("Exception reading ANR prefs: "),
                    LogLevel.WARNING.low, "TUApplicationExitInfo", ex);
        }
        int previousSize = logged.size();

        // The shared exit-reason monitor is created on first use and kept for later calls.
        if(ActivityMonitorBase.sharedMonitor == null) {
            ActivityMonitorBase.sharedMonitor = new ExitReasonProvider();
        }

        for (ExitReasonRecord exitReason : ActivityMonitorBase.sharedMonitor.getExitReasons()) {

            if(!exitReason.getReason().equals("REASON_ANR")) {
                continue;
            }

            if(exitReason.description.equals("-16384") ||
                    exitReason.description.equals("-32768")) {
                continue;
            }

            boolean containsEventName;
            String ourMainService = "";
            try {
                ourMainService = AnaSDKService.class.getName();
                // The prefix runs up to the first '.' at index 4 or later. Example: a class named
                // com.example.sdk.Service gives com.example. A name with no such dot throws, which
                // is logged and counts as no match.
                String packageName = ourMainService.substring(0, ourMainService.indexOf('.', 4));
                containsEventName = exitReason.description
                        .contains(packageName);
            } catch (Exception ex) {
                ExceptionLogger.logWithMessage(ex, new StringBuilder()
                                .append("Programming error - wrong service class name: ")
                                .append(ourMainService)
                                .append(" Exception: "),
                        LogLevel.ERROR.high, "TUApplicationExitInfo", ex);
                containsEventName = false;
            }

            if(containsEventName) {
                if(!logged.contains(Long.valueOf(exitReason.timestamp))) {
                    SessionRegistry.logError(LogLevel.WARNING.high, "TUApplicationExitInfo",
                            new StringBuilder().append("ANR: ").append(exitReason.toString())
                                    .toString(),
                            null);
                    logged.add(Long.valueOf(exitReason.timestamp));
                }
            }
        }

        // The list never shrinks, so old timestamps stay stored and keep suppressing repeats of
        // the same exit.
        if(!logged.isEmpty()) {
            if(previousSize != logged.size()) {
                ExitReasonProvider.saveAnrTimestamps(context, logged);
            }
        }

    }

    /***** Closes the current connection when needed. Returns false if closing failed. *****/
    public static boolean closeStaleConnection() {
        // No open connection (id -1), or a connection whose C5 column is already non-zero, needs
        // nothing and counts as success.
        int curConnId = ConnectionTable.getConnectionId();
        if (curConnId == -1) {
            return true;
        }
        long curConnEjectedTime = ConnectionTable.getTimestampColumn(curConnId, "C5");

        if (curConnEjectedTime != 0) {
            return true;
        }

        // The last QoS row's CID and CD are read into a Bundle; an empty table, a missing
        // database, an empty cursor, blank values or any error give -32768 for both.
        Bundle lastQoSQuery = new Bundle();
        long invalidTime = -32768;
        String qosTable = DbTableNames.qosTable;
        if (!DatabaseUtils.isTableEmpty(qosTable)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = SdkState.getDatabase();
                if (database == null) {
                    lastQoSQuery.putInt("CID", -32768);
                    lastQoSQuery.putLong("CD", invalidTime);
                } else {
                    cursor = database.rawQuery("Select CID, CD FROM " + qosTable
                            + " ORDER BY _id DESC LIMIT 1", new String[0]);
                    if (!cursor.moveToFirst()) {
                        lastQoSQuery.putInt("CID", -32768);
                        lastQoSQuery.putLong("CD", invalidTime);
                    } else {
                        String connId = cursor.getString(0);
                        String connDate = cursor.getString(1);
                        long insertionTime = connDate != null && !connDate.equals("") ? Long.parseLong(connDate) : invalidTime;
                        lastQoSQuery.putInt("CID",
                                connId != null && !connId.equals("") ? Integer.parseInt(connId) : -32768);
                        lastQoSQuery.putLong("CD", insertionTime);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("TNAT_DBTABLE_QoS", "Error retrieving start and connID of last qos test", e);
                lastQoSQuery.putInt("CID", -32768);
                lastQoSQuery.putLong("CD", invalidTime);
            } finally {
                DatabaseLimitManager.closeCursor(cursor);
            }
        } else {
            lastQoSQuery.putInt("CID", -32768);
            lastQoSQuery.putLong("CD", invalidTime);
        }

        int lastQoSConnId = lastQoSQuery.getInt("CID", -1);
        long lastQoSConnInsertionTime = lastQoSQuery.getLong("CD", -1);

        // If the last QoS row belongs to another connection, the open one is closed with its own
        // C4 timestamp; otherwise it is closed at the last QoS time. A -32768 result from
        // setEndTimestamp means failure. Example: current id 7 with last CID 7 and CD 1700 closes
        // at 1700; with CID 6 it closes at connection 7's C4 value.
        if (lastQoSConnId != curConnId) {
            return ConnectionTable.setEndTimestamp(ConnectionTable.getTimestampColumn(curConnId, "C4")) != -32768;
        }
        return ConnectionTable.setEndTimestamp(lastQoSConnInsertionTime) != -32768;
    }

    /**
     * true measures from the last successful export, false from the last attempt, both in
     * milliseconds before now; keyCheckReceiver seeds both with the start time when they are
     * unset.
     */
    public static long getTimeSinceExport(boolean isExport) {
        long lastTime = isExport ?
                ConfigStore2.getLong2(SdkState.context, "Last_Export_Time")
                : ConfigStore2.getLong2(SdkState.context, "Last_Export_Attempt");
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime);
    }

    /**
     * Decides whether a key check is needed. The same key with no SDK version change skips the
     * check while neither the stored expiry time (seconds, compared after multiplying by 1000) has
     * passed nor the expired flag is set. If both say expired and the last check was within 24
     * hours, it stops the SDK and reports SHOULD_SHUTDOWN. Any mixed state, a new key or a version
     * change asks for a check.
     */
    public static Bundle checkDeploymentKey(Context context, String deploymentKey) {

        String previousDK = PreferenceStore.getDeploymentKey(context);

        // A missing stored key becomes NOT_SET, so a first key leads to a check without resetting
        // the configuration signature.
        if (previousDK == null) {
            previousDK = "NOT_SET";
        }

        boolean isSameKey = previousDK.equals(deploymentKey);

        boolean shouldUpdateToken = true;
        boolean shouldStopSDK = false;

        if (isSameKey && !isSdkUpgrade(context)
                && !isSdkDowngrade(context)) {

            /**** Check DK expiry ****/
            boolean hasExpired = false;

            boolean currentExpiredState = DeploymentKeyManager.isKeyExpired(context);

            if (System.currentTimeMillis() >
                    DeploymentKeyManager.getExpiryTime(context) * 1000L) {
                hasExpired = true;
            }

            if (!hasExpired && !currentExpiredState) {
                shouldUpdateToken = false;
            } else if (hasExpired && currentExpiredState) {
                long lastDKCheck = ConfigStore2.getLong2(context,
                        "LAST_DK_CHECK_TIME_PREFERENCE");

                /**** Shut down without a new check if the key was checked within the last day ****/
                boolean checkedRecently = lastDKCheck != 0 &&
                        System.currentTimeMillis() - lastDKCheck < 86400000L;

                // 86,400,000 ms is 24 hours. A stored check time of 0 never counts as recent, so a
                // key that was never checked is checked again.
                if(checkedRecently) {

                    try {
                        // stop here unregisters callbacks and exits, and SdkState.context is gone
                        // afterwards, so callers use their own context for the status broadcast.
                        stop(true, false);
                    } catch (Exception e) {
                        ExceptionLogger.logWithMessage(e, new StringBuilder().append("Performing fullStop() failed: "),
                                LogLevel.WARNING.high, "AutomatedCollection", e);
                    }

                    shouldUpdateToken = false;
                    shouldStopSDK = true;
                }
            }

        } else {
            try {
                // Only a change from a real previous key resets the stored configuration signature
                // to 0 and flags the configuration for reset; expiry state is reset for every new
                // key or version change.
                if(!previousDK.equals("NOT_SET")
                        && !previousDK.equals(deploymentKey)) {
                    //If the previous key has changed reset the dsc signature.
                    Cache.MetadataStore dscInfoMeta = new Cache(context).metadataStore;
                    String invalidSignature = Long.toString(0);
                    ((ConfigStore) dscInfoMeta.store).putString("updateManagerMeta", invalidSignature);
                    AutomationConfig.setConfigurationReset(true);
                }
                //the dk changed. Reset all key related values so we can check the new key
                DeploymentKeyManager.setExpiryTime(context, 0L);
                DeploymentKeyManager.setKeyExpired(context, false);
            } catch (Exception ex) {
                ExceptionLogger.logWithMessage(ex, new StringBuilder().append("Failed to reset DK expired flag:"),
                        LogLevel.WARNING.high, "AutomatedCollection", ex);
            }
        }

        Bundle result = new Bundle();
        result.putBoolean("TNAT: SHOULD_CHECK", shouldUpdateToken);
        result.putBoolean("TNAT: SHOULD_SHUTDOWN", shouldStopSDK);

        return result;
    }

    /**
     * Compares the built-in version 12.0.42 with the stored version part by part. At the first
     * differing part, a larger built-in number means an upgrade: stored 12.0.41 stops at index 2,
     * and 42 > 41 gives true. When one string is a prefix of the other, the built-in one counts as
     * the upgrade only when it has fewer parts.
     */
    public static boolean isSdkUpgrade(Context context) {
        String currentVersion = TUUtilityFunctions.getSdkVersion(context, "");

        String[] installedVersionInfo = "12.0.42".split("\\.");
        String[] previousVersionInfo = currentVersion.split("\\.");

        int index = 0;
        while(index < installedVersionInfo.length && index < previousVersionInfo.length && installedVersionInfo[index].equals(previousVersionInfo[index])){
            index++;
        }

        if (index < installedVersionInfo.length && index < previousVersionInfo.length) {
            return Integer.signum(Integer.valueOf(installedVersionInfo[index])
                    .compareTo(Integer.valueOf(previousVersionInfo[index]))) > 0;
        } else {
            // Use only when one version string is longer than the other and all
            // characters so far are the same.
            return Integer.signum(installedVersionInfo.length - previousVersionInfo.length) < 0;
        }
    }

    /**
     * Replaces any scheduled export with a repeating timer task when enablePeriodicServerTest is
     * set; with it off, the old timer is only cancelled. The period is periodicServerTestFrequency
     * minutes. The first delay is randomizedServerTestFrequency minutes, minus the time since the
     * last attempt unless ignoreLastAttempt is set, or 0 when immediate. Example: 30 minutes is
     * 1,800,000 ms; an attempt 600,000 ms ago leaves 1,200,000 ms, logged as 1200s.
     */
    public static void startExportTimer(boolean ignoreLastAttempt, boolean immediate) {
        synchronized (exportTimerLock) {
            try {
                if (cancelExportTimer()) {
                    if (SdkState.getConfig().enablePeriodicServerTest) {
                        // A period of 0 or less makes Timer.schedule throw
                        // IllegalArgumentException, which the general catch below logs, so no
                        // export is scheduled.
                        int period = SdkState.getConfig().periodicServerTestFrequency * 60 * 1000;
                        long delay;
                        if (!immediate) {
                            delay = SdkState.getConfig().randomizedServerTestFrequency * 60 * 1000L;
                            if (!ignoreLastAttempt) {
                                long sinceLastAttempt = getTimeSinceExport(false);
                                // An attempt longer ago than the full delay means an export is
                                // overdue, so the delay drops to 0.
                                if (sinceLastAttempt < delay) {
                                    delay -= sinceLastAttempt;
                                } else {
                                    delay = 0L;
                                }
                            }
                        } else {
                            delay = 0L;
                        }
                        ErrorLogger.logDebug("AutomatedCollection", "Start export timer in " + String.valueOf(delay / 1000L) + "s");
                        // Set just before scheduling. A timer started with immediate false makes
                        // its first run pass didStartTimerOnFail true, so shouldExport uses the
                        // randomizedServerTestFrequency interval for that run.
                        exportRetryPending = !immediate;
                        exportImmediately = immediate;
                        SdkState.getTimer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    exportDb(exportImmediately, false, exportRetryPending);
                                    if (exportRetryPending) {
                                        exportRetryPending = false;
                                    }
                                    if (exportImmediately) {
                                        exportImmediately = false;
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logErrorThrowable("AutomatedCollection", "Error starting Export Timer", e);
                                }
                            }
                        }, delay, period);
                    }
                    // Reached whether or not a timer was scheduled; when cancelExportTimer fails,
                    // nothing is scheduled.
                    return;
                }
            } catch (IllegalStateException e) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Can't schedule Export Timer", e);
                return;
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Can't schedule Export Timer: " + e.getMessage(), e);
                return;
            }
        }
    }

    /**
     * Starts one timer for the enabled periodic tests. Each enabled kind stores its interval, two
     * of them randomized by randomizeWithinPercent, and the first run waits for the smallest one.
     * Example: server response 300, throughput 120, video off and passive 600 give 120, so
     * DataCollectionTask first runs after 120 s and then every second.
     */
    public static void startPeriodicQosTimer() {
        if (!periodicTimerRunning) {
            ErrorLogger.logDebug("AutomatedCollection", "Resetting timer for periodic QOS.");
            cancelPeriodicQosTimer();
            boolean throughputEnabled = SdkState.getConfig().enableQosOnLocationChange;
            boolean serverResponseEnabled = SdkState.getConfig().enableCollectingWifiScans;
            boolean videoEnabled = SdkState.getConfig().enableDiagnosticsFlag;
            boolean tracerouteEnabled = SdkState.getConfig().enablePassiveTest;
            if (throughputEnabled || serverResponseEnabled || videoEnabled || tracerouteEnabled) {
                periodicTimerRunning = true;
                /**** The timer starts with the shortest enabled interval ****/
                int interval = 0;
                if (serverResponseEnabled) {
                    interval = TUUtilityFunctions.randomizeWithinPercent(SdkState.getConfig().secondaryCellTimeDelta,
                            SdkState.getConfig().informationElementsCount);
                    serverResponseInterval = interval;
                }
                if (throughputEnabled) {
                    int throughput = TUUtilityFunctions.randomizeWithinPercent(SdkState.getConfig().minLocationAge,
                            SdkState.getConfig().minLocationAccuracy);
                    throughputInterval = throughput;
                    // An interval of 0 means none has been chosen yet, so the first enabled kind
                    // always replaces it; if every enabled interval is 0, the task starts at once.
                    if (interval > throughput || interval == 0) {
                        interval = throughput;
                    }
                }
                if (videoEnabled) {
                    int video = SdkState.getConfig().sdkVersionCode;
                    videoInterval = video;
                    if (interval > video || interval == 0) {
                        interval = video;
                    }
                }
                if (tracerouteEnabled) {
                    int traceroute = SdkState.getConfig().exportFrequency;
                    passiveInterval = traceroute;
                    if (interval > traceroute || interval == 0) {
                        interval = traceroute;
                    }
                }
                serverResponseTickCounter = interval;
                throughputTickCounter = interval;
                videoTickCounter = interval;
                passiveTickCounter = interval;
                SdkState.timer.schedule(new DataCollectionTask(throughputEnabled, serverResponseEnabled,
                        tracerouteEnabled, videoEnabled), interval * 1000L, 1000L);
            }
        }
    }

    /**
     * Filters a test request through gates, in order: no export or archive running, no device
     * change, the trigger allowed by DatabaseLimitManager, enough storage (else the SDK stops), an
     * unchanged connection (else a connection row is inserted instead of testing), still no
     * export, a usable location and valid clock, and a non-zero connection id. It then starts a
     * video test or the QoS tests.
     */
    public static void processTestRequest(boolean doThroughput, boolean isVideo, long triggeredAt, TriggerType2 trigger) {
        ErrorLogger.logDebug("Processing Test", "TP: " + doThroughput + ", Vid: " + isVideo + ", Trigger: " + trigger.toString());
        try {
            boolean midExport = SdkState.exportInProgress;
            boolean midArchive = SdkState.archivingInProgress;
            if (midExport || midArchive) {
                ErrorLogger.logDebug("AutomatedCollection", "Exit because of: midExport= " + midExport + " midArchive= " + midArchive);
                return;
            }
            ErrorLogger.logDebug("AutomatedCollection", "Processing TEST request");
            if (handleDeviceChange(System.currentTimeMillis())) {
                return;
            }
            if (!DatabaseLimitManager.shouldExport(trigger, SdkState.context)) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (!DeviceMetrics.hasSufficientStorage(false, currentTimeMillis)) {
                stop(false, false);
                return;
            }
            // A triggeredAt of 0 means now; the same time is then used for the device info and the
            // test.
            if (triggeredAt == 0L) {
                triggeredAt = currentTimeMillis;
            }
            insertDeviceInfoIfNeeded(TUUtilityFunctions.millisToSeconds(triggeredAt));
            if (!isConnectionTheSame()) {
                insertConnectionUpdate();
                return;
            }
            // Checked again because an export may have started while the earlier steps ran.
            if (SdkState.exportInProgress) {
                return;
            }
            if (!isLocationValidForTest() || !isTimeValid()) {
                return;
            }
            // SdkState.state is read as the current connection id; 0 means there is no valid
            // connection.
            int connectionId = SdkState.state;
            if (connectionId == 0) {
                ErrorLogger.logDebug("AutomatedCollection", "Connection: 0 - invalid");
                return;
            }
            if (isVideo) {
                startVideoTest(triggeredAt, connectionId);
            } else {
                runQosTests(doThroughput, trigger, triggeredAt, connectionId);
            }
            ErrorLogger.logDebug("AutomatedCollection", "TEST REQUEST ON " + SdkState.networkClass.name() + " connection.");
        } catch (Exception e) {
            ErrorLogger.logAtLevel(190, "AutomatedCollection", "Error in preTestCheck()" + e.getMessage(), e);
        }
    }

    /**
     * Sent through Context.sendBroadcast, a system-wide broadcast, unlike the status broadcasts
     * sent through BroadcastManager. tusdk_49 carries this app's package name, which
     * highPriorityStartReceiver compares with its own.
     */
    public static void sendHighPriorityStartRequest(String key, String value, boolean flag, Context context) {
        Intent intent = new Intent("tusdk_45");
        intent.putExtra("NAT_10", key);
        intent.putExtra("NAT_11", value);
        intent.putExtra("NAT_12", flag);
        intent.putExtra("tusdk_49", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Serialises requests on testRequestLock and drops them while the SDK is not running; CPU
     * usage is refreshed before the request is processed.
     */
    public static void requestTest(boolean doThroughput, boolean isVideo, long triggeredAt, TriggerType2 trigger) {
        synchronized (testRequestLock) {
            if (SdkSettings.running) {
                refreshCpuUsage();
                processTestRequest(doThroughput, isVideo, triggeredAt, trigger);
            }
        }
    }

    /**
     * Runs a throughput-capable test request and then makes sure the periodic QoS timer is
     * running, both under qosTimerLock, which cancelPeriodicQosTimer also takes.
     */
    public static void startQosTest(TriggerType2 trigger, long triggeredAt) {
        synchronized (qosTimerLock) {
            try {
                if (SdkSettings.running) {
                    if (!isTimeValid()) {
                        return;
                    }
                    requestTest(true, false, triggeredAt, trigger);
                    startPeriodicQosTimer();
                }
            } catch (Exception e) {
                ErrorLogger.logAtLevel(190, "AutomatedCollection", "Error in start qos test", e);
            }
        }
    }

    /***** Inserts the device info if the device table is empty. ******/
    public static void insertDeviceInfoIfNeeded(long currentTimeSeconds) {

        // The device id and the given time in seconds are written only when the device table is
        // empty; handleDeviceChange later compares the current device against this row.
        synchronized (deviceInfoLock) {
            ErrorLogger.logDebug("AutomatedCollection", "Check if device info is needed.");

            if(DatabaseUtils.isTableEmpty(DeviceRecord.deviceType)) {
                InsertDataHelper.insertDevice(DeviceInfo2.getDeviceId(SdkState.context), currentTimeSeconds);
            }
        }
    }

    /**
     * Queues one connection row for the given time and returns true. It returns false when a
     * device change took over or the first row's insert is still pending. A null curConnection is
     * built from the current connection type. The record is flagged with the start, archiving and
     * export context, pushed to the tracker when newer than its last event, and handed to the
     * single database thread.
     */
    public static boolean checkIfShouldInsertConnectionInfo(long currentTimeMillis, ConnectionDetails curConnection,
                            boolean isStartOfNAT, boolean isArchiving, boolean isExporting) {

        synchronized (connectionInfoLock) {

            ErrorLogger.logDebug("AutomatedCollection", "In checkIfShouldInsertConnectionInfo; fromStart: " + isStartOfNAT + ", afterArchive:" + isArchiving);

            if (handleDeviceChange(currentTimeMillis)) {
                return false;
            }

            // While the first connection's insert is pending, later calls return early; the
            // insert task clears the flag.
            if(SdkState.connectionInsertPending) {
                return false;
            }

            // The pending flag is set only for the first row of an empty table; later inserts
            // never set it.
            if(DatabaseUtils.isTableEmpty(ConnectionTable.tableName)) {
                SdkState.connectionInsertPending = true;
            }

            // lastTime only moves forward; an older currentTimeMillis leaves it unchanged, but the
            // row is still inserted.
            if(SdkState.lastTime <= currentTimeMillis) {
                SdkState.lastTime = currentTimeMillis;
            }

            final ConnectionDetails connection_record;
            if (curConnection == null) {
                NetworkType3 curConn = ConnectionInformation
                        .getConnectionType(SdkState.context);
                connection_record = ConnectionTracker
                        .createConnectionInfo(SdkState.context,
                                currentTimeMillis,
                                curConn);
            } else {
                connection_record = curConnection;
            }

            // The tracker's stored metrics, network name and type are replaced, and its state
            // broadcast, only when this time is newer than its last event; an older record is
            // inserted without touching the tracker.
            if(ConnectionTracker.lastEventTime < currentTimeMillis) {
                long cellId = connection_record.endTimeMillis;
                int cellRxPackets = connection_record.signalStrength;
                int dbConnid = connection_record.connectionStatus;
                int dbMCC = connection_record.physicalCellId;
                int dbPSC = connection_record.snr;
                int airPlaneModeState = connection_record.asuLevel;
                int isDataRoamingState = connection_record.cqi;
                int callsStatus = connection_record.rsrp;
                int b2bActive = connection_record.rssi;
                String simPosChange = connection_record.cellId;
                int curSigQ4gState = connection_record.callState;
                NetworkType3 curConnType = connection_record.networkType;
                ConnectionTracker.lastEventTime = currentTimeMillis;
                ConnectionTracker.storeMetrics(dbConnid, cellId, cellRxPackets, dbMCC, dbPSC,
                        airPlaneModeState, isDataRoamingState, callsStatus, b2bActive,
                        curSigQ4gState);
                ConnectionTracker.lastNetworkName = simPosChange;
                ConnectionTracker.currentNetworkType = curConnType;
                ConnectionTracker.broadcastState(SdkState.context, connection_record);
            }

            // isRegistered, isSecure and isValid carry the isStartOfNAT, isArchiving and
            // isExporting arguments into the inserted row.
            connection_record.isRegistered = (isStartOfNAT);
            connection_record.isSecure = (isArchiving);
            connection_record.isValid = (isExporting);
            RadioTechnology connection_band_record = RadioTechnology.fromRepNumber(connection_record.connectionStatus);
            int secondarySimState = connection_record.nrState;
            BandwidthState.NetworkUpdateListener networkChange
                    = BandwidthState.updateListener;
            // The bandwidth listener, if one is set, gets the radio technology derived from
            // connectionStatus and the nrState before the insert is queued.
            if(networkChange != null) {
                networkChange.onNetworkUpdate(connection_band_record,
                        secondarySimState, false);
            }
            SdkState.secondarySimState = connection_record.nrState;

            // The insert runs on the single database thread, so this method returns before the row
            // exists.
            InsertDataHelper.executeDBOperationOnSingleThread
                    (new ConnectionInsertTask(connection_record));
            return true;
        }
    }

    /**
     * Chooses between active tests and a passive row. passiveMode starts from enableVideoTest; for
     * location-change triggers persisted counters may force it, while other triggers only pass
     * doThroughput on. Active tests need an allowed network, a trigger other than OnPassiveTimer
     * and passiveMode false, and then depend on Wi-Fi permission and restrictions or on being on
     * mobile; every other path inserts a passive test.
     */
    public static void runQosTests(boolean doThroughput, TriggerType2 trigger, long triggeredAt, int connectionId) {
        boolean passiveMode = SdkState.getConfig().enableVideoTest;
        ErrorLogger.logDebug("AutomatedCollection",
                "run actual QOS tests:  inPassiveMode " + passiveMode + "Trigger: " + trigger.toString() + " Do TP: " + doThroughput);
        boolean runThroughput = false;
        // Only every n-th location change may run throughput, with n taken from the foreground or
        // background setting. Example with n 3: stored counters 0 and 1 become 1 and 2, both below
        // 3 and not due; the third call reaches 3, stores 0 and is due. With n 1 every call is
        // due.
        if (trigger.equals(TriggerType2.LocationChange)) {
            if (SdkState.getConfig().locationTestsLimited) {
                Context context = SdkState.context;
                /**** Only every n-th location change runs active tests ****/
                int throughputFrequency;
                if (PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()) {
                    throughputFrequency = SdkState.getConfig().locationFrequency;
                } else {
                    throughputFrequency = SdkState.getConfig().icmpTestCount;
                }
                boolean throughputDue;
                if (throughputFrequency != 1) {
                    int counter = ConfigStore2.getInt2(context, "locationThroughputTestCounter") + 1;
                    if (counter < throughputFrequency) {
                        ConfigStore2.putInt(context, "locationThroughputTestCounter", counter);
                        throughputDue = false;
                    } else {
                        ConfigStore2.putInt(context, "locationThroughputTestCounter", 0);
                        throughputDue = true;
                    }
                } else {
                    throughputDue = true;
                }
                // When throughput is not due, a second counter decides. A due server-response test
                // leaves runThroughput false and passiveMode as it was, so active tests run
                // without throughput; a test that is not due sets passiveMode, and only a passive
                // row is stored.
                if (throughputDue) {
                    runThroughput = doThroughput;
                } else {
                    int serverResponseFrequency;
                    if (PermissionChecker.processImportance == ProcessImportance.FOREGROUND.getValue()) {
                        serverResponseFrequency = SdkState.getConfig().locationRequestMode;
                    } else {
                        serverResponseFrequency = SdkState.getConfig().maxHopCount;
                    }
                    boolean serverResponseDue;
                    if (serverResponseFrequency != 1) {
                        int counter = ConfigStore2.getInt2(context, "locationServerResponseTestCounter") + 1;
                        if (counter < serverResponseFrequency) {
                            ConfigStore2.putInt(context, "locationServerResponseTestCounter", counter);
                            serverResponseDue = false;
                        } else {
                            ConfigStore2.putInt(context, "locationServerResponseTestCounter", 0);
                            serverResponseDue = true;
                        }
                    } else {
                        serverResponseDue = true;
                    }
                    if (!serverResponseDue) {
                        runThroughput = doThroughput;
                        passiveMode = true;
                    }
                }
            } else {
                // Without locationTestsLimited, a location change always produces only a passive
                // row.
                runThroughput = doThroughput;
                passiveMode = true;
            }
        } else {
            runThroughput = doThroughput;
        }
        if (TUUtilityFunctions.isNetworkTypeAllowed(SdkState.networkClass)
                && trigger.getValue() != TriggerType2.OnPassiveTimer.getValue() && !passiveMode) {
            if (ConnectionInformation.isOnWifi(SdkState.context, SdkState.getConfig().wifiTestSetting)) {
                // Without the Wi-Fi state permission no Wi-Fi test runs; a passive row is stored
                // instead.
                if (!TUUtilityFunctions.hasWifiStatePermission) {
                    insertPassiveTest(triggeredAt, false, trigger, connectionId, null);
                    return;
                }
                if (!TUUtilityFunctions.isWifiTestingRestricted(SdkState.context)) {
                    // Before connection-change tests, the current logging session is flushed when
                    // SessionRegistry reports logs pending export.
                    if (trigger.equals(TriggerType2.ConnectionChange) && SessionRegistry.isPendingExportLogs(SdkState.context)) {
                        ClientConfig loggingConfig = SessionRegistry.currentConfig;
                        if (loggingConfig != null) {
                            AbstractLogger logger = SessionRegistry.getSession(loggingConfig.clientKey);
                            if (logger != null) {
                                logger.flush();
                            }
                        }
                    }
                    // Wi-Fi and mobile pass different configuration flags to startActiveTests as
                    // testsEnabled, throughputEnabled and serverResponseEnabled.
                    startActiveTests(trigger, connectionId, triggeredAt, runThroughput, SdkState.getConfig().enableSessionRecording,
                            SdkState.getConfig().enableCollectingSecondaryCellInfo, SdkState.getConfig().enableCollectingSecondaryCellChange);
                } else {
                    insertPassiveTest(triggeredAt, false, trigger, connectionId, null);
                }
            } else if (ConnectionInformation.isOnMobileNetwork(SdkState.context)) {
                startActiveTests(trigger, connectionId, triggeredAt, runThroughput, SdkState.getConfig().enableExoPlayerMonitor,
                        SdkState.getConfig().enableCollectingServiceStateCellular, SdkState.getConfig().enableCollectingServiceStateWifi);
            } else {
                insertPassiveTest(triggeredAt, false, trigger, connectionId, null);
            }
        } else {
            insertPassiveTest(triggeredAt, false, trigger, connectionId, null);
        }
    }

    /**
     * Schedules at most one test set: throughput with server response when throughput is both
     * requested and enabled, else server response alone, else a connection-change test alone; with
     * none of them a passive row is inserted. The connection-change test joins any set when the
     * trigger is ConnectionChange, tests are enabled, enableIcmpTest is set and TestEligibility
     * reports the window open.
     */
    public static void startActiveTests(TriggerType2 trigger, int connectionId, long triggeredAt, boolean runThroughput,
                                        boolean testsEnabled, boolean throughputEnabled, boolean serverResponseEnabled) {
        boolean connectionChangeTest;
        if (trigger == TriggerType2.ConnectionChange && testsEnabled && SdkState.getConfig().enableIcmpTest
                && TestEligibility.isTestWindowOpen(SdkState.context, TUUtilityFunctions.millisToSeconds(triggeredAt), 6)) {
            connectionChangeTest = true;
        } else {
            connectionChangeTest = false;
        }
        if (runThroughput && throughputEnabled) {
            TestScheduler.scheduleQoSTests(connectionId, true, true, connectionChangeTest, false, trigger.getValue(), triggeredAt);
        } else if (serverResponseEnabled) {
            TestScheduler.scheduleQoSTests(connectionId, false, true, connectionChangeTest, false, trigger.getValue(), triggeredAt);
        } else if (connectionChangeTest) {
            TestScheduler.scheduleQoSTests(connectionId, false, false, connectionChangeTest, false, trigger.getValue(), triggeredAt);
        } else {
            insertPassiveTest(triggeredAt, false, trigger, connectionId, null);
        }
    }

    /**
     * Builds and stores one passive QoS measurement, returning it, or null when it is dropped.
     * Gates run in order: trigger allowed, no device change (skipped for connection-end, stop and
     * video triggers), valid location, non-empty connection table, the per-trigger throttle, time
     * order, and a final connection-time check. The row is filled from traffic counters, cell,
     * signal and device state and inserted with its cell infos.
     */
    public static Measurement insertPassiveTest(long qosTimestamp, boolean isUserTest,
                                       TriggerType2 eventName, int connId, ConnectionChangeEvent ev2) {
        synchronized (passiveTestLock)
        {
            ErrorLogger.logDebug("AutomatedCollection", "Processing passive insert: " + eventName.name());

            // For these triggers on API above 25, the foreground service refreshes its state when
            // it is in mode 1 or a restart is pending.
            if ((eventName == TriggerType2.ConnectionChange
                    || eventName == TriggerType2.OnStart
                    || eventName == TriggerType2.OnExport
                    || eventName == TriggerType2.LocationChange
                    || eventName == TriggerType2.OnServiceStart)
                    && SdkRunningManager.listener != null && Build.VERSION.SDK_INT > 25) {
                AnaSDKService service
                        = ((AnaSDKService.AnaSdkServiceListener)
                        SdkRunningManager.listener).service;
                if (service.mode
                        == 1 || service.restartPending) {
                    service.updateForegroundState();
                }
            }

            if (!DatabaseLimitManager.shouldExport(eventName, SdkState.context)) {
                return null;
            }

            // Connection-end, stop and video triggers skip the device-change check;
            // ArchiveRunnable and stopNat insert such rows while tearing down, and a check at that
            // point could start another clear or archive.
            if (eventName != TriggerType2.ConnectionEnd &&
                    eventName != TriggerType2.OnStop &&
                    eventName != TriggerType2.VideoStart &&
                    eventName != TriggerType2.VideoEnd &&
                    handleDeviceChange(qosTimestamp)) {
                return null;
            }

            if(!isLocationValidForTest()) {
                return null;
            }

            String locationString = LocationController
                    .getConfigString();

            int locationAge = (int) CellSystemInfo
                    .getLocationAge();

            int locationStatus = LocationController
                    .getLocationMode();

            // Passive rows need a connection row, so with an empty connection table the test is
            // dropped.
            if(DatabaseUtils
                    .isTableEmpty(ConnectionTable.tableName
                    )) {
                ErrorLogger.logDebug("AutomatedCollection", "PassiveTest Dropped - Conn table is empty and therefore the test is abandoned.");
                return null;
            }

            if (eventName != TriggerType2.ConnectionEnd &&
                    eventName != TriggerType2.OnEnteringForeground &&
                    eventName != TriggerType2.VideoStart &&
                    eventName != TriggerType2.VideoEnd) {

                Context context = SdkState.context;
                long connectionCurTimeSeconds = TUUtilityFunctions.millisToSeconds(qosTimestamp);

                // The throttle is historicalSamplingWindow in the foreground and passiveTestDelta
                // otherwise, in seconds. Example: a throttle of 60 with the last test at 1000 s
                // and this one at 1030 s gives 30, and the test is dropped.
                long testThrottleInSeconds = PermissionChecker.processImportance ==
                        ProcessImportance.FOREGROUND.getValue() ?
                        SdkState.getConfig().historicalSamplingWindow : SdkState.getConfig().passiveTestDelta;

                long testDeltaSeconds = connectionCurTimeSeconds - TestEligibility
                        .getLastTestTime(context, 1);
                boolean passedTestDelta = testDeltaSeconds >= testThrottleInSeconds;

                if (!passedTestDelta) {
                    ErrorLogger.logDebug("AutomatedCollection", "PassiveTest NOT passed test delta and is therefore abandoned.");
                    return null;
                }
            }

            // lastPassiveTestTimestamp is advanced here, before the later checks, so a row dropped
            // further down still raises the ordering bar.
            if (qosTimestamp < lastPassiveTestTimestamp) {
                ErrorLogger.logDebug("AutomatedCollection", "PassiveTest NOT passed due to wrong ordering of passive tests and therefore it is abandoned");
                return null;
            } else {
                lastPassiveTestTimestamp = qosTimestamp;
            }

            long unavailable = -32768;
            NetworkType3 curConn = SdkState.networkClass;

            long rx_bytes = unavailable;
            long rx_packets = unavailable;
            long tx_bytes = unavailable;
            long tx_packets = unavailable;
            try
            {
                // Mobile connections read the mobile counters, others the device totals;
                // TrafficStats returns -1 where counters are unsupported, which the later
                // non-negative checks turn into -32768.
                if (TUUtilityFunctions.isMobileType(curConn))
                {
                    rx_bytes = TrafficStats.getMobileRxBytes();
                    rx_packets = TrafficStats.getMobileRxPackets();
                    tx_bytes = TrafficStats.getMobileTxBytes();
                    tx_packets = TrafficStats.getMobileTxPackets();
                }
                else
                {
                    rx_bytes = TrafficStats.getTotalRxBytes();
                    rx_packets = TrafficStats.getTotalRxPackets();
                    tx_bytes = TrafficStats.getTotalTxBytes();
                    tx_packets = TrafficStats.getTotalTxPackets();
                }
                /**** A counter that went backwards makes all traffic values unavailable ****/
                if (SdkState.lastRxBytes > rx_bytes) {
                    rx_bytes = unavailable;
                    rx_packets = unavailable;
                    tx_bytes = unavailable;
                    tx_packets = unavailable;
                } else {
                    // Only rx bytes is kept as the baseline; a round marked unavailable leaves the
                    // previous baseline in place.
                    SdkState.lastRxBytes = rx_bytes;
                }
            }
            catch (Exception ex) {
            }

            // The measurement's timestamps are in seconds, while qosTimestamp and the ordering
            // checks use milliseconds.
            long dbConnLong = TUUtilityFunctions.millisToSeconds(qosTimestamp);

            // These defaults remain only for ConnectionEnd; every other trigger replaces both
            // values with getLinkBandwidth's result.
            int[] serviceState_data = new int[2];
            serviceState_data[0] = -16384;
            serviceState_data[1] = -16384;

            CellInfoHelper curCellServiceInfo;

            // Cell service info comes from the secondary-cell event when one is given, stays empty
            // for a connection end, and is read from the current cell state otherwise.
            if (eventName == TriggerType2.OnSecondaryCellChange && ev2 != null) {
                curCellServiceInfo = new CellInfoHelper(ev2,
                        SdkState.context);
            } else if (eventName == TriggerType2.ConnectionEnd) {
                curCellServiceInfo = new CellInfoHelper();
            } else {
                curCellServiceInfo = ConnectionInformation
                        .createCellInfoHelper(SdkState.context);
            }

            TelephonyManager telMan;
            try {
                telMan = ServiceLocator2.getInstance().getTelephonyManager();
            } catch (TelephonyUnavailableException e) {
                telMan = null;
            }

            // Cell infos are read only when location use allows it; otherwise null is passed on,
            // and getCellInfoCount is told access was denied.
            boolean canAccessCellInfo = TUUtilityFunctions
                    .canUseLocation(SdkState.context, true);

            List<CellInfo> curCellInfos = null;

            if(canAccessCellInfo) {
                curCellInfos = ConnectionInformation
                        .getAllCellInfos(SdkState.context, telMan);
            }

            SignalMetrics signalMetrics;
            String currentSignalSettings;
            int connectionSettings;
            int curDataActivity;

            if (eventName != TriggerType2.ConnectionEnd)
            {
                int[] serviceStateValues = ConnectionInformation
                        .getLinkBandwidth(SdkState.context, curConn);
                SignalMetrics qoe = ConnectionInformation
                        .getSignalStrengthInfo(SdkState.context,
                                SdkState.networkClass,
                                SdkState.connectionKind,
                                telMan,
                                curCellInfos,
                                curCellServiceInfo,
                                SdkState.lastTime,
                                SdkState.lastSignalTime,
                                SdkState.lastSignalType);

                // When the signal reading has no earfcn (-16384) and the cell service info has a
                // first cell code, that code and the second cell code fill earfcn and bandwidth;
                // otherwise both stay as read.
                int primaryChannel = qoe.earfcn;
                if (primaryChannel == -16384) {
                    qoe.earfcn = ((curCellServiceInfo.firstCellCode != -16384) ?
                            curCellServiceInfo.firstCellCode : primaryChannel);
                    qoe.bandwidth = ((curCellServiceInfo.firstCellCode != -16384) ?
                            curCellServiceInfo.secondCellCode : qoe.bandwidth);
                }

                currentSignalSettings = ConnectionInformation
                        .getDnsServers(SdkState.context,
                                curConn);

                connectionSettings =
                        ConnectionInformation
                                .getTetheringState(SdkState.context);

                curDataActivity = DeviceMetrics.getDozeState(SdkState.context);

                serviceState_data = serviceStateValues;
                signalMetrics = qoe;
            } else {
                // A connection end records fixed values instead of live readings: empty signal
                // metrics, "[]" as DNS servers, tethering 0 and data activity 1.
                signalMetrics = new SignalMetrics();
                currentSignalSettings = "[]";
                connectionSettings = 0;
                curDataActivity = 1;
            }

            int servicePriority = PermissionChecker.processImportance;

            int cellInfoState = ConnectionInformation
                    .getCellInfoCount(curCellInfos, canAccessCellInfo);
            int screenState = DeviceMetrics.getUserInteraction(SdkState.context);
            int inPowerSaveMode = DeviceMetrics.getNetworkRestrictions(SdkState.context);

            int deviceOrientation = ConnectionInformation
                    .getOrientation(SdkState.context);

            int screenBrightness = ConnectionInformation.getScreenBrightness(SdkState.context);

            int screenVolumeState = ConnectionInformation.getVolumeState(SdkState.context);

            int proximityState = ConnectionInformation.getProximityState
                    (SdkState.context);

            int osCreationDate = DeviceMetrics.getOsCreationDate(SdkState.context);

            // Neighbour cells are collected only when useLocationAvailabilityFlagHail is set and
            // TestEligibility reports a new reading due for this second; otherwise the field stays
            // null.
            List<NeighbourCellRecord> curCellRecords = (SdkState.getConfig().useLocationAvailabilityFlagHail &&
                    TestEligibility
                        .isNewSciDue(SdkState.context,
                        dbConnLong)) ?
                    ConnectionInformation
                            .getNeighbourCells(
                                    SdkState.context,
                                    SdkState.connectionKind,
                                    telMan,
                                    curCellInfos) : null;

            Measurement serviceStateForTest = new Measurement(false);
            serviceStateForTest.connectionId = connId;
            serviceStateForTest.timestamp = dbConnLong;
            serviceStateForTest.endTime = dbConnLong;
            serviceStateForTest.isUserTest = isUserTest;
            serviceStateForTest.trigger = eventName.getValue();
            serviceStateForTest.location = locationString;
            serviceStateForTest.locationAge = locationAge;
            serviceStateForTest.locationStatus = locationStatus;
            // Negative traffic values, including -1 from TrafficStats and the -32768 set earlier,
            // are stored as -32768.
            serviceStateForTest.txBytes = tx_bytes >= 0L ? tx_bytes : unavailable;
            serviceStateForTest.rxBytes = rx_bytes >= 0L ? rx_bytes : unavailable;
            serviceStateForTest.txPackets = tx_packets >= 0L ? tx_packets : unavailable;
            serviceStateForTest.rxPackets = rx_packets >= 0L ? rx_packets : unavailable;
            serviceStateForTest.connectionSettings = connectionSettings;
            serviceStateForTest.voiceServiceState = serviceState_data[0];
            serviceStateForTest.dataServiceState = serviceState_data[1];
            serviceStateForTest.processImportance = servicePriority;
            serviceStateForTest.serviceState = curCellServiceInfo.serviceState;
            serviceStateForTest.bandwidthState = curCellServiceInfo.carrierAggregation.getValue();
            serviceStateForTest.nrState = curCellServiceInfo.nrState.getValue();
            serviceStateForTest.screenState = screenState;
            serviceStateForTest.powerSaveState = inPowerSaveMode;
            serviceStateForTest.dataActivity = curDataActivity;
            serviceStateForTest.orientation = deviceOrientation;
            serviceStateForTest.channelNumber = curCellServiceInfo.serviceStateValue;
            serviceStateForTest.dataState = curCellServiceInfo.endcState.getValue();
            serviceStateForTest.voiceState = curCellServiceInfo.duplexMode.getValue();
            serviceStateForTest.cellBandwidths = curCellServiceInfo.cellBandwidths;
            ServiceState serviceState = curCellServiceInfo.serviceState;
            String serviceStateText;
            // A null service state is stored as the text -32768.
            if (serviceState == null) {
                serviceStateText = "-32768";
            } else {
                serviceStateText = serviceState.toString();
            }
            serviceStateForTest.setServiceStateText(serviceStateText);
            serviceStateForTest.cellInfoState = cellInfoState;
            serviceStateForTest.nrBearer = curCellServiceInfo.getNrStateValue();
            serviceStateForTest.roamingState = curCellServiceInfo.nrFrequencyRange.getValue();
            serviceStateForTest.screenBrightness = screenBrightness;
            serviceStateForTest.volumeState = screenVolumeState;
            serviceStateForTest.signalSettings = currentSignalSettings;
            serviceStateForTest.proximityState = proximityState;
            int sdkVersion = Build.VERSION.SDK_INT;
            // On API 30 and above the locator's override network type is stored; below that,
            // NOT_PERFORMED.
            serviceStateForTest.nrStatus = (sdkVersion >= 30 ? ServiceLocator2.getInstance().getOverrideNetworkType()
                    : TestStatus.NOT_PERFORMED).getValue();
            serviceStateForTest.details = new TestDetails();
            serviceStateForTest.qualityMetrics = new QualityMetrics();
            serviceStateForTest.signalReading = new SignalReading();
            serviceStateForTest.signalMetrics = signalMetrics;
            serviceStateForTest.cellRecords = curCellRecords;

            // The local time parts give both the formatted time of day and a bucket built from the
            // first two parts.
            int[] tdLoc = TUUtilityFunctions.getLocalTimeParts();
            serviceStateForTest.timeOfDay = TUUtilityFunctions.formatTimeParts(tdLoc);
            serviceStateForTest.timeBucket = TUUtilityFunctions.getTimeBucket(tdLoc[0], tdLoc[1]);
            serviceStateForTest.bandInfo = curCellServiceInfo.getCellBandwidthString();
            serviceStateForTest.osCreationDate = osCreationDate;

            float light = LightSensorManager.getLightReading();

            if (light >= 0) {

                serviceStateForTest.lightReading = light;
                serviceStateForTest.lightAccuracy = LightSensorManager.getAccuracy();

            } else {

                // A negative reading other than -32768 means none is available yet: the sensor
                // starts, and the qos row chosen by pendingMetricQosRowId is updated later. -32768 is
                // stored as is.
                if (light != -32768) {

                    /**** No reading yet: start the sensor and store the reading once it arrives ****/
                    LightSensorManager.start(SdkState.context);
                    // The listener replaces any earlier one. It writes TQ81 and TQ124 into the QoS
                    // row whose _id is pendingMetricQosRowId, only while that id is above -1 and
                    // the database is open; errors are logged.
                    LightSensorManager.listener = new LightSensorManager.ReadingListener() {

                        @Override
                        public final void onReading(float lr, int sensorAccuracy){
                            if (SdkState.pendingMetricQosRowId > -1) {

                                ErrorLogger.logErrorMessage("AutomatedCollection", "UPDATING LIGHT READING AT: " + System
                                                .currentTimeMillis(), null);

                                int rowId = SdkState.pendingMetricQosRowId;

                                try {

                                    SQLiteDatabase db = SdkState.database;

                                    if ((db != null) ? !db.isOpen() : true) {

                                        ErrorLogger.logWarning("TNAT_DBTABLE_QoS", "DB is closed during updateLightReading");
                                    } else {

                                        ContentValues val = new ContentValues();
                                        val.put("TQ81", Float.valueOf(lr));
                                        val.put("TQ124", Integer.valueOf(sensorAccuracy));

                                        DatabaseHelper2.performOperation(val, DbTableNames.qosTable, "TNAT_DBTABLE_QoS", "_id='" + rowId + "'", 2, null, null);
                                    }

                                } catch (Exception e) {
                                    ErrorLogger.logErrorThrowable("TNAT_DBTABLE_QoS", "Error updating qos table with LR.", e);
                                }
                            }
                        }
                    };
                } else {

                    serviceStateForTest.lightReading = light;
                    serviceStateForTest.lightAccuracy = LightSensorManager.getAccuracy();
                }
            }

            boolean connectionPassive = eventName == TriggerType2.ConnectionChange
                    || eventName == TriggerType2.OnStart
                    || eventName == TriggerType2.OnExport
                    || eventName == TriggerType2.OnServiceStart;

            // Connection-type passive triggers and location changes are dropped when a newer
            // connection row has already moved SdkState.lastTime past this test's time.
            if (connectionPassive && SdkState.lastTime > qosTimestamp) {
                ErrorLogger.logWarning("AutomatedCollection", "Dropping passsive test - QOS ts: " +
                        String.valueOf(qosTimestamp) + " Conn SCTS: " +
                        String.valueOf(SdkState.lastTime));
                return null;
            }

            boolean locationPassive = eventName == TriggerType2.LocationChange;

            if(locationPassive && SdkState.lastTime > qosTimestamp) {
                ErrorLogger.logWarning("AutomatedCollection", "Dropping passsive QOS location test - QOS ts: " +
                        String.valueOf(qosTimestamp) + " Conn SCTS: " +
                        String.valueOf(SdkState.lastTime));
                return null;
            }

            ErrorLogger.logDebug("AutomatedCollection", "About to insert a passive QOS test triggered by: " + eventName.name());

            // Below API 26, a missing (negative) CPU reading is computed in the background before
            // the insert; the insert does not wait for it.
            if (sdkVersion < 26 && SdkState.cpuUsage < 0.0) {
                try {
                    SdkState.getGenExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            SdkState.cpuUsage = DeviceMetrics.getCpuUsage();
                        }
                    });
                }
                catch (Exception ex) {
                    ErrorLogger.logErrorThrowable("AutomatedCollection", "Exception while submitting runnable to executor", ex);
                }
            }

            // The measurement is stored together with the cell infos and cell service info; CPU
            // usage is refreshed afterwards for the next row, and a failed insert returns null.
            boolean qosOk = InsertDataHelper.insertQosWithCells(serviceStateForTest, curCellInfos, curCellServiceInfo);
            refreshCpuUsage();
            if (!qosOk) {
                return null;
            }
            // passiveTestCounter stores this row's time in seconds, except for connection-end
            // rows.
            if(eventName != TriggerType2.ConnectionEnd) {
                ConfigStore2.putLong(SdkState.context, "passiveTestCounter", dbConnLong);
            }
            return serviceStateForTest;
        }
    }

    /***** Handles SDK upgrades and downgrades. *****/
    public static boolean handleSdkVersionChange(boolean shouldTriggerUpgrade,
                                 SQLiteDatabase database) {

        // Handles a changed SDK version. A stored version containing 0.0.0, without a forced
        // upgrade, just records 12.0.42 and the install time. Otherwise an upgrade, a downgrade or
        // a forced call records the install time and either drops and recreates all tables on the
        // given database (forced) or recreates the database, then resets device, log,
        // configuration-signature and version preferences. It returns false only when recreating
        // the database fails.
        ErrorLogger.logDebug("AutomatedCollection", "Checking to see if app version has updated.");

        String sdkUpdateString = "";

        if (!shouldTriggerUpgrade && TUUtilityFunctions
                .getSdkVersion(SdkState.context, "").contains("0.0.0")) {
            PreferenceStore.putPrefString(SdkState.context, PreferenceStore.getMultiSdkPrefsFileName(SdkState.context), "sdk_vrs", "12.0.42");
            PreferenceStore.putPrefString(SdkState.context, PreferenceStore.getMultiSdkPrefsFileName(SdkState.context),
                            "com.default.SDK_INSTALL_TIME",
                            String.valueOf(TUUtilityFunctions.millisToSeconds(System
                                    .currentTimeMillis())));
            return true;
        } else {
            // A forced call labels the change Forced, so the string is never empty and the reset
            // below runs even without a version change; an unforced call with no change returns
            // true here.
            if (shouldTriggerUpgrade) {
                sdkUpdateString = "Forced ";
            }

            if (isSdkUpgrade(SdkState.context)) {
                sdkUpdateString += "UPGRADE";
            } else if (isSdkDowngrade(SdkState.context)) {
                sdkUpdateString += "DOWNGRADE";
            }

            if (sdkUpdateString.length() > 0) {
                ErrorLogger.logErrorMessage("AutomatedCollection", "Handling SDK " + sdkUpdateString, null);
                PreferenceStore.putPrefString(SdkState.context,PreferenceStore.getMultiSdkPrefsFileName(SdkState.context),
                                "com.default.SDK_INSTALL_TIME", String.valueOf(TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())));

                // The forced path works on the database passed in; the unforced path ignores that
                // argument and recreates the database itself.
                if (shouldTriggerUpgrade) {
                    DatabaseUtils.dropTables(database);
                    DatabaseTables.createAllTables(database);
                } else {
                    if (!DatabaseUtils.recreateDatabase()) {
                        return false;
                    }
                }
            } else {
                return true;
            }

            PreferenceStore.putPrefString(SdkState.context, (String) null, "DeviceCreationDate", "0");
            AbstractLogger logger = SessionRegistry.getSession(SdkState.deploymentKey);
            if (logger != null) {
                logger.resetLogs(false, false);
            }

            /**** Refresh the DSC ****/
            PreferenceStore.putPrefString(SdkState.context,
                            PreferenceStore.getMultiSdkPrefsFileName(SdkState.context),
                            "sdk_vrs",
                            "12.0.42");

            // The configuration signature, expiry time and last successful signature are reset
            // together with the version-related preferences, before the preferences are migrated.
            Cache.MetadataStore dscInfoMeta = new Cache(SdkState.context).metadataStore;
            String invalidSignature = Long.toString(0);
            ((ConfigStore) dscInfoMeta.store).putString("updateManagerMeta", invalidSignature);
            PreferenceStore.putPrefString(SdkState.context,(String) null, "LastDSCExpiryTime", String.valueOf(0));
            PreferenceStore.putPrefString(SdkState.context,(String) null, "LastSuccessfulDSCSignature", "sdk_upgrade");

            PreferenceStore.removePref(SdkState.context, "AppSDKTargetVersion");
            PreferenceStore.removePref(SdkState.context, "VersionNameAndVersionCode");
            TUUtilityFunctions.migrateSharedPreferences(SdkState.context);
        }

        return true;
    }

    /**
     * Decides whether an export may start. The interval is periodicServerTestFrequency minutes
     * normally, and randomizedServerTestFrequency minutes after a failed export, for QoS-only
     * exports, for the first success after a failure, or for a timer started after a failure.
     * Unless forced, 90% of it must have passed since the last successful export. Example: 60
     * minutes is 3,600,000 ms, so 3,240,000 ms (54 minutes) suffice.
     */
    public static boolean shouldExport(boolean forceExport, boolean onlyExportQOS, boolean didStartTimerOnFail) {
        synchronized (shouldExportLock) {
            boolean exportAllowed = true;
            long timeSinceExport = getTimeSinceExport(true);
            boolean lastExportFailed = ConfigStore2.getBoolean2(SdkState.context, "LAST_EXPORT_FAILED");
            boolean firstSuccessAfterFail = ConfigStore2.getBoolean2(SdkState.context, "FIRST_SUCCESS_EXPORT_AFTER_FAIL");
            long exportInterval = (!lastExportFailed && !onlyExportQOS && !firstSuccessAfterFail && !didStartTimerOnFail
                    ? SdkState.getConfig().periodicServerTestFrequency : SdkState.getConfig().randomizedServerTestFrequency) * 60 * 1000L;
            boolean intervalPassed;
            // An interval of 0 always counts as passed.
            if (exportInterval != 0L) {
                double interval = exportInterval;
                intervalPassed = timeSinceExport >= interval * 0.9;
            } else {
                intervalPassed = true;
            }
            if (intervalPassed || forceExport) {
                boolean qosEmpty = DatabaseUtils.isTableEmpty(DbTableNames.qosTable);
                File file = new File(SdkState.context.getFilesDir() + "/TEMPZIP.zip");
                boolean onWifi = ConnectionInformation.isOnWifi(SdkState.context, SdkState.getConfig().wifiTestSetting);
                boolean onMobile = ConnectionInformation.isOnMobileNetwork(SdkState.context);
                ErrorLogger.logDebug("AutomatedCollection-shouldExport",
                        "isQoSEmpty: " + String.valueOf(qosEmpty) + ", Wifi:" + String.valueOf(onWifi) + ", Mobile: "
                        + String.valueOf(onMobile));
                boolean dataAvailable;
                // Data exists when the QoS table has rows or a non-empty TEMPZIP.zip archive is in
                // the files directory; with data, Pending_Export is set even when the network then
                // forbids the export.
                if (!qosEmpty) {
                    ErrorLogger.logDebug("AutomatedCollection-shouldExport", "QOS for export are available.");
                    dataAvailable = true;
                } else if (!file.exists() || !file.isFile() || file.length() <= 0L) {
                    dataAvailable = false;
                } else {
                    ErrorLogger.logDebug("AutomatedCollection-shouldExport", "Archive available for export.");
                    dataAvailable = true;
                }
                if (dataAvailable) {
                    ConfigStore2.putBoolean(SdkState.context, "Pending_Export", true);
                    // An unforced export needs Wi-Fi with enableThroughputOverCellular, or mobile
                    // with enablePeriodicThroughputTest; a forced export ignores both.
                    if (!forceExport && ((!onWifi || !SdkState.getConfig().enableThroughputOverCellular)
                            && (!onMobile || !SdkState.getConfig().enablePeriodicThroughputTest))) {
                        ErrorLogger.logDebug("AutomatedCollection- shouldExport",
                                "Export not allowed. Wifi/Export:" + onWifi + "/" + SdkState.getConfig().enableThroughputOverCellular
                                + " Cell/Export:" + onMobile + "/" + SdkState.getConfig().enablePeriodicThroughputTest);
                        exportAllowed = false;
                    }
                    return exportAllowed;
                }
                // No data clears Pending_Export; an interval that has not yet passed returns false
                // without touching it.
                ConfigStore2.putBoolean(SdkState.context, "Pending_Export", false);
                return false;
            }
        }
        return false;
    }

    /**
     * Mirror of isSdkUpgrade: a smaller built-in part means a downgrade, and when one string is a
     * prefix of the other, the built-in one counts as older when it has more parts. Example:
     * stored 12.0 against built-in 12.0.42 gives true. A missing stored version defaults to
     * 12.0.42 and gives false.
     */
    public static boolean isSdkDowngrade(Context context) {
        String currentVersion = TUUtilityFunctions.getSdkVersion(context, "12.0.42");

        String[] installedVersionInfo = "12.0.42".split("\\.");
        String[] previousVersionInfo = currentVersion.split("\\.");

        int index = 0;
        while(index < installedVersionInfo.length && index < previousVersionInfo.length && installedVersionInfo[index].equals(previousVersionInfo[index])){
            index++;
        }

        if (index < installedVersionInfo.length && index < previousVersionInfo.length) {
            return Integer.signum(Integer.valueOf(installedVersionInfo[index])
                    .compareTo(Integer.valueOf(previousVersionInfo[index]))) < 0;
        } else {
            // Use only when one version string is longer than the other and all
            // characters so far are the same.
            return Integer.signum(installedVersionInfo.length - previousVersionInfo.length) > 0;
        }

    }

    /**
     * Tears down collection: it marks the SDK stopped, clears the pending download, unregisters
     * receivers, cancels both timers, pauses insertion and QoS, optionally inserts an OnStop row
     * for the open connection, stops location updates and closes the database. cleanup clears
     * SdkSettings.enabled and exitNow stops the SDK; a pending high-priority request is forwarded
     * only when both are set. Then the handler, queue and executors are shut down, and the context
     * and cache dropped.
     */
    public static void stopNat(boolean shouldInsertStopTest, boolean cleanup, boolean exitNow, boolean areMissedExportsSkipped) {
        try {
            ErrorLogger.logDebug("AutomatedCollection", "Attempting to stop NAT");

            // running is cleared first, so requestTest, startQosTest and keyCheckReceiver see a
            // stopped SDK while the teardown continues.
            SdkSettings.running = false;

            dscDownloadPending = false;

            stopReceivers();
            connectionInitialized = false;
            cancelPeriodicQosTimer();//Remove the periodic tasks and timers
            cancelExportTimer();
            long currentTimeMillis = System.currentTimeMillis();

            disableDbInsertion();
            TestRunState.qosDisabled.set(true);

            // With areMissedExportsSkipped true, the open-connection lookup and the OnStop row are
            // skipped; the row is inserted with isUserTest true and bypasses the device-change
            // check.
            if (!areMissedExportsSkipped && SdkState.getDatabase() != null) {
                int connID = DatabaseUtils.getOpenConnectionId(TUUtilityFunctions.millisToSeconds(currentTimeMillis));
                if (shouldInsertStopTest) {
                    insertPassiveTest(currentTimeMillis, true,
                            TriggerType2.OnStop, connID, null);
                }
            }

            LocationController.stopLocationUpdates();

            SdkState.exportInProgress = false;

            /**** Close the DB ****/
            SdkState.getDatabase().close();

            ConfigurationContainer.getConfigState(SdkState.context, false, false).stopTimer();

        } catch (Exception ex1) {
            // An exception in the block above is logged and skips that block's remaining steps,
            // but the flag, exit and shutdown steps below still run.
            ErrorLogger.logAtLevel(LogLevel.WARNING.low, "AutomatedCollection", "Error in stop(): ", ex1);
        }

        if(cleanup) {
            SdkSettings.enabled = false;
        }

        if(exitNow) {
            TUUtilityFunctions.stopSdk(SdkState.context, true);
        }

        String pendingKey = pendingStartKey;
        if (pendingKey != null && cleanup && exitNow) {
            sendHighPriorityStartRequest(pendingKey, pendingStartValue, pendingStartFlag, SdkState.context);
            pendingStartKey = null;
            pendingStartValue = null;
        }
        // After this the shared executors are shut down and SdkState.context is null; callers that
        // need a context afterwards must keep their own, as startNat does.
        HandlerProvider.quit();
        TestQueue.clear();
        /**** Shutdown the Background Processes ****/
        SdkState.getDbExecutor().shutdown();
        SdkState.getGenExecutor().shutdown();
        SdkState.context = null;
        SdkState.cache = null;
    }

    /**
     * Starts or queues an export when none is running and shouldExport agrees, recording the
     * attempt time first. A stopped SDK exports on this thread: it pauses insertion and QoS,
     * closes open connections, closes the database on API above 27 and calls DatabaseExporter. A
     * running SDK queues an ExportRunnable under _E_DB, the tag handleDeviceChange checks. A
     * rejected export sends a failure result broadcast.
     */
    public static boolean exportDb(boolean forceExport, boolean onlyExportQOS, boolean didStartTimerOnFail) {
        synchronized (exportLock) {

            try {
                /**** Exit the method if an export or archive is currently in progress. ****/
                boolean midExport = SdkState.exportInProgress;
                boolean archiveInProgress = SdkState.archivingInProgress;
                if (!midExport && !archiveInProgress) {

                    if (!shouldExport(forceExport, onlyExportQOS, didStartTimerOnFail)) {
                        ExportRunnable.sendResultBroadcast(false, onlyExportQOS, false);
                        ErrorLogger.logDebug("AutomatedCollection", "Export rejected.");
                        return false;
                    } else {
                        ErrorLogger.logDebug("AutomatedCollection exportDb()", "shouldExport: true");
                    }
                    long currentTime = System.currentTimeMillis();
                    // Last_Export_Attempt is written before the export itself, so the export
                    // timer's next delay counts from this attempt even when the export fails.
                    ConfigStore2.putLong(SdkState.context, "Last_Export_Attempt", currentTime);

                    if (!SdkSettings.running) {
                        SdkState.exportInProgress = true;
                        disableDbInsertion();
                        //completely disable the QOS handler
                        TestRunState.qosDisabled.set(true);
                        DatabaseUtils.closeConnections(TUUtilityFunctions.millisToSeconds(currentTime));

                        // When ConnectionTable.hasNoStartTimestamp reports true, setEndTimestamp
                        // is called with the current second; a -32768 result aborts with a failure
                        // broadcast.
                        if (ConnectionTable.hasNoStartTimestamp()) {
                            int closedConnectionId = ConnectionTable.setEndTimestamp(TUUtilityFunctions.millisToSeconds(currentTime));
                            if (closedConnectionId == -32768) {
                                ExportRunnable.sendResultBroadcast(false, onlyExportQOS, false);
                                return false;
                            }
                        }

                        if (Build.VERSION.SDK_INT > 27) {
                            ErrorLogger.logErrorMessage("AutomatedCollection", "CLOSING DB FOR EXPORT AT: " + System
                                            .currentTimeMillis(), null);
                            SdkState.getDatabase().close();
                        }
                        DatabaseExporter.export(SdkState.context, SdkState.getDatabase(),
                                SdkState.deploymentKey, onlyExportQOS);
                        // On this synchronous path, Pending_Export is cleared and exportInProgress
                        // reset as soon as DatabaseExporter.export returns.
                        ConfigStore2.putBoolean(SdkState.context, "Pending_Export", false);
                        SdkState.exportInProgress = false;
                        return true;
                    } else {
                        ErrorLogger.logDebug("AutomatedCollection", "Adding to Queue: Export Database at time: " + currentTime);
                        // The result tells whether the queue accepted the ExportRunnable, not
                        // whether the export succeeded.
                        return TestQueue
                                .addToEndOfQueue(new ExportRunnable(forceExport, onlyExportQOS,
                                                didStartTimerOnFail),
                                        "_E_DB");
                    }
                } else {
                    ErrorLogger.logDebug("AutomatedCollection", "Mid export, Mid Archive aborting export midExport= " + midExport + " midArchive= " + archiveInProgress);
                    return false;
                }
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Exception happened during export request", ex);
                SdkState.exportInProgress = false;
                return false;
            }
        }

    }

    /**
     * Acts only while the app is in the foreground, after clearing the foreground flags.
     * sdkIsRunning ends up equal to SdkSettings.enabled, because the exception thrown for a
     * disabled SDK is caught at once. A disabled SDK goes through a full startWithKey; an enabled
     * one only re-checks the key, registering the key-check receiver when a check is needed, or
     * stopping with cleanup when the key calls for a shutdown.
     */
    public static void resumeOnForeground(Context ctx, String deploymentKey) throws TUException {

        if(PermissionChecker.isInForeground()) {

            ErrorLogger.logDebug("AutomatedCollection", "resuming SDK on foreground re-entry");
            PermissionChecker.setForegroundFlags(false, false);
            /**** Start TU SDK ****/
            boolean sdkIsRunning = false;
            try {
                if(!SdkSettings.enabled) {
                    throw new TUException("Initialization Exception");
                }
                sdkIsRunning = true;
            } catch (Exception ex) {
            }
            if (!sdkIsRunning) {
                TUUtilityFunctions.initialize(ctx);
                startWithKey(deploymentKey, ctx, false, false);
            } else {

                Bundle tokenBundle = checkDeploymentKey(ctx, deploymentKey);
                /**** Perform the DK check if the SDK should be stopped/started ****/
                if (tokenBundle.getBoolean("TNAT: SHOULD_CHECK")) {
                    registerKeyCheckReceiver(ctx);
                    DeploymentKeyManager.checkKey(ctx, deploymentKey, true, false, false);
                } else if (tokenBundle.getBoolean("TNAT: SHOULD_SHUTDOWN")) {
                    stop(false, true);
                    sendStartStatus(ctx, false, false);
                }
            }
        }
    }

    /**
     * 900,000 ms is 15 minutes. Example: with the last check at 1,000,000 ms, a screen-on at
     * 1,800,000 is not due and one at 1,900,000 is; a stored time of 0 makes any current time due.
     */
    public static boolean isScreenCheckDue() {
        long currentTime = System.currentTimeMillis();

        long lastScreenCheckTime = ConfigStore2.getLong2(SdkState.context,
                        "SCREEN_CHECK_TIME_PREF");

        return (currentTime >= (lastScreenCheckTime + 900000));
    }

    /**
     * Inserts a passive row when the secondary-cell state flips. In the NSA check the cell counts
     * as connected for LTE with NR_NSA status, otherwise when nrState is CONNECTED; the previous
     * state restarts as disconnected on a new connection id. On a flip the bandwidth listener is
     * told, and with enableThroughputOverWifi a row is inserted for the current connection only.
     * Example: previous false and an LTE NR_NSA event insert once; a repeat of that event inserts
     * nothing.
     */
    public static boolean handleSecondaryCellChange(ConnectionChangeEvent event, boolean isNsaCheck, int connectionId) {
        int lastConnectionId = lastSecondaryCellConnectionId;
        boolean testInserted = false;
        if (lastConnectionId != connectionId) {
            previousSecondaryCellConnected = false;
        }
        if (isNsaCheck && event.networkType == RadioTechnology.LTE && event.nrStatus == TestStatus.NR_NSA
                || !isNsaCheck && event.nrState == BackgroundRestriction.CONNECTED) {
            secondaryCellConnected = true;
        } else {
            secondaryCellConnected = false;
        }
        if (secondaryCellConnected != previousSecondaryCellConnected) {
            int notPerformed = NrBearerStatus.NOT_PERFORMED.getValue();
            BandwidthState.NetworkUpdateListener networkChange = BandwidthState.updateListener;
            if (networkChange != null) {
                networkChange.onNetworkUpdate(RadioTechnology.LTE, notPerformed, secondaryCellConnected);
            }
            if (SdkState.getConfig().enableThroughputOverWifi) {
                // A flip on a connection other than SdkState.state returns before the previous
                // state is saved, so the same flip is seen again on the next call.
                if (connectionId != SdkState.state) {
                    return false;
                }
                insertPassiveTest(System.currentTimeMillis(), true, TriggerType2.OnSecondaryCellChange, connectionId, event);
                lastSecondaryCellConnectionId = connectionId;
                testInserted = true;
            }
        }
        // Saved even when no row was inserted because enableThroughputOverWifi is off.
        previousSecondaryCellConnected = secondaryCellConnected;
        return testInserted;
    }

    /**
     * Archives and empties the database on the test queue. It registers archiveCompleteReceiver
     * first, so its own completion broadcast is caught. Unless an export is running, it pauses
     * insertion and QoS, ends the open connection, archives the QoS data and clears the database.
     * In both cases it broadcasts NAT_9 after half a second, carrying whether an export was
     * running.
     */
    public static final class ArchiveRunnable implements Runnable {
        /**
         * Context given at construction, used for archiving and the completion broadcast; the
         * receiver registration uses SdkState.context instead.
         */
        public Context context;

        public ArchiveRunnable(Context c) {
            context = c;
        }

        @Override
        public void run() {
            try {
                if (!archiveReceiverRegistered) {
                    IntentFilter archiveFilter = new IntentFilter(
                            "NAT_9");
                    BroadcastManager.getInstance(SdkState.context)
                            .registerReceiver(archiveCompleteReceiver, archiveFilter);
                    archiveReceiverRegistered = true;
                }

                boolean exportInProgress = SdkState.exportInProgress;

                if (!exportInProgress) {
                    disableDbInsertion();
                    TestRunState.qosDisabled.set(true);

                    ErrorLogger.logDebug("AutomatedCollection", "ARCHIVE PROCESS START");

                    boolean qosEmpty = DatabaseUtils.isTableEmpty(DbTableNames.qosTable);

                    long curTime_SCTS = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis());

                    // An empty QoS table skips the connection end and the archive; logs are still
                    // reset and the database cleared.
                    if (!qosEmpty) {

                        int connectionId = DatabaseUtils.getOpenConnectionId(curTime_SCTS);

                        if (connectionId != -1) {
                            ErrorLogger.logErrorMessage("AutomatedCollection", "Connection END on ARCHIVE.", null);
                            // The current second is turned back into milliseconds, so the
                            // ConnectionEnd row's time is truncated to a whole second.
                            insertPassiveTest((curTime_SCTS * 1000), true,
                                    TriggerType2.ConnectionEnd, connectionId,
                                    null);
                        }

                        DatabaseUtils
                                .closeConnections(TUUtilityFunctions.millisToSeconds(System.currentTimeMillis()));

                        if (Build.VERSION.SDK_INT > 27) {
                            ErrorLogger.logErrorMessage("AutomatedCollection", "CLOSING DB FOR ARCHIVE AT: " + System
                                            .currentTimeMillis(), null);
                            SdkState.getDatabase().close();
                        }

                        // Last_Export_Time is passed in seconds to archiveDatabase with the TNData
                        // name; a failed archive is only logged, and the database is still
                        // cleared.
                        long lastArchiveTime = TUUtilityFunctions.millisToSeconds(ConfigStore2.getLong2(SdkState.context, "Last_Export_Time"));

                        if (!TUUtilityFunctions.archiveDatabase(context, "TNData", lastArchiveTime)) {

                            ErrorLogger.logWarning("AutomatedCollection", "ArchiveExistingDBFile failed");
                        }
                    }
                    AbstractLogger logger = SessionRegistry.getSession(SdkState.deploymentKey);
                    if (logger != null) {
                        logger.resetLogs(true, true);
                    }
                    if (SdkState.getDatabase() != null) {
                        DatabaseLimitManager.clearDatabase(SdkState.getDatabase());
                    }
                }
                // The 500 ms pause comes before the broadcast; archiveCompleteReceiver reinserts
                // the device and connection rows only when the extra is false.
                Thread.sleep(500);
                Context context = this.context;
                Intent intent = new Intent("NAT_9");
                intent.putExtra("TNAT: EXPORT_IS_PENDING", exportInProgress);
                BroadcastManager
                        .getInstance(context).sendBroadcast(intent);
            } catch (Exception ex) {
                ErrorLogger.logErrorThrowable("AutomatedCollection", "Exception in Archive runnable.", ex);
                // On an exception no broadcast is sent, so the archiving flag is cleared here
                // rather than by archiveCompleteReceiver.
                ConfigStore2.setArchivingInProgress(context, false);
            }
        }
    }
}
