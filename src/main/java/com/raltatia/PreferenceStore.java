/*
 * Static helpers over SharedPreferences. General string and long values go to a default file named
 * after the package plus ":Configuration" unless a file name is passed. Multi-SDK bookkeeping,
 * such as initializing SDK ids, priority order and the last fail time, goes to a file named after
 * the package plus "MultiSDKPrefsFileName". Id lists are stored as one comma-joined string with
 * joinIds and read back with splitIds. A SimManager is built on first use and cached statically
 * for SIM queries. The string and long helpers return null or 0, or skip the write, when the
 * context is null.
 */
package com.raltatia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;

public final class PreferenceStore {

    // cached settings instance
    public static SimManager sdkSettings;

    public static String prefsName;

    // The device key (dev_config_0) once read or generated.
    public static String cachedDevConfig;

    /**
     * Stored as a string in the multi-SDK file, not the default file.
     */
    public static void setLastSdkFailTime(Context context, String lastSdkFailTime) {
        putPrefString(context,
                getMultiSdkPrefsFileName(context),
                "com.default.Last_SDK_Fail_Time",
                lastSdkFailTime);
    }

    public static int getInitializingSdkPref(Context context) {
        String initializingSdk = getPrefString(context,
                getMultiSdkPrefsFileName(context),
                "InitializingSDKPref");
        // Gives -1 when unset. A stored value that is not a decimal int makes parseInt throw
        // NumberFormatException.
        return initializingSdk == null ? -1 : Integer.parseInt(initializingSdk);
    }

    public static void setInitializingSdkPref(Context context, int id) {
        putPrefString(
                context,
                getMultiSdkPrefsFileName(context),
                "InitializingSDKPref",
                String.valueOf(id));
    }


    public static int getLastRunningSdkId(Context context) {
        String lastSDKId = getPrefString(context,
                getMultiSdkPrefsFileName(context),
                "LastRunningSDKIdPref");
        return lastSDKId == null ? -1 : Integer.parseInt(lastSDKId);
    }


    /**
     * Gives an empty list when the key is missing or holds an empty string.
     */
    public static ArrayList<String> getInitializationSdkIdList(Context context) {
        return splitIds(getPrefString(context,
                getMultiSdkPrefsFileName(context),
                "InitializationSDKIdList"));
    }

    public static void setInitializationSdkIdList(Context context, ArrayList<String> sdksIdList) {
        // An empty list is stored as "", which splitIds reads back as an empty list.
        String initializationSdkIdList = joinIds(sdksIdList);

        putPrefString(
                context,
                getMultiSdkPrefsFileName(context),
                "InitializationSDKIdList",
                initializationSdkIdList);
    }

    /**
     * Builds the SimManager on the first call, then recurses once. Because new never yields null,
     * the recursive call returns the cached instance at once.
     */
    public static SimManager getSdkSettings(Context context) {
        if (sdkSettings != null) {
            return sdkSettings;
        }

        sdkSettings = new SimManager(context);
        return getSdkSettings(context);
    }

    public static int getSdkCount(Context context) {
        return getSdkSettings(context).phoneCount;
    }

    public static ArrayList<String> getSortedPriorityIdList(Context context) {
        return splitIds(getPrefString(context,
                getMultiSdkPrefsFileName(context),
                "SortedPriorityIdList"));

    }

    public static boolean hasMultipleSdks(Context context) {
        // True only when more than one valid SIM is reported. This counts SIMs, not stored SDK
        // ids.
        return getSdkSettings(context).validSimCount > 1;
    }

    /**
     * Rebuilds SortedPriorityIdList as PrioritySDKIdList filtered to the ids present in
     * InitializationSDKIdList, keeping the priority order. For example, priority 3,1,2 with
     * initialization 1,3 gives 3,1.
     */
    public static void updateSortedPriorityIdList(Context context) {

        // get the current initialization SDK list
        // split into separate values
        // this list was stored as a list of comma separated list (to be saved into a single pref value)
        ArrayList<String> list = getInitializationSdkIdList(context);

        ArrayList<String> priorityIds = splitIds(getPrefString(context,
                getMultiSdkPrefsFileName(context),
                "PrioritySDKIdList"));

        // keep only the priority ids that are also in the initialization list
        priorityIds.retainAll(list);

        ArrayList<String> sortedIds = new ArrayList<>(priorityIds);
        String sortedIdList = joinIds(sortedIds);

        putPrefString(
                context,
                getMultiSdkPrefsFileName(context),
                "SortedPriorityIdList",
                sortedIdList);
    }

