package com.raltatia;

import android.Manifest;

/**
 * Permissions the host app must declare before the framework SDK initializes; for the location
 * group one of coarse or fine is enough.
 */
public final class SdkPermissions {
    public static final String[] REQUIRED = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission_group.LOCATION
    };
}
