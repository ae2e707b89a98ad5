/*
 * Keeps the local SQLite database within size limits and offers helpers to inspect and empty it.
 * setLimits clamps the soft and hard byte limits held in shared static fields. checkDatabaseSize
 * compares the database file plus a pending zip against those limits and broadcasts, and
 * shouldExport builds on that check. The query helpers share closeCursor to release cursors on
 * every path.
 */
package com.raltatia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltatia.sdk.framework.SdkState;

import java.io.File;
import java.util.ArrayList;

public final class DatabaseLimitManager {
    public static final long MIN_SOFT_LIMIT = Constants.DEFAULT_SOFT_LIMIT;
    public static final long MIN_HARD_LIMIT = Constants.DEFAULT_HARD_LIMIT;
    /**
     * Smallest allowed distance between the hard and soft limit; setLimits keeps hardLimit minus
     * softLimit at least this large.
     */
    public static final long MIN_LIMIT_GAP = MIN_HARD_LIMIT - MIN_SOFT_LIMIT;
    public static final long MAX_HARD_LIMIT = IoConstants.SIZE_UNIT * 64L;
    public static final long MAX_SOFT_LIMIT = MAX_HARD_LIMIT - MIN_LIMIT_GAP;
    /**
     * Written by setLimits and read by checkDatabaseSize; the flag limits the soft-limit broadcast
     * to a single send, and nothing here resets it.
     */
    public static boolean softLimitNotified = false;
    public static long softLimit = MIN_SOFT_LIMIT;
    public static long hardLimit = MIN_HARD_LIMIT;

    public static void clearDatabase(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            // sqlite_sequence is filtered out of the table list below, so it is passed to
            // performOperation on its own first.
            DatabaseHelper2.performOperation(null, "sqlite_sequence", "TUDBUtilityFunctions", null, 3, null, null);
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            ArrayList<String> tables = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(0);
                    if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                        tables.add(name);
                    }

