/*
 * Runs one database export on a background thread and reports the outcome through a local
 * broadcast. run first checks the deployment key and whether an export is allowed, then flags the
 * export as in progress, stops DB inserts, closes any open connection record and, on newer API
 * levels, closes the database. It then hands off to ExportHelper.runExport, reads three flags from
 * the returned Bundle, optionally clears the database, updates stored export state and broadcasts
 * the result. Shared SdkState and ConfigStore2 values carry progress and failure state between
 * runs.
 */
package com.raltatia;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;
import com.raltatia.sdk.framework.TestRunState;

/**
 * {@link ExportRunnable}
 * Wrapper for performing export logic in a background thread
 */

public final class ExportRunnable implements Runnable {
    /**
     * Export options passed unchanged to AutomatedCollection.shouldExport; silent also suppresses
     * the ExportStart test and the failure bookkeeping in run.
     */
    public boolean fullExport;
    public boolean silent;
    public boolean clearDatabase;

    public ExportRunnable(boolean fullExport, boolean silent, boolean clearDatabase) {
        this.fullExport = fullExport;
        this.silent = silent;
        this.clearDatabase = clearDatabase;
    }

    /**
     * Sends a broadcast signalling the result of an export operation
     *
     * @param exportResult The result of the export operation
     * @param silent       True if the export was silent, false otherwise
     * @param clearRequest True if the database should be cleared after the export, false otherwise
     */
    public static void sendResultBroadcast(boolean exportResult, boolean silent, boolean clearRequest) {
        // Receivers read the export result, silent flag and clear request from the three boolean
        // extras under this action.
        Intent intent = new Intent();
        intent.setAction("tusdk_6");
        intent.putExtra("tusdk_3", exportResult);
        intent.putExtra("tusdk_4", silent);
        intent.putExtra("tusdk_5", clearRequest);
        BroadcastManager.getInstance(SdkState.context).sendBroadcast(intent);
    }