    /**
     * Examples: null or "" gives [], and "a,b" gives [a,b]. String.split drops trailing empty
     * strings, so "a,b," also gives [a,b].
     */
    public static ArrayList<String> splitIds(String stringWithIds) {
        ArrayList<String> list = new ArrayList<>();
        if (stringWithIds == null) {
            return list;
        }

        String[] split = stringWithIds.split(",");
        // Splitting an empty string yields one empty element, which would otherwise be added as an
        // empty id.
        if (split.length == 1 && split[0].equals("")) {
            return list;
        }

        for (String string : split) {
            list.add(string);
        }

        return list;
    }

    /**
     * Example: [a,b,c] becomes "a,b,c", and an empty list gives "". Ids must not contain commas,
     * or they will not come back intact through splitIds.
     */
    public static String joinIds(ArrayList<String> ids) {
        // save resulting array list as a comma separated string

        String ret = "";
        boolean first = true;
        for (String id : ids) {

            // The first id is taken as-is so that no leading comma is written.
            if (first) {
                ret = id;
                first = false;
                continue;
            }

            ret = StringConcat.concat(ret, ",", id);
        }

        return ret;
    }

    /**
     * Used whenever a helper is given a null file name.
     */
    public static String getDefaultPrefsName(Context context) {
        if (context == null) {
            return "";
        }
        return StringConcatUtils.concat(context.getPackageName(), ":Configuration");
    }

    // <editor-fold desc="Getters">
    public static String getLastKnownDkKey(Context context) {
        return getPrefString(context, null, "lastKnownDKKey");
    }

    /**
     * Reads the same lastKnownDKKey entry as getLastKnownDkKey.
     */
    public static String getDeploymentKey(Context context) {
        return getPrefString(context, null, "lastKnownDKKey");
    }

    public static String getDevConfig1(Context context) {
        String devConfig1 = getPrefString(context, null, "dev_config_1");
        // The fallback is returned but not stored.
        if (devConfig1 == null) {
            devConfig1 = "-16384";
        }
        return devConfig1;
    }

    public static String getMultiSdkPrefsFileName(Context context) {
        // The "" returned for a null context is never used as a file name here, because the
        // getters and putters return before opening a file when the context is null.
        if (context == null) {
            return "";
        }
        return StringConcatUtils.concat(context.getPackageName(), "MultiSDKPrefsFileName");
    }

    public static SimInfo getSdkComponent(Context context) {
        return getSdkSettings(context).dataSim;
    }

    public static boolean isLocationServicesAvailable() {
        // Tests at runtime whether the Google Play services location class can be loaded. Below
        // API 17 it reports false without checking.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Class.forName("com.google.android.gms.location.LocationServices");
                return true;
            } catch (Exception e) {
                System.out.println("com.google.android.gms.location.LocationServices"
                        + " NOT AVAILABLE.");
            }
        }
        return false;
    }

    public static String getPrefString(Context context, String prefsName, String key) {
        if (context == null) {
            return null;
        }
        if (prefsName == null) {
            prefsName = getDefaultPrefsName(context);
        }
        return context.getSharedPreferences(prefsName, 0).getString(key, null);
    }

    /**
     * Always reads the default file and returns 0 when the key is missing or the context is null.
     */
    public static long getPrefLong(Context context, String key) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences(getDefaultPrefsName(context), 0).getLong(key, 0L);
    }
    // </editor-fold>

    // <editor-fold desc="Setters">
    public static void putSharedPref(Context context, String prefName, String prefValue) {
        putPrefString(context, null, prefName, prefValue);
    }

    /**
     * Requires a non-null context. It commits only when the key exists, so absent keys cause no
     * write.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(getDefaultPrefsName(context), 0);
        if (pref.contains(key)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * commit writes synchronously, so the value is persisted when this returns. Passing a null
     * value to Editor.putString removes the key.
     */
    public static void putPrefString(Context context, String prefsName, String key, String value) {
        if (context == null) {
            return;
        }
        if (prefsName == null) {
            prefsName = getDefaultPrefsName(context);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Always writes the default file. Read the value back with getPrefLong, because getString on a
     * long entry throws ClassCastException.
     */
    public static void putPrefLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(getDefaultPrefsName(context), 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }
    // </editor-fold>
}
