package com.raltatia;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * Sends the QoS store to the SDK's back end at the setting exportUrl (system property
 * raltatia.export.url): a copy of the database goes into the export archive TEMPZIP.zip, which
 * also holds the copies earlier failed exports left, and the archive is posted. A sent archive is
 * deleted; a failed one is kept for the next export.
 */
public final class ExportHelper {
    public static String exportUrl = System.getProperty("raltatia.export.url", "http://127.0.0.1:8089/export");

    public static Bundle runExport(Context context, String databaseName, String deviceId, boolean connectionTableEmpty, long lastExportTime) {
        Bundle result = new Bundle();
        if (!connectionTableEmpty && !TUUtilityFunctions.archiveDatabase(context, databaseName, lastExportTime)) {
            ErrorLogger.logWarning("TNAT_SDK_ExportHelper", "Archiving the database for export failed");
        }
        File archive = new File(context.getFilesDir(), "TEMPZIP.zip");
        if (!archive.exists()) {
            result.putBoolean("Export_Result_Flag", true);
            return result;
        }
        boolean sent = UploadFileHelper.uploadFile(context, PreferenceStore.getDeploymentKey(context),
                exportUrl + "?deviceid=" + deviceId, archive, true);
        if (sent) {
            archive.delete();
        }
        result.putBoolean("Export_Result_Flag", sent);
        result.putBoolean("CONNECTIVITY_ISSUE_Flag", !sent);
        return result;
    }
}