                    cursor.moveToNext();
                }
            }
            // Closed before the per-table calls; the second closeCursor in finally does no harm
            // because closeCursor skips closed cursors.
            closeCursor(cursor);
            if (tables.size() > 0) {
                for (String table : tables) {
                    DatabaseHelper2.performOperation(null, table, "TUDBUtilityFunctions", null, 3, null, null);
                }
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.high, "TUDBUtilityFunctions", "Clear DB failed: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
            // The caller's database handle is closed on every path, including failures, so it
            // cannot be reused afterwards.
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns 1 when every table is empty, 0 when any table has rows,
     * -1 when there are no user tables or the query failed, and -2 when
     * fewer than 3 tables exist.
     */
    public static int checkDatabaseEmpty(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            // This count still includes android_metadata and sqlite_sequence, so the threshold
            // applies to the raw table count before filtering.
            if (cursor == null || cursor.getCount() < 3) {
                SessionRegistry.logError(LogLevel.WARNING.high, "TUDBUtilityFunctions", "DB contains: less than 3 tables but should have 7 tables.", null);
                return -2;
            }

            ArrayList<String> tables = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(0);
                    if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                        tables.add(name);
                    }

                    cursor.moveToNext();
                }
            }

            closeCursor(cursor);
            if (tables.size() <= 0) {
                return -1;
            }

            // Stops at the first table with rows; a table whose count query fails reads as 0 rows,
            // since getRecordCount then returns 0.
            for (String table : tables) {
                if (getRecordCount(database, table) > 0) {
                    return 0;
                }
            }
            return 1;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUDBUtilityFunctions", "Is DB Empty query failed: " + e.getMessage(), e);
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    public static int getLastRecordId(SQLiteDatabase database, String table) {
        String query = "SELECT MAX(_id) FROM " + table;
        Cursor cursor = null;
        int lastId = -1;

        try {
            cursor = database.rawQuery(query, null);
            // lastId stays -1 when no row comes back or the query throws, so -1 marks both cases.
            if (cursor != null && cursor.moveToNext()) {
                lastId = cursor.getInt(0);
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUDBUtilityFunctions", "Get Last Record from table failed: " + table + " msg:" + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return lastId;
    }

    public static boolean shouldExport(TriggerType2 trigger, Context context) {
        // Connection end, export start and stop export without a size check; other triggers export
        // only while under the hard limit, and only they trigger the size broadcasts.
        return trigger != TriggerType2.ConnectionEnd && trigger != TriggerType2.ExportStart && trigger != TriggerType2.OnStop ? !checkDatabaseSize(context) : true;
    }

    public static boolean checkDatabaseSize(Context context) {
        int targetSdkVersion = TUUtilityFunctions.targetSdkVersion;
        File zipFile = new File(context.getFilesDir() + "/TEMPZIP.zip");
        long zipSize;
        if (zipFile.exists()) {
            zipSize = zipFile.length();
        } else {
            zipSize = 0L;
        }

        // Counts the TNData database file plus any pending TEMPZIP.zip; for example a 900-byte
        // database and a 200-byte zip give 1100, which is compared against hardLimit first.
        long totalSize = context.getDatabasePath("TNData").length() + zipSize;
        // At or over the hard limit, the pending-export flag is stored and a broadcast with extra
        // true is sent on every call, and the method reports true.
        if (totalSize >= hardLimit) {
            ConfigStore2.putBoolean(SdkState.context, "Pending_Export", true);
            Intent intent = new Intent();
            intent.setAction("tusdk_1");
            intent.putExtra("tusdk_2", true);
            BroadcastManager.getInstance(context).sendBroadcast(intent);
            return true;
        } else {
            // Between the two limits, a broadcast with extra false goes out only the first time,
            // guarded by softLimitNotified.
            if (totalSize >= softLimit && !softLimitNotified) {
                Intent intent = new Intent();
                intent.setAction("tusdk_1");
                intent.putExtra("tusdk_2", false);
                BroadcastManager.getInstance(context).sendBroadcast(intent);
                softLimitNotified = true;
            }

            return false;
        }
    }

    public static int getRecordCount(SQLiteDatabase database, String table) {
        int count = 0;
        Cursor cursor = null;

        try {
            // Any failure is logged and 0 is returned, the same result as an empty table.
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + table, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUDBUtilityFunctions", "Get Total count from table " + table + " failed: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    public static void setLimits(long softValue, long hardValue) {
        // The hard limit is clamped first because the upper bound for the soft limit is derived
        // from it.
        hardLimit = hardValue;

        if (hardLimit < MIN_HARD_LIMIT) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDBUtilityFunctions", "Hard limit " + hardLimit + " less than minimum " + MIN_HARD_LIMIT, null);
            hardLimit = MIN_HARD_LIMIT;
        } else if (hardLimit > MAX_HARD_LIMIT) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDBUtilityFunctions", "Hard limit " + hardLimit + " greater than maximum " + MAX_HARD_LIMIT, null);
            hardLimit = MAX_HARD_LIMIT;
        }

        softLimit = softValue;

        if (softLimit < MIN_SOFT_LIMIT) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUDBUtilityFunctions", "Soft limit " + softLimit + " less than minimum " + MIN_SOFT_LIMIT, null);
            softLimit = MIN_SOFT_LIMIT;
        } else {
            // Keeps softLimit at least MIN_LIMIT_GAP below hardLimit; if hardLimit was clamped to
            // MIN_HARD_LIMIT, this bound equals MIN_SOFT_LIMIT, so any larger soft value collapses
            // to that minimum.
            long maxSoftLimitWithGap = Math.min(MAX_SOFT_LIMIT, hardLimit - MIN_LIMIT_GAP);
            if (softLimit > maxSoftLimitWithGap) {
                SessionRegistry.logError(LogLevel.WARNING.low, "TUDBUtilityFunctions", "Soft limit " + softLimit + " greater than maximum " + maxSoftLimitWithGap, null);
                softLimit = maxSoftLimitWithGap;
            }
        }

    }

    public static void closeCursor(Cursor cursor) {
        try {
            // Accepts null and already-closed cursors and swallows close errors, so callers can
            // call it in both the body and finally.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.DEBUG.low, "TUDBUtilityFunctions", "Exception during cursor closure.", e);
        }

    }
}
