package com.raltatia;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * Sends the QoS store to the SDK's back end at the setting exportUrl (system property
 * raltatia.export.url): a copy of the database goes into the export archive TEMPZIP.zip, which
 * also holds the copies earlier failed exports left, and the archive is posted. A sent archive is
 * marked by storing its hash as export_hash, which the next archiving step reads to drop it as a
 * duplicate, and the rows it holds are cleared from the database (DB_CLEAR_REQUEST_Flag); a failed
 * one is kept, unmarked, with the rows, for the next export.
 */
public final class ExportHelper {
    public static String exportUrl = System.getProperty("raltatia.export.url", "http://127.0.0.1:8089/export");

    public static Bundle runExport(Context context, String databaseName, String deviceId, boolean connectionTableEmpty, long lastExportTime) {
        Bundle result = new Bundle();
        if (!connectionTableEmpty && !TUUtilityFunctions.archiveDatabase(context, databaseName, lastExportTime)) {
            ErrorLogger.logWarning("TNAT_SDK_ExportHelper", "Archiving the database for export failed");
        }
        File archive = new File(context.getFilesDir(), "TEMPZIP.zip");
        // Nothing is sent when there is no archive, or only the one already sent.
        if (!archive.exists() || TUUtilityFunctions.isDuplicateArchive(context, archive)) {
            result.putBoolean("Export_Result_Flag", true);
            return result;
        }
        boolean sent = UploadFileHelper.uploadFile(context, PreferenceStore.getDeploymentKey(context),
                exportUrl + "?deviceid=" + deviceId, archive, true);
        if (sent) {
            TUUtilityFunctions.exportHash = HexUtilsFile.hashFile(archive);
            PreferenceStore.putPrefString(context, null, "export_hash", TUUtilityFunctions.exportHash);
        }
        result.putBoolean("Export_Result_Flag", sent);
        result.putBoolean("CONNECTIVITY_ISSUE_Flag", !sent);
        result.putBoolean("DB_CLEAR_REQUEST_Flag", sent);
        return result;
    }
}
