package com.raltatia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The downloaded deployment configuration, one preference per top-level key.
 */
public final class ConfigStore implements SdkMarker {
    public final SharedPreferences sharedPreferences;

    public ConfigStore(Context context) {
        sharedPreferences = context.getSharedPreferences("TUDSCConfiguration", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }
}
