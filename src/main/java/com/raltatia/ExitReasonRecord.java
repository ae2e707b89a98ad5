package com.raltatia;

import android.app.ApplicationExitInfo;

/**
 * One historical process exit of the app: its reason as the platform's REASON_ name, its
 * description (-32768 when the platform gives none) and its time in milliseconds.
 */
public final class ExitReasonRecord {
    private static final String[] REASONS = {"REASON_UNKNOWN", "REASON_EXIT_SELF", "REASON_SIGNALED",
            "REASON_LOW_MEMORY", "REASON_CRASH", "REASON_CRASH_NATIVE", "REASON_ANR",
            "REASON_INITIALIZATION_FAILURE", "REASON_PERMISSION_CHANGE", "REASON_EXCESSIVE_RESOURCE_USAGE",
            "REASON_USER_REQUESTED", "REASON_USER_STOPPED", "REASON_DEPENDENCY_DIED", "REASON_OTHER",
            "REASON_FREEZER", "REASON_PACKAGE_STATE_CHANGE", "REASON_PACKAGE_UPDATED"};

    public final int reason;
    public final String description;
    public final long timestamp;

    public ExitReasonRecord(ApplicationExitInfo exitInfo) {
        this.reason = exitInfo.getReason();
        this.description = exitInfo.getDescription() == null ? "-32768" : exitInfo.getDescription();
        this.timestamp = exitInfo.getTimestamp();
    }

    public String getReason() {
        return reason >= 0 && reason < REASONS.length ? REASONS[reason] : REASONS[0];
    }

    @Override
    public String toString() {
        return getReason() + " at " + timestamp + ": " + description;
    }
}
