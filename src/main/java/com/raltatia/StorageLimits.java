/*
 * Reads and writes the soft and hard file size limits through ConfigStore2 under fixed keys,
 * falling back to the Constants values as defaults; also holds a list of two permissions and the
 * location permission group.
 */
package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

public final class StorageLimits {
    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET",
            "android.permission-group.LOCATION"
    };

    public static long getHardFileSizeLimit() {
        // Each getter and its setter use the same key string, so both sides of a limit refer to
        // one stored entry.
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()", Constants.hardFileSizeLimit);
    }

    public static long getSoftFileSizeLimit() {
        return ConfigStore2.getLongWithDefault(SdkState.context, "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()", Constants.softFileSizeLimit);
    }

    public static void setSoftFileSizeLimit(long fileSizeLimitation) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()", fileSizeLimitation);
    }

    public static void setHardFileSizeLimit(long fileSizeLimit) {
        ConfigStore2.putLong(SdkState.context, "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()", fileSizeLimit);
    }
}
