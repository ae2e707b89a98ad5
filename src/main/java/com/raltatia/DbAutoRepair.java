package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.TestRunState;

/**
 * Rebuilds a malformed database; if that fails, the next start recreates it.
 */
public final class DbAutoRepair {
    public static void start(Context context, int connectionId) {
        boolean recreated = DatabaseUtils.recreateDatabase();
        ConfigStore2.putBoolean(context, "tut:DB_FAILURE_PREFERENCE", !recreated);
        if (recreated) {
            TestRunState.qosDisabled.set(false);
        }
    }
}
