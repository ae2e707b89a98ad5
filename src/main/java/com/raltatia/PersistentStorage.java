/*
 * Reads and writes long values in the private SharedPreferences file TUQoSTestsV2. Both methods
 * return the default or false when there is no Context or the access throws, and failures are
 * logged with forced logging.
 */
package com.raltatia;

import android.content.Context;
import android.content.SharedPreferences;

public final class PersistentStorage {
  public static long getLongPreference(Context context, String name, long defaultValue) {
    if (context == null) {
      // A null Context yields the default without touching storage.
      return defaultValue;
    }
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences(
          "TUQoSTestsV2",
          Context.MODE_PRIVATE);
      return sharedPreferences.getLong(name, defaultValue);
    } catch (Exception e) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Error getting the ");
      stringBuilder.append(name);
      stringBuilder.append(" preference");

      // forceLogging is set to true before logging and is never reset here.
      ErrorLogger.forceLogging = true;
      ErrorLogger.logErrorThrowable("TNAT_SDK_QoSTEST_Preference", stringBuilder.toString(), e);
      return defaultValue;
    }
  }

  public static boolean setLongPreference(Context context, String name, long value) {
    if (context == null) {
      return false;
    }
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences(
          "TUQoSTestsV2",
          Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putLong(name, value);
      // commit writes synchronously, but its boolean result is ignored, so true means only that no
      // exception was thrown.
      editor.commit();
      return true;
    } catch (Exception e) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Error setting the ");
      stringBuilder.append(name);
      stringBuilder.append(" Preference with: ");
      stringBuilder.append(value);

      ErrorLogger.forceLogging = true;
      ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_SDK_QoSTEST_Preference", stringBuilder.toString(), e);
    }
    // Reached only after the catch block.
    return false;
  }
}
