/*
 * Saves a connection record to the SQLite database, stores the connection's network snapshot in
 * shared SdkState, and then posts a ConnectionEventTask with the record id. Each early return
 * clears SdkState.connectionInsertPending and calls AutomatedCollection.enableDbInsertion. It
 * takes an early return when there is no database, when an export or archive is running, when
 * checkDatabaseSize reports true, or when an unregistered connection is not reused. An exception
 * is only logged, and the flags are left as they were.
 */
package com.raltatia;

import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Bundle;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;

import java.util.Locale;

public final class ConnectionInsertTask implements Runnable {
    public final ConnectionDetails state;

    public ConnectionInsertTask(ConnectionDetails connection) {
        this.state = connection;
    }

    public void run() {
        try {
            SQLiteDatabase db = SdkState.getDatabase();
            if (db == null) {
                ErrorLogger.logInfo("TNAT_DB_ConnInsert", "DB instance null. DB insert aborted.");
                SdkState.connectionInsertPending = false;
                AutomatedCollection.enableDbInsertion();
                return;
            }
            // Nothing is written while an export or archive is in progress, so the insert never
            // happens at the same time as those jobs.
            boolean isMidExport = SdkState.exportInProgress;
            boolean isMidArchive = SdkState.archivingInProgress;
            String reason;
            if (isMidExport || isMidArchive) {
                reason = "Mid export, not inserting CONNECTION record because of: midExport= " + isMidExport + " midArchive= " + isMidArchive;
                SdkState.connectionInsertPending = false;
                ErrorLogger.logInfo("TNAT_DB_ConnInsert", reason);
                AutomatedCollection.enableDbInsertion();
                return;
            } else if (DatabaseLimitManager.checkDatabaseSize(SdkState.context)) {
                // Closes the open connections at this connection's start time, converted from
                // milliseconds to seconds, before giving up the insert.
                DatabaseUtils.closeConnections(TUUtilityFunctions.millisToSeconds(this.state.startTimeMillis));
                SdkState.connectionInsertPending = false;
                AutomatedCollection.enableDbInsertion();
                return;
            } else {
                ErrorLogger.logInfo("TNAT_DB_ConnInsert", "*** DB INSERT - CONN data ***");
                // An unregistered connection is inserted only when
                // ConnectionTable.shouldReuseConnection agrees. Earlier connections are then
                // closed at its start time first.
                if (!this.state.isRegistered) {
                    if (ConnectionTable.shouldReuseConnection(this.state)) {
                        DatabaseUtils.closeConnections(TUUtilityFunctions.millisToSeconds(this.state.startTimeMillis));
                    } else {
                        SdkState.connectionInsertPending = false;
                        AutomatedCollection.enableDbInsertion();
                        return;
                    }
                } else {
                    // On the registered path, insertion is re-enabled before the insert and again
                    // after it at the end.
                    AutomatedCollection.enableDbInsertion();
                }
                Bundle insertConn = InsertDataHelper.insertConnection(this.state);
                int lastInsertId = insertConn.getInt("CONN_ID");
                // An id of -1 means the insert returned no id. The count of rows in Connection is
                // used instead, raised to at least 1. For example, an empty table gives a count of
                // 0, which becomes id 1.
                if (lastInsertId == -1) {
                    lastInsertId = DatabaseLimitManager.getRecordCount(db, "Connection");
                    if (lastInsertId == 0) {
                        lastInsertId = 1;
                    }
                }
                SdkState.state = lastInsertId;
                // For an unregistered connection with id 5, a ConnectionEnd passive test is
                // recorded against id 4. This is skipped for id 1, where the previous id would be
                // 0.
                if (!this.state.isRegistered && lastInsertId != 1) {
                    AutomatedCollection.insertPassiveTest(this.state.startTimeMillis, true, TriggerType2.ConnectionEnd, lastInsertId - 1, null);
                }
                AutomatedCollection.enableDbInsertion();
                SdkState.connectionInsertPending = false;
                onInsertDone(this.state, insertConn.getBoolean("Success", false), lastInsertId);
            }
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TNAT_DB_ConnInsert", "Error during DB Insert.", e);
        }
    }

    /**
     * On success, copies the connection's network details into SdkState and sets the byte-counter
     * baselines. The ConnectionEventTask is posted whether the insert succeeded or failed.
     */
    public final void onInsertDone(ConnectionDetails connection, boolean success, int connectionId) {
        String message = "*** DB INSERT DONE: CONNECTION: ";
        String connStatus;
        if (success) {
            connStatus = "SUCCESS ***";
            int networkTypeValue = connection.networkType.getRepNumber();
            SdkState.networkClass = NetworkType3.fromRepNumber(networkTypeValue);
            SdkState.lastProviderInfo = connection.carrierName;
            // Joins the cell id and location area code with a pipe. For example, 1234 and 56 give
            // "1234|56".
            SdkState.lastCombinedId = String.format(Locale.ENGLISH, "%s|%s", connection.cellId, connection.locationAreaCode);
            SdkState.lastConnectionState = ConnectionStateMapper.toState(connection.serviceState);
            SdkState.networkState = NetworkStateMapper.toState(connection.dataState);
            SdkState.lastNetworkId = connection.countryCode;
            SdkState.lastNetworkSubId = connection.networkCode;
            NetworkType3 networkType = SdkState.networkClass;
            try {
                // Wi-Fi uses the device-wide TrafficStats totals and mobile uses the mobile-only
                // counters. The received count goes through setCellTime, and the sent count goes
                // into lastTxBytes.
                if (TUUtilityFunctions.isWifiType(networkType)) {
                    SdkState.setCellTime(TrafficStats.getTotalRxBytes());
                    SdkState.lastTxBytes = (long) TrafficStats.getTotalTxBytes();
                } else if (TUUtilityFunctions.isMobileType(networkType)) {
                    SdkState.setCellTime(TrafficStats.getMobileRxBytes());
                    SdkState.lastTxBytes = (long) TrafficStats.getMobileTxBytes();
                } else {
                    // -32768 marks both counters as unavailable. It is used when the network is
                    // neither Wi-Fi nor mobile, and also when reading TrafficStats throws.
                    long unavailable = -32768;
                    SdkState.setCellTime(unavailable);
                    SdkState.lastTxBytes = unavailable;
                }
            } catch (Exception e) {
                long unavailable = -32768;
                SdkState.setCellTime(unavailable);
                SdkState.lastTxBytes = unavailable;
            }
        } else {
            connStatus = "FAIL ***";
        }
        ErrorLogger.logInfo("TNAT_DB_ConnInsert", message + connStatus);
        HandlerProvider.postTask(new ConnectionEventTask(connection, connectionId));
    }
}
