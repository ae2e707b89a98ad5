package com.raltatia;

import org.json.JSONObject;

/**
 * Shorthands for {@link JSONObject} opt lookups.
 */
public final class JsonOptHelper {

    /** Return the string value for {@code key}, defaulting to empty when absent. */
    public static String optStringOrEmpty(JSONObject jsonObject, String key) {
        // An absent key gives an empty string, not null.
        return jsonObject.optString(key, "");
    }

    /** Return the integer value for {@code key}, using the caller's fallback when absent. */
    public static int optIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        return jsonObject.optInt(key, defaultValue);
    }
}
