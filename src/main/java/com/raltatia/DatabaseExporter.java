package com.raltatia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.raltatia.sdk.framework.SdkState;

/**
 * Exports the database at once, while collection is stopped; the result goes out as the queued
 * export's does ("tusdk_6").
 */
public final class DatabaseExporter {
    public static void export(Context context, SQLiteDatabase database, String deploymentKey, boolean silent) {
        long lastExportTime = TUUtilityFunctions.millisToSeconds(ConfigStore2.getLong2(context, "Last_Export_Time"));
        Bundle result = ExportHelper.runExport(context, "TNData", SdkState.imei,
                DatabaseUtils.isTableEmpty(DbTableNames.table), lastExportTime);
        boolean exported = result.getBoolean("Export_Result_Flag", false);
        if (exported) {
            ConfigStore2.putLong(context, "Last_Export_Time", System.currentTimeMillis());
        }
        ExportRunnable.sendResultBroadcast(exported, silent, result.getBoolean("DB_CLEAR_REQUEST_Flag", false));
    }
}
