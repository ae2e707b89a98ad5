/*
 * Stores and reads connection records in the SQLite "Connection" table, where the newest row
 * (highest _id) is the current connection. toContentValues builds a row with C5 set to 0, which
 * marks it as open. setEndTimestamp later writes C5 on the newest row to close it, and
 * hasNoStartTimestamp reports whether that row is still open. shouldReuseConnection and
 * shouldStartNewConnection compare incoming details with the newest row to decide whether a new
 * row is needed. Failures are logged and turned into sentinel values such as -32768 or -1 rather
 * than thrown.
 */
package com.raltatia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import com.raltatia.sdk.framework.SdkState;

public final class ConnectionTable {
    static {
        String lastFailedTable = DatabaseTables.lastFailedTable;
    }

    public static final Object lock = new Object();
    /**
     * idLock serializes getConnectionId, infoLock serializes getLastConnectionInfo, and updateLock
     * serializes setEndTimestamp. Each method therefore runs for one caller at a time, but the
     * three do not exclude one another, and the decision methods take no lock.
     */
    public static final Object idLock = new Object();
    public static final Object infoLock = new Object();
    public static final Object updateLock = new Object();
    /**
     * Concatenated directly into every SQL string below and passed to DatabaseUtils and
     * DatabaseLimitManager, so it must stay a plain table name.
     */
    public static final String tableName = "Connection";

    /**
     * Writes endTimestamp into C5 of the newest row and returns that row's id. Returns -32768 when
     * the table is empty, the database is unavailable or the update throws. Returns 0 without
     * writing when no last id is found.
     */
    public static int setEndTimestamp(long endTimestamp) {
        // -32768 is the failure sentinel, also used by getTimestampColumn and hasNoStartTimestamp.
        int i = -32768;
        synchronized (updateLock) {
            if (!DatabaseUtils.isTableEmpty(tableName)) {
                try {
                    SQLiteDatabase database = SdkState.getDatabase();
                    if (database == null) {
                        return i;
                    }
                    int recordId = DatabaseLimitManager.getLastRecordId(database, tableName);
                    if (recordId == 0) {
                        return recordId;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("C5", Long.valueOf(endTimestamp));
                    // Targets only the row whose _id equals recordId; for example, recordId 42
                    // gives the clause _id='42'. No other row's C5 changes.
                    DatabaseHelper2.performOperation(contentValues, tableName, "CTable", "_id='" + recordId + "'", 2, null, null);
                    return recordId;
                } catch (Exception e) {
                    ErrorLogger.logErrorThrowable("CTable", "Error Executing Update End Connect Timestamp", e);
                    return i;
                }
            }
            return i;
        }
    }

    /**
     * Maps a ConnectionDetails to a new Connection row. C5 always starts at 0, which the other methods
     * read as "connection not yet ended".
     */
    public static ContentValues toContentValues(ConnectionDetails details) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("C0", Integer.valueOf(details.networkType.getRepNumber()));
        contentValues.put("C1", Integer.valueOf(details.connectionStatus));
        contentValues.put("C3", details.carrierName);
        // C4 holds the start time converted to seconds, and both decision methods compare it with
        // millisToSeconds(details.startTimeMillis).
        contentValues.put("C4", Long.valueOf(TUUtilityFunctions.millisToSeconds(details.startTimeMillis)));
        contentValues.put("C5", 0);
        // C6 keeps the raw endTimeMillis, and shouldStartNewConnection compares it directly with
        // details.endTimeMillis.
        contentValues.put("C6", Long.valueOf(details.endTimeMillis));
        contentValues.put("C7", Integer.valueOf(details.signalStrength));
        contentValues.put("C8", details.cellId);
        contentValues.put("C9", details.locationAreaCode);
        contentValues.put("T11", Long.valueOf(details.firstSeenMillis));
        contentValues.put("T12", Long.valueOf(details.lastSeenMillis));
        contentValues.put("TC15", details.countryCode);
        contentValues.put("TC16", details.networkCode);
        contentValues.put("TC17", Integer.valueOf(details.channelNumber));
        contentValues.put("TC18", Integer.valueOf(details.physicalCellId));
        contentValues.put("TC19", Integer.valueOf(details.rsrp));
        contentValues.put("TC20", Integer.valueOf(details.rsrq));
        contentValues.put("TC21", Integer.valueOf(details.cqi));
        contentValues.put("TC22", Integer.valueOf(details.snr));
        contentValues.put("TC23", Integer.valueOf(details.rssi));
        contentValues.put("TC24", Integer.valueOf(details.asuLevel));
        contentValues.put("TC25", details.ipAddress);
        contentValues.put("TC26", details.macAddress);
        contentValues.put("TC27", Integer.valueOf(details.serviceState));
        contentValues.put("TC28", Integer.valueOf(details.dataState));
        contentValues.put("TC29", Integer.valueOf(details.cellType));
        contentValues.put("TC30", details.neighbourCells);
        contentValues.put("TC31", details.roamingInfo);
        contentValues.put("TC32", Integer.valueOf(details.callState));
        contentValues.put("TC33", details.extraInfo);
        contentValues.put("TC34", details.subscriberId);
        contentValues.put("TC35", details.secondaryOperator);
        contentValues.put("TC36", Integer.valueOf(details.dataConnectionState));
        contentValues.put("TC37", details.bearerInfo);
        contentValues.put("TC38", Integer.valueOf(details.nrState));
        // TC39 is written as 1 for every row, whatever the details hold.
        contentValues.put("TC39", 1);
        contentValues.put("TC40", Integer.valueOf(details.dataRoaming));
        contentValues.put("TC41", Integer.valueOf(details.trackingAreaCode));
        contentValues.put("TC42", details.formattedStatus);
        contentValues.put("TC43", Integer.valueOf(details.failureReason));
        return contentValues;
    }

