/*
 * Holds process-wide SDK state as static fields. This covers the application context, the current
 * network classification, and many last seen values that use -16384 or -32768 to mean not yet
 * known. It also holds single-thread executors, timers, configuration, the database handle and
 * activity lifecycle callbacks. Getters create these objects lazily on first use. The two
 * executors are replaced whenever they have been shut down. Only database access is guarded by
 * lock.
 */
package com.raltatia.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.raltatia.Cache;
import com.raltatia.CellSystemInfo;
import com.raltatia.ConfigurationContainer;
import com.raltatia.DataStateResult;
import com.raltatia.DatabaseHelper2;
import com.raltatia.DatabaseUtils;
import com.raltatia.Logger;
import com.raltatia.NetworkGeneration;
import com.raltatia.RadioTechnology;
import com.raltatia.ServiceStateResult;
import com.raltatia.NetworkType3;
import com.raltatia.PermissionChecker;
import com.raltatia.ProcessImportance;
import com.raltatia.NrBearerStatus;
import com.raltatia.ThreadExceptionHandler;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SdkState
{

    public static ConfigurationContainer getConfig() {
        if (prefs == null) {
            prefs = new ConfigurationContainer();
        }
        return prefs;
    }

    /**
     * A new cell timestamp makes the stored location time stale, so it returns to the -32768
     * sentinel.
     */
    public static void setCellTime(long time) {
        cellTime = time;
        lastLocationTime = -32768;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Under lock, a null or closed database triggers DatabaseUtils.isDatabaseVersionCurrent(true).
     * The field is then returned as it is, which may still be null or closed if that call did not
     * replace it.
     */
    public static SQLiteDatabase getDatabase() {
        synchronized (lock) {
            if (database == null || !database.isOpen())
                DatabaseUtils.isDatabaseVersionCurrent(true);
            return database;
        }
    }

    /**
     * A single thread runs database tasks in the order they were submitted. A replacement executor
     * gets a new factory, so its thread names restart at TUDb-0.
     */
    public static ExecutorService getDbExecutor() {
        if (dbExecutor == null || dbExecutor.isShutdown()) {
            dbExecutor = Executors.newSingleThreadExecutor(new TUNamedThreadFactory("TUDb"));
        }
        return dbExecutor;
    }

    /**
     * The static initializer already creates this timer; a new one is made only if the field is
     * null.
     */
    public static Timer getTimer() {
        if (backgroundTimer == null) {
            backgroundTimer = new Timer();
        }
        return backgroundTimer;
    }

    public static ExecutorService getGenExecutor() {
        if (genExecutor == null || genExecutor.isShutdown()) {
            genExecutor = Executors.newSingleThreadExecutor(new TUNamedThreadFactory("TUGen"));
        }
        return genExecutor;
    }

    public static RadioTechnology getConnectionKind() {
        return connectionKind;
    }

    public static NetworkType3 getNetworkClass() {
        return networkClass;
    }

    public static NetworkGeneration getGeneration() {
        return generation;
    }

    /**
     * Built once and reused. Only resume and pause do anything: they mark the process as
     * foreground or background in PermissionChecker.
     */
    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    PermissionChecker.processImportance = ProcessImportance.FOREGROUND.getValue();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    PermissionChecker.processImportance = ProcessImportance.BACKGROUND.getValue();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
        }
        return lifecycleCallbacks;
    }

    public static PermissionChecker getStateHelper() {
        if (stateHelper == null) {
            stateHelper = new PermissionChecker();
        }
        return stateHelper;
    }

    public static CellSystemInfo settings;
    public static Context context;
    /**
     * Fields that start as -16384 or -32768 mean the value has not been observed yet.
     */
    public static String imei = "";
    public static volatile Logger logger;
    public static NetworkType3 networkClass = NetworkType3.UNKNOWN;
    public static RadioTechnology connectionKind = RadioTechnology.UNKNOWN;
    public static NetworkGeneration generation = NetworkGeneration.UNKNOWN;
    public static String lastValue = "";
    public static String lastKey = "";
    public static long lastTime = 0;
    public static volatile int lastNetworkEvent;
    public static int lastCellId = -16384;
    public static long lastCellKey = -16384;
    /**
     * Stays NOT_PERFORMED until an NR frequency range has been determined.
     */
    public static int nrFrequencyRange = NrBearerStatus.NOT_PERFORMED.getValue();
    public static int lastDataState = -1;
    public static int lastSignalLevel = -1;
    /**
     * Holds two cell ids, both starting at the -16384 sentinel.
     */
    public static int[] lastCellIds = new int[]{-16384, -16384};
    public static int lastRetryCount = -1;
    public static long lastEventTime = 0;
    public static long lastSignalTime = 0;
    public static long lastTransferTime = 0;
    public static String lastSimState;
    public static long lastLocationTime;
    public static long lastSignalChangeTime;
    public static long cellTime;
    public static boolean updateInProgress;
    public static boolean cellInfoEnabled;
    public static boolean startRequested;
    public static Timer timer;
    public static Cache cache;
    public static boolean locationAvailable;
    public static double lastAccuracy;
    public static DatabaseHelper2 sessionInfo;
    public static boolean initialized = false;
    /**
     * Guards the check-and-reopen sequence in getDatabase.
     */
    public static final Object lock;
    public static int state = 0;
    public static volatile boolean sdkEnabled = false;
    public static volatile ExecutorService dbExecutor;
    public static volatile ExecutorService genExecutor;
    public static volatile Timer backgroundTimer;
    public static volatile PermissionChecker stateHelper = null;
    public static volatile Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public static ConfigurationContainer prefs;
    public static SQLiteDatabase database;
    public static volatile boolean paused;
    public static volatile boolean debugMode;
    // Set once logging is set up; the loggers write nothing before that.
    public static volatile boolean loggingEnabled;
    public static volatile boolean exportInProgress;
    public static volatile boolean archivingInProgress;
    public static boolean dataCollectionEnabled;
    public static boolean dataCollectionExcluded;
    public static boolean callbacksRegistered;
    public static boolean connectionInsertPending;
    public static boolean dbRepairStarted;
    public static String deploymentKey = "";
    public static String resettableId;
    /**
     * The -16384 sentinel in string form.
     */
    public static String installAppConfig = "-16384";
    public static BroadcastReceiver wifiScanReceiver;
    public static double cpuUsage = -16384;
    public static int secondarySimState;
    public static int lastSignalType = -16384;
    public static int nrCheckState;
    public static DataStateResult networkState;
    public static ServiceStateResult lastConnectionState;
    public static String lastProviderInfo;
    public static String lastCombinedId;
    public static String lastNetworkId;
    public static String lastNetworkSubId;
    /**
     * Row ids of -1 mean no row has been recorded.
     */
    public static int pendingMetricQosRowId = -1;
    public static int videoStartRowId = -1;
    public static int videoEndRowId = -1;
    public static long videoStartTime;
    public static long videoEndTime;
    public static int[] lastTestQosRow = new int[]{-1, -1};
    public static long lastDeviceInsertTime;
    public static long lastRxBytes;
    public static long lastTxBytes;

    static {
        // The time, accuracy and SIM fields get their not-yet-known sentinels here. Both timers
        // are created eagerly, before any getter runs.
        lastSimState = "-16384";
        cellInfoEnabled = false;
        startRequested = false;
        timer = new Timer();
        backgroundTimer = new Timer();
        paused = false;
        debugMode = false;
        lastLocationTime = -32768;
        lastSignalChangeTime = -32768;
        cellTime = -32768;
        cache = null;
        locationAvailable = false;
        lastAccuracy = -32768;
        lock = new Object();
    }

    /**
     * Names threads prefix-0, prefix-1 and so on, and routes each thread's uncaught exceptions to
     * the shared ThreadExceptionHandler.
     */
    public static final class TUNamedThreadFactory implements ThreadFactory {
        public String prefix;
        public int count = 0;

        public TUNamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, this.prefix + "-" + this.count++);
            thread.setUncaughtExceptionHandler(ThreadExceptionHandler.getInstance());
            return thread;
        }
    }
}
