package com.raltatia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raltatia.sdk.framework.SdkState;

import java.io.File;
import java.util.List;

/**
 * The one entry for writes to the QoS store. Operations: 1 insert (row id), 2 update and
 * 3 delete (rows changed; a null where means every row), 4 copy files[0] to files[1] (1 when
 * copied), 5 insert every row of the list in one transaction (last row id). Failures give -1; -2
 * when the open database is not at DatabaseUtils.DB_VERSION.
 */
public final class DatabaseHelper2 {
    public static synchronized long performOperation(ContentValues values, String table, String tag, String where, int operation, File[] files, List<ContentValues> rows) {
        if (operation == 4) {
            return TUUtilityFunctions.copyFile(files[0], files[1]) ? 1L : -1L;
        }
        try {
            if (!DatabaseUtils.isDatabaseVersionCurrent(true)) {
                return -2L;
            }
            SQLiteDatabase database = SdkState.database;
            switch (operation) {
                case 1:
                    return database.insert(table, null, values);
                case 2:
                    return database.update(table, values, where, null);
                case 3:
                    return database.delete(table, where, null);
                case 5:
                    long rowId = -1L;
                    database.beginTransaction();
                    try {
                        for (ContentValues row : rows) {
                            rowId = database.insert(table, null, row);
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return rowId;
                default:
                    return -1L;
            }
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable(tag, "DB operation " + operation + " on " + table + " failed.", e);
            return -1L;
        }
    }

    public static void resetDatabase() {
        DatabaseUtils.recreateDatabase();
    }
}