    /**
     * Reports whether the newest row is still open, meaning its C5 parses to 0. The answer is
     * false when the table is empty, the database is null, C5 is null or non-numeric, or the query
     * throws, because j then keeps -32768.
     */
    public static boolean hasNoStartTimestamp() {
        String str;
        long j = -32768;
        if (!DatabaseUtils.isTableEmpty(tableName)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = SdkState.getDatabase();
                if (database == null) {
                    return false;
                }
                StringBuilder sb = new StringBuilder("Select C5 FROM ");
                sb.append(tableName);
                sb.append(" ORDER BY _id DESC LIMIT 1");
                cursor = database.rawQuery(sb.toString(), new String[0]);
                // A null C5 skips the parse and leaves j at the sentinel, so the method answers
                // false rather than true.
                if (cursor.moveToFirst() && (str = cursor.getString(0)) != null) {
                    j = Long.parseLong(str);
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("CTable", "Error retrieving the start of Connection timestamp", e);
            } finally {
                DatabaseLimitManager.closeCursor(cursor);
            }
        }
        return j == 0;
    }

    /**
     * Returns the given column of the row with _id rowId parsed as a long, or -32768 when the
     * table is empty, the row or value is missing, or the read fails. column is concatenated into
     * the SQL, so it must be a known column name.
     */
    public static long getTimestampColumn(int rowId, String column) {
        String value;
        long j = -32768;
        if (!DatabaseUtils.isTableEmpty(tableName)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = SdkState.getDatabase();
                if (database == null) {
                    return j;
                }
                // Selects by _id rather than taking the newest row, so earlier connections can be
                // read too. For example, rowId 7 and column "C4" build "Select C4 FROM Connection
                // WHERE _id=7 LIMIT 1".
                cursor = database.rawQuery("Select " + column + " FROM " + tableName + " WHERE _id=" + rowId + " LIMIT 1", new String[0]);
                if (cursor.moveToFirst() && (value = cursor.getString(0)) != null) {
                    j = Long.parseLong(value);
                }
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("CTable", "Error retrieving the start of Connection timestamp", e);
            } finally {
                DatabaseLimitManager.closeCursor(cursor);
            }
        }
        return j;
    }

    /**
     * Decides whether details differs enough from the newest row to need a new connection. Returns
     * true when the table is empty or any read fails, and false when the database is unavailable.
     */
    public static boolean shouldStartNewConnection(ConnectionDetails details) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = SdkState.getDatabase();
            if (database == null) {
                return false;
            }
            // Only the newest row is fetched. Columns are located by name below, so their order in
            // the select list does not matter.
            cursor = database.rawQuery("Select C0, C1, C4, C5, C6, C7, TC18, TC22, TC24, TC21, TC19, TC23, TC32, TC15, TC16 FROM " + tableName + " ORDER BY _id DESC LIMIT 1", new String[0]);
            if (!cursor.moveToFirst()) {
                return true;
            }
            int networkTypeRep = cursor.getInt(cursor.getColumnIndex("C0"));
            int connectionStatus = cursor.getInt(cursor.getColumnIndex("C1"));
            long startSeconds = cursor.getLong(cursor.getColumnIndex("C4"));
            long endTimestamp = cursor.getLong(cursor.getColumnIndex("C5"));
            long endTimeMillis = cursor.getLong(cursor.getColumnIndex("C6"));
            int signalStrength = cursor.getInt(cursor.getColumnIndex("C7"));
            int physicalCellId = cursor.getInt(cursor.getColumnIndex("TC18"));
            int snr = cursor.getInt(cursor.getColumnIndex("TC22"));
            int asuLevel = cursor.getInt(cursor.getColumnIndex("TC24"));
            int cqi = cursor.getInt(cursor.getColumnIndex("TC21"));
            int rsrp = cursor.getInt(cursor.getColumnIndex("TC19"));
            int rssi = cursor.getInt(cursor.getColumnIndex("TC23"));
            int callState = cursor.getInt(cursor.getColumnIndex("TC32"));
            String countryCode = cursor.getString(cursor.getColumnIndex("TC15"));
            String networkCode = cursor.getString(cursor.getColumnIndex("TC16"));
            // Numeric fields are compared with == and the two code strings with equals. If the
            // stored TC15 or TC16 is null, equals throws, and the catch then returns true. C4 and
            // C5 are left out of this test and checked separately.
            boolean unchanged = networkTypeRep == details.networkType.getRepNumber() && connectionStatus == details.connectionStatus && physicalCellId == details.physicalCellId && snr == details.snr && asuLevel == details.asuLevel && cqi == details.cqi && endTimeMillis == details.endTimeMillis && signalStrength == details.signalStrength && rsrp == details.rsrp && rssi == details.rssi && callState == details.callState && countryCode.equals(details.countryCode) && networkCode.equals(details.networkCode);
            // Worked example: the last row starts at 1000 s with C5 0 and identical values, and
            // details start at 1005 s, giving false. If C5 were 1200 instead, the result would be
            // true. Details starting at 990 s give false in either case.
            boolean isOpen = endTimestamp == 0;
            // A new row is needed only if details does not start before the last row's start (both in
            // seconds) and the last row is either already ended (C5 != 0) or has different values.
            // An open row with identical values is kept.
            return TUUtilityFunctions.millisToSeconds(details.startTimeMillis) >= startSeconds && (!isOpen || !unchanged);
        } catch (Exception unused) {
            return true;
        } finally {
            DatabaseLimitManager.closeCursor(cursor);
        }
    }

    /**
     * Returns the newest row's id under idLock, or -1 when the table is empty. Any exception from
     * the id lookup is logged, and the result stays -1.
     */
    public static int getConnectionId() {
        synchronized (idLock) {
            int i = -1;
            if (DatabaseUtils.isTableEmpty(tableName)) {
                return -1;
            }
            try {
                i = DatabaseLimitManager.getLastRecordId(SdkState.getDatabase(), tableName);
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("CTable", "Error retrieving a Connection ID", e);
            }
            return i;
        }
    }

    /**
     * Returns {C0, C1} (network type rep number and connection status) for the row with _id i. The
     * result stays {-1, -1} when the database is null, no such row exists or the query throws.
     */
    public static int[] getLastConnectionTypes(int i) {
        int[] iArr = {-1, -1};
        Cursor cursor = null;
        try {
            SQLiteDatabase database = SdkState.getDatabase();
            if (database == null) {
                return iArr;
            }
            cursor = database.rawQuery("Select C0, C1 FROM " + tableName + " WHERE _id=" + i + " ORDER BY _id DESC LIMIT 1", new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                iArr[0] = cursor.getInt(cursor.getColumnIndex("C0"));
                iArr[1] = cursor.getInt(cursor.getColumnIndex("C1"));
            }
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("CTable", "Error retrieving a last connection type.", e);
        } finally {
            DatabaseLimitManager.closeCursor(cursor);
        }
        return iArr;
    }

    /**
     * Copies twelve columns of the newest row as strings into a Bundle and sets "status" to true
     * only when all of them are present and non-null. Callers can test "status": an empty Bundle
     * comes back for an empty table, a null database, a failed query, or a result missing C1, C6,
     * C7, TC18 or C8.
     */
    public static Bundle getLastConnectionInfo() {
        String stringSafe;
        synchronized (infoLock) {
            Bundle bundle = new Bundle();
            if (DatabaseUtils.isTableEmpty(tableName)) {
                return bundle;
            }
            Cursor cursor = null;
            try {
                SQLiteDatabase database = SdkState.getDatabase();
                if (database == null) {
                    return bundle;
                }
                // If the database version differs from DatabaseUtils.DB_VERSION, the database is
                // reset and an empty Bundle is returned, so no row is read under a mismatched
                // version.
                if (database.getVersion() != DatabaseUtils.DB_VERSION) {
                    DatabaseHelper2.resetDatabase();
                    return bundle;
                }
                cursor = database.rawQuery("Select C1, C0, C6, C7, TC18, TC22, TC24, TC21, TC19, TC23, TC32, C8 FROM " + tableName + " ORDER BY _id DESC LIMIT 1", new String[0]);
                if (cursor == null || !cursor.moveToFirst()) {
                    return bundle;
                }
                int columnIndex = cursor.getColumnIndex("C1");
                int columnIndex2 = cursor.getColumnIndex("C0");
                int columnIndex3 = cursor.getColumnIndex("C6");
                int columnIndex4 = cursor.getColumnIndex("C7");
                int columnIndex5 = cursor.getColumnIndex("TC18");
                int columnIndex6 = cursor.getColumnIndex("TC22");
                int columnIndex7 = cursor.getColumnIndex("TC24");
                int columnIndex8 = cursor.getColumnIndex("TC21");
                int columnIndex9 = cursor.getColumnIndex("TC19");
                int columnIndex10 = cursor.getColumnIndex("TC23");
                int columnIndex11 = cursor.getColumnIndex("TC32");
                int columnIndex12 = cursor.getColumnIndex("C8");
                if (columnIndex != -1 && columnIndex3 != -1 && columnIndex4 != -1 && columnIndex5 != -1 && columnIndex12 != -1) {
                    String stringSafe2 = DatabaseUtils.getStringSafe(cursor, columnIndex);
                    String stringSafe3 = DatabaseUtils.getStringSafe(cursor, columnIndex3);
                    String stringSafe4 = DatabaseUtils.getStringSafe(cursor, columnIndex4);
                    String stringSafe5 = DatabaseUtils.getStringSafe(cursor, columnIndex5);
                    String stringSafe6 = DatabaseUtils.getStringSafe(cursor, columnIndex6);
                    String stringSafe7 = DatabaseUtils.getStringSafe(cursor, columnIndex7);
                    String stringSafe8 = DatabaseUtils.getStringSafe(cursor, columnIndex8);
                    String stringSafe9 = DatabaseUtils.getStringSafe(cursor, columnIndex9);
                    String stringSafe10 = DatabaseUtils.getStringSafe(cursor, columnIndex10);
                    String stringSafe11 = DatabaseUtils.getStringSafe(cursor, columnIndex11);
                    String stringSafe12 = DatabaseUtils.getStringSafe(cursor, columnIndex12);
                    stringSafe = DatabaseUtils.getStringSafe(cursor, columnIndex2);
                    // A single null among the twelve values discards the whole row, so the Bundle
                    // is either complete or empty.
                    if (stringSafe2 == null || stringSafe3 == null || stringSafe4 == null || stringSafe5 == null || stringSafe12 == null || stringSafe == null || stringSafe6 == null || stringSafe7 == null || stringSafe8 == null || stringSafe9 == null || stringSafe10 == null || stringSafe11 == null) {
                        return bundle;
                    }
                    bundle.putString("C0", stringSafe);
                    bundle.putString("C8", stringSafe12);
                    bundle.putString("C6", stringSafe3);
                    bundle.putString("C7", stringSafe4);
                    bundle.putString("C1", stringSafe2);
                    bundle.putString("TC18", stringSafe5);
                    bundle.putString("TC22", stringSafe6);
                    bundle.putString("TC24", stringSafe7);
                    bundle.putString("TC21", stringSafe8);
                    bundle.putString("TC19", stringSafe9);
                    bundle.putString("TC23", stringSafe10);
                    bundle.putString("TC32", stringSafe11);
                    bundle.putBoolean("status", true);
                }
                return bundle;
            } catch (Exception e) {
                ErrorLogger.logErrorThrowable("CTable", "Error retrieving a last connection info", e);
                return bundle;
            } finally {
                DatabaseLimitManager.closeCursor(cursor);
            }
        }
    }

    /**
     * Returns true when a new Connection row is needed, and true as well when the table is empty.
     * Details that are not Wi-Fi or Wi-Fi roaming defer to shouldStartNewConnection. Wi-Fi details
     * compare only the network type, C8 and C9 with the newest row, ignoring the signal fields.
     */
    public static boolean shouldReuseConnection(ConnectionDetails details) {
        if (DatabaseUtils.isTableEmpty(tableName)) {
            return true;
        }
        int repNumber = details.networkType.getRepNumber();
        // The rep number is converted back to a NetworkType3 so it can be compared with the two
        // Wi-Fi constants.
        NetworkType3 fromRepNumber = NetworkType3.fromRepNumber(repNumber);
        if (fromRepNumber != NetworkType3.WIFI && fromRepNumber != NetworkType3.WIFI_ROAMING) {
            return shouldStartNewConnection(details);
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase database = SdkState.getDatabase();
            if (database == null) {
                return false;
            }
            cursor = database.rawQuery("Select C0, C8, C9, C4, C5 FROM " + tableName + " ORDER BY _id DESC LIMIT 1", new String[0]);
            if (!cursor.moveToFirst()) {
                return true;
            }
            int recordRepNumber = details.networkType.getRepNumber();
            long startSeconds = TUUtilityFunctions.millisToSeconds(details.startTimeMillis);
            String cellId = details.cellId;
            String locationAreaCode = details.locationAreaCode;
            // Values are read as strings and parsed, so a null or non-numeric C0, C4 or C5 throws
            // and the catch returns true. A null C8 or C9 throws at equals and ends the same way.
            int lastRepNumber = Integer.parseInt(cursor.getString(0));
            String lastCellId = cursor.getString(1);
            String lastLocationAreaCode = cursor.getString(2);
            long lastStart = Long.parseLong(cursor.getString(3));
            long lastEnd = Long.parseLong(cursor.getString(4));
            boolean sameNetwork = lastRepNumber == recordRepNumber && lastCellId.equals(cellId) && lastLocationAreaCode.equals(locationAreaCode);
            boolean isOpen = lastEnd == 0;
            // Worked example: the last row starts at 1000 s, is open, and matches on type, C8 and
            // C9. Details at 1005 s give false, so the row is kept. Details at 995 s also give
            // false. If the last row's C5 were 1200, details at 1005 s would give true.
            return (startSeconds < lastStart || (isOpen && sameNetwork)) ? false : true;
        } catch (Exception unused) {
            return true;
        } finally {
            DatabaseLimitManager.closeCursor(cursor);
        }
    }
}
