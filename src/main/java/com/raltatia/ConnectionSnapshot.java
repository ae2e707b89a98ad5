package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

/**
 * Captures connection details at a moment in time. When z is true, the context-based lookups are
 * skipped and the placeholder defaults remain.
 */
public class ConnectionSnapshot {
    public final NetworkType3 networkType;
    public String deviceInfo;
    public String networkInfo;
    public long timestamp = 0;
    public int uptime = 0;
    public int status = DataUsageState.NOT_PERFORMED.getValue();

    public ConnectionSnapshot(long j, NetworkType3 networkType, boolean z) {
        LogLevel logLevel = Constants.logLevel;
        this.deviceInfo = "[]";
        this.networkInfo = Constants.toArrayString(1, String.valueOf(NetworkType5.NOT_PERFORMED.getValue()));
        this.networkType = networkType;
        this.timestamp = j;
        // The uptime field is filled with the timezone offset in seconds, despite its name.
        this.uptime = TUUtilityFunctions.getTimezoneOffsetSeconds();
        if (!z) {
            this.deviceInfo = ConnectionInformation.getActiveNetworkCapabilities(SdkState.getContext());
            this.status = ConnectionInformation.getMeteredState(SdkState.getContext(), networkType);
            this.networkInfo = ConnectionInformation.getConnectionTypes(SdkState.getContext());
        }
    }

    public final NetworkType3 getNetworkType() {
        return this.networkType;
    }
}
