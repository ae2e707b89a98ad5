/*
 * Lazily builds and caches the app's version string as the version name followed by the version
 * code in parentheses. The string "-32768" in appVersion marks it as not yet loaded.
 */
package com.raltatia;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppVersion {
    public static final String UNSET_SENTINEL;
    public static String fallbackValue;
    public static String appVersion;

    static {
        TestType logTag = Constants.logTag;

        UNSET_SENTINEL = "-16384";
        fallbackValue = "-16384";
        appVersion = "-32768";
    }

    public static String getAppVersion(Context context) {
        String current = appVersion;

        // Only the first call, or a call after a failed lookup, asks PackageManager; later calls
        // return the cached text, e.g. "2.4(57)".
        if (current.equals("-32768")) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                appVersion = packageInfo.versionName + "(" + TUUtilityFunctions.getVersionCode(context, packageInfo) + ")";
            } catch (Exception e) {
                // On any failure appVersion keeps "-32768", so the next call tries the lookup
                // again.
                return appVersion;
            }
        }
        return appVersion;
    }
}
