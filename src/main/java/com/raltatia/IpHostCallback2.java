/*
 * Passes IP host lookup results to a MeasurementSource: a detection copies the local and remote
 * IPs into the owner's speed result before dispatching IP_HOST_DETECTED, and an error dispatches
 * IP_HOST_ERROR.
 */
package com.raltatia;

import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult;

public final class IpHostCallback2 implements IpHostLookup.Callback {
    public final MeasurementSource owner;

    public IpHostCallback2(MeasurementSource owner) {
        this.owner = owner;
    }

    @Override
    public final void onIpHostDetected(String localIp, String remoteIp, String forcedHost) {
        SpeedMeasurementResult result = owner.speedResult;
        result.localIp = localIp;
        result.remoteIp = remoteIp;
        // The cast passes null as the varargs array itself, meaning no name-value pairs.
        owner.dispatchEvent("IP_HOST_DETECTED", (SpeedTestEvents.NameValuePair[]) null);
    }

    @Override
    public final void onIpHostError() {
        owner.dispatchEvent("IP_HOST_ERROR", (SpeedTestEvents.NameValuePair[]) null);
    }
}
