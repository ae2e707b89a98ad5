package com.raltatia.sdk.framework;

import com.raltatia.TestStatus2;

/**
 * The outcome of one active test of a QoS measurement (throughput, latency or the QoS test
 * itself): its status, rates and the host it ran against. NOT_PERFORMED until a test fills it.
 */
public final class MediaTestResult {
    public int status = TestStatus2.NOT_PERFORMED.getValue();
    public double downloadRate = -32768;
    public double transferRate = -32768;
    public String hostName = "-32768";
    public String hostPath = "-32768";
}
