package com.raltatia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltatia.sdk.framework.SdkState;

/**
 * Opens the QoS store (database TNData at DB_VERSION, tables from TableDefinition) into
 * SdkState.database, and the reads the collection flow makes on its Connection rows (C4 start
 * and C5 end in seconds, C5 = 0 while open).
 */
public final class DatabaseUtils {
    public static final String DB_NAME = "TNData";
    public static final int DB_VERSION = 17;

    /**
     * Opens the database when reopen is set and it is missing or closed; true when it is open at
     * DB_VERSION.
     */
    public static boolean isDatabaseVersionCurrent(boolean reopen) {
        synchronized (SdkState.lock) {
            if (reopen && (SdkState.database == null || !SdkState.database.isOpen())) {
                SdkState.database = SdkState.context.openOrCreateDatabase(DB_NAME, 0, null);
            }
            return SdkState.database != null && SdkState.database.isOpen() && SdkState.database.getVersion() == DB_VERSION;
        }
    }

    public static boolean initializeDatabase(boolean dropFirst) {
        try {
            isDatabaseVersionCurrent(true);
            SQLiteDatabase database = SdkState.database;
            if (dropFirst) {
                dropTables(database);
            }
            DatabaseTables.createAllTables(database);
            database.setVersion(DB_VERSION);
            return DatabaseTables.lastFailedTable == null;
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TUDBUtilityFunctions", "Initialize DB failed.", e);
            return false;
        }
    }

    public static boolean recreateDatabase() {
        synchronized (SdkState.lock) {
            if (SdkState.database != null) {
                SdkState.database.close();
            }
            SdkState.context.deleteDatabase(DB_NAME);
        }
        return initializeDatabase(false);
    }

    public static void dropTables(SQLiteDatabase database) {
        for (TableDefinition table : TableDefinition.values()) {
            database.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        }
    }

    public static boolean isTableEmpty(String table) {
        return DatabaseLimitManager.getRecordCount(SdkState.getDatabase(), table) == 0;
    }

    public static String getStringSafe(Cursor cursor, int columnIndex) {
        try {
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            return "";
        }
    }

    /** Id of the open Connection row, or -1. */
    public static int getOpenConnectionId(long nowSeconds) {
        Cursor cursor = null;
        try {
            cursor = SdkState.getDatabase().rawQuery("SELECT MAX(_id) FROM Connection WHERE C5 = ? AND C4 <= ?",
                    new String[]{"0", String.valueOf(nowSeconds)});
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TUDBUtilityFunctions", "Open connection query failed.", e);
            return -1;
        } finally {
            DatabaseLimitManager.closeCursor(cursor);
        }
    }

    /** Ends every open Connection row at the given second. */
    public static void closeConnections(long nowSeconds) {
        ContentValues values = new ContentValues();
        values.put("C5", nowSeconds);
        try {
            SdkState.getDatabase().update("Connection", values, "C5 = ?", new String[]{"0"});
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TUDBUtilityFunctions", "Close connections failed.", e);
        }
    }

    public static void updateUploadTimestamp(long seconds) {
        ConfigStore2.putLong(SdkState.context, "Last_Upload_Timestamp", seconds);
    }
}
