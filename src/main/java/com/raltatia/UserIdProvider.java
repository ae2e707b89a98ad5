package com.raltatia;

import android.content.Context;

/**
 * The id the host app set through setStringParameter ("app_config0"), or null.
 */
public final class UserIdProvider {
    public static String getUserUid(Context context) {
        return context.getSharedPreferences(PreferenceStore.getMultiSdkPrefsFileName(context), 0)
                .getString("app_config0", null);
    }
}
