/*
 * Feeds the IP/host lookup outcome into a speed test. A success copies the address and host onto
 * the runner's result and emits IP_HOST_DETECTED, while an error only emits IP_HOST_ERROR.
 */
package com.raltatia;

import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.sdk.common.measurements.speedtest.SpeedTestRunner;

public final class IpHostCallback implements IpHostLookup.Callback {

    public final SpeedTestRunner speedTest;

    public IpHostCallback(SpeedTestRunner owner) {
        this.speedTest = owner;
    }

    @Override
    public final void onIpHostDetected(String ipAddress, String host, String details) {
        SpeedMeasurementResult result = this.speedTest.result;
        result.ipAddress = ipAddress;
        result.host = host;
        // The event carries no name-value pairs.
        this.speedTest.emitEvent("IP_HOST_DETECTED", (SpeedTestEvents.NameValuePair[]) null);
    }

    @Override
    public final void onIpHostError() {
        this.speedTest.emitEvent("IP_HOST_ERROR", (SpeedTestEvents.NameValuePair[]) null);
    }
}
