/*
 * Records the network state at one moment. The constructor first sets placeholders: "[]" for
 * capabilities, a one-element connection-type array holding the NOT_PERFORMED value, and a
 * NOT_PERFORMED metered state. It then stores the timestamp and the current timezone offset.
 * Unless lookups are skipped, it replaces the three placeholders with values that
 * ConnectionInformation reads through the SDK context.
 */
package com.raltatia;

import com.raltatia.sdk.framework.SdkState;

/**
 * Captures connection details at a moment in time. When skipLookups is true, the context-based
 * lookups are skipped and the placeholder defaults remain.
 */
public class ConnectionSnapshot {
    public final NetworkType3 networkType;
    public String networkCapabilities;
    public String connectionTypes;
    public long timestamp = 0;
    public int timezoneOffsetSeconds = 0;
    public int meteredState = DataUsageState.NOT_PERFORMED.getValue();

    public ConnectionSnapshot(long timestamp, NetworkType3 networkType, boolean skipLookups) {
        this.networkCapabilities = "[]";
        this.connectionTypes = Constants.toArrayString(1, String.valueOf(NetworkType5.NOT_PERFORMED.getValue()));
        this.networkType = networkType;
        this.timestamp = timestamp;
        // The timezone offset is read even when skipLookups is true, so it is never left at its
        // default of 0.
        this.timezoneOffsetSeconds = TUUtilityFunctions.getTimezoneOffsetSeconds();
        if (!skipLookups) {
            this.networkCapabilities = ConnectionInformation.getActiveNetworkCapabilities(SdkState.getContext());
            this.meteredState = ConnectionInformation.getMeteredState(SdkState.getContext(), networkType);
            this.connectionTypes = ConnectionInformation.getConnectionTypes(SdkState.getContext());
        }
    }

    public final NetworkType3 getNetworkType() {
        return this.networkType;
    }
}