    @Override
    public void run() {
        try {
            // A true result from the key refresh counts as failure: a false result is broadcast
            // and nothing else runs.
            if (DeploymentKeyManager.refreshIfExpired(SdkState.context)) {
                sendResultBroadcast(false, silent, false);
            } else if (!AutomatedCollection.shouldExport(fullExport, silent, clearDatabase)) {
                sendResultBroadcast(false, silent, false);
            } else {
                SdkState.exportInProgress = true;
                AutomatedCollection.disableDbInsertion();
                TestRunState.exportStarted.set(true);

                // Whether the connection table is empty decides the connection-closing step and is
                // forwarded to runExport.
                boolean noStartTimestampTableEmpty = DatabaseUtils
                        .isTableEmpty(DbTableNames.table);
                long utctime = System.currentTimeMillis();
                long utcSeconds = TUUtilityFunctions.millisToSeconds(utctime);

                if (!noStartTimestampTableEmpty) {
                    int connectionId;
                    // An open connection row is closed with the current time in seconds; a
                    // returned id of -32768 aborts the export with a failure broadcast.
                    if (ConnectionTable.hasNoStartTimestamp()) {
                        connectionId = ConnectionTable.setEndTimestamp(utcSeconds);
                        if (connectionId == -32768) {
                            SdkState.exportInProgress = false;
                            sendResultBroadcast(false, silent, false);
                            return;
                        }
                    }
                    else {
                        connectionId = ConnectionTable.getConnectionId();
                    }
                    if (!silent && SdkSettings.reportingEnabled) {
                        AutomatedCollection.insertPassiveTest(utctime, true, TriggerType2.ExportStart, connectionId, null);
                    }
                    DatabaseUtils.updateUploadTimestamp(TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())); // update timestamp

                    // Above API 27 the database handle is closed before export; rdb is fetched
                    // again afterwards through SdkState.getDatabase.
                    if (Build.VERSION.SDK_INT > 27) {
                        ErrorLogger.logDebug("TNAT_SDK_ExportHelper", "CLOSING DB FOR EXPORT AT: " +
                                System.currentTimeMillis());
                        SdkState.getDatabase().close();
                    }
                }
                // The cleanup-pending flag stays true from here until after any clearing, so an
                // interruption in between leaves it set.
                ConfigStore2.putBoolean(SdkState.context,
                        "tut:DB_CLEANUP_PENDING_PREFERENCE",
                        true);
                // Last_Export_Time is stored in milliseconds and converted to seconds only for
                // runExport.
                long lastExportTime = TUUtilityFunctions.millisToSeconds(ConfigStore2.getLong2(SdkState.context, "Last_Export_Time"));

                Bundle result = ExportHelper.runExport(SdkState.context,
                        "TNData", SdkState.imei, noStartTimestampTableEmpty, lastExportTime);
                // Each flag defaults to false if runExport left it out of the Bundle.
                boolean exported = result.getBoolean("Export_Result_Flag", false);
                boolean connectionIssue = result.getBoolean("CONNECTIVITY_ISSUE_Flag", false);
                boolean hasDeleteRequest = result.getBoolean("DB_CLEAR_REQUEST_Flag", false);

                SQLiteDatabase rdb = SdkState.getDatabase();

                // After clearing, the handle is requested again so the following null check sees
                // the current database.
                if (hasDeleteRequest && rdb != null) {
                    DatabaseLimitManager.clearDatabase(rdb);
                    rdb = SdkState.getDatabase();
                }
                ConfigStore2.putBoolean(SdkState.context,
                        "tut:DB_CLEANUP_PENDING_PREFERENCE", false);

                SdkState.exportInProgress = false;
                long currentTime2 = System.currentTimeMillis();
                long utcCurrentTime2 = TUUtilityFunctions.millisToSeconds(currentTime2);

                // Without a database the method returns here, so no result broadcast is sent.
                if (rdb == null) {
                    return;
                }
                AutomatedCollection.insertDeviceInfoIfNeeded(utcCurrentTime2);

                if (exported) {
                    ConfigStore2.putLong(SdkState.context,
                            "Last_Export_Time",
                            currentTime2);
                    DatabaseLimitManager.softLimitNotified = false;
                    // The first success after a recorded failure clears LAST_EXPORT_FAILED, sets
                    // FIRST_SUCCESS_EXPORT_AFTER_FAIL and restarts the export timer; later
                    // successes reset that flag.
                    if (ConfigStore2.getBoolean2(SdkState.context, "LAST_EXPORT_FAILED")) {
                        ConfigStore2.putBoolean(SdkState.context, "LAST_EXPORT_FAILED", false);
                        ConfigStore2.putBoolean(SdkState.context, "FIRST_SUCCESS_EXPORT_AFTER_FAIL", true);
                        AutomatedCollection.startExportTimer(true, false);
                    } else {
                        ConfigStore2.putBoolean(SdkState.context, "FIRST_SUCCESS_EXPORT_AFTER_FAIL", false);
                    }

                } else {
                    if (SdkSettings.reportingEnabled && !silent) {
                        // On a visible failure the connection end timestamp is reset to 0; only a
                        // connectivity issue restarts the timer and records the failure.
                        if (!noStartTimestampTableEmpty) {
                            ConnectionTable.setEndTimestamp(0L);
                        }
                        if (connectionIssue) {
                            AutomatedCollection.startExportTimer(true, false);
                            ConfigStore2.putBoolean(SdkState.context, "LAST_EXPORT_FAILED", true);
                        }
                    }
                    ErrorLogger.logInfo("TNAT_SDK_ExportHelper", "Export failed! Conn issue: " + connectionIssue);

                }

                sendResultBroadcast(exported, silent, hasDeleteRequest);

            }
        } catch (Exception e) {
            // Any exception is logged and clears exportInProgress, but no broadcast is sent.
            ErrorLogger.logErrorThrowable("TNAT_SDK_ExportHelper",
                    "Exception in ExportRunnable.",
                    e);
            SdkState.exportInProgress = false;
        }
    }
}
