/*
 * Reads this app's process exit history from ActivityManager, wrapping each entry in an
 * ExitReasonRecord, and saves the ANR exit times already handled. getExitReasons uses the context
 * and activityManager fields inherited from ActivityMonitorBase and fetches the manager on first
 * use.
 */
package com.raltatia;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ExitReasonProvider extends ActivityMonitorBase {
    public final ArrayList<ExitReasonRecord> getExitReasons() {
        ArrayList<ExitReasonRecord> errorList = new ArrayList<>();
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            // A null package, pid 0 and max 0 ask for every recorded exit of the calling package;
            // failures are logged and the list built so far is returned.
            List<ApplicationExitInfo> historicalProcessExitReasons = activityManager.getHistoricalProcessExitReasons(null, 0, 0);
            for (ApplicationExitInfo exitInfo : historicalProcessExitReasons) {
                errorList.add(new ExitReasonRecord(exitInfo));
            }
        } catch (IllegalArgumentException e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUActivityManager", "getApplicationExitInfo() failed " + e.getMessage(), e);
        } catch (Exception e) {
            ExceptionLogger.logWithMessage(e, StringUtils2.newBuilder("getApplicationExitInfo() failed with unknown Ex "), LogLevel.WARNING.high, "TUActivityManager", e);
        }
        return errorList;
    }

    /**
     * Keeps the ANR exit times already logged, as a comma-separated list, so each is logged once.
     */
    public static void saveAnrTimestamps(Context context, ArrayList<Long> timestamps) {
        // Example: timestamps [100, 250] are saved as "100,250".
        StringBuilder builder = new StringBuilder();
        for (Long timestamp : timestamps) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(timestamp);
        }
        // apply() writes asynchronously, so the value is visible in memory at once but may reach
        // disk later.
        context.getSharedPreferences("TUApplicationExitInfoV2", 0).edit()
                .putString("ANR_TIMESTAMPS_PREF_KEY", builder.toString()).apply();
    }
}
