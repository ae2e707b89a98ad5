/*
 * Holds a test's parameters as fields, most of them final, plus a new TestParamsSnapshot for
 * results. The constructor stores the lists exactly as passed and bounds two values: a timeout
 * above 255 falls back to 20, and a repeat count above 500 falls back to 1. isContinuousTest
 * classifies the configured TestType.
 */
package com.raltatia;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TestConfig {
    public final ArrayList<String> hostNames;
    public final ArrayList<String> ipAddresses;
    public final ArrayList<String> portNumbers;
    public final ArrayList<Double[]> samples;
    public final ArrayList<Integer> sampleIds;
    public final TestType testType;
    public final int intervalMs;
    public final int durationMs;
    public final long startTime;
    public final long endTime;
    public final String label;
    public final JSONObject extras;
    public final String userAgent;
    public final String server;
    public final String region;
    public final String networkId;
    /**
     * Not final, so it can change after construction; it starts at 1 unless the constructor
     * accepts the passed value.
     */
    public int repeatCount;
    public final int packetSize;
    public final int packetCount;
    public final int pingCount;
    public final int warmupCount;
    public int timeoutSeconds;
    public final int threadCount;
    public final int bufferSize;
    public final int maxRetries;
    public final int protocolVersion;
    public TestParamsSnapshot results;

    public TestConfig(ArrayList<String> hostNames, ArrayList<String> ipAddresses, ArrayList<String> portNumbers, ArrayList<Double[]> samples,
                      ArrayList<Integer> sampleIds, TestType testType, int intervalMs, int durationMs, long startTime, long endTime,
                      String label, JSONObject extras, String userAgent, String server, String region, String networkId,
                      int repeatCount, int timeoutSeconds, int packetSize, int packetCount, int pingCount, int warmupCount,
                      int threadCount, int bufferSize, int maxRetries, int protocolVersion) {
        // The defaults are assigned first so the range checks below can leave them in place: a
        // timeoutSeconds of 300 keeps 20, while 30 is stored.
        this.repeatCount = 1;
        this.timeoutSeconds = 20;
        // Each config gets its own new snapshot; the field is not final, so it can be replaced
        // later.
        this.results = new TestParamsSnapshot();
        this.hostNames = hostNames;
        this.ipAddresses = ipAddresses;
        this.portNumbers = portNumbers;
        this.samples = samples;
        this.sampleIds = sampleIds;
        this.testType = testType;
        this.intervalMs = intervalMs;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
        this.extras = extras;
        this.userAgent = userAgent;
        this.server = server;
        this.region = region;
        this.networkId = networkId;
        this.packetSize = packetSize;
        this.packetCount = packetCount;
        this.pingCount = pingCount;
        this.warmupCount = warmupCount;
        this.threadCount = threadCount;
        this.bufferSize = bufferSize;
        // Only an upper bound is checked, so zero or negative values are stored as passed.
        if (timeoutSeconds <= 255) {
            this.timeoutSeconds = timeoutSeconds;
        }
        // A repeatCount of 501 or more keeps 1; 500 itself is accepted.
        if (repeatCount <= 500) {
            this.repeatCount = repeatCount;
        }
        this.maxRetries = maxRetries;
        this.protocolVersion = protocolVersion;
    }

    /**
     * True only for CONTINUOUS_TEST, CONTINUOUS_TEST_100_50 and CONTINUOUS_TEST_1000_50.
     */
    public final boolean isContinuousTest() {
        TestType testType = this.testType;
        return testType == TestType.CONTINUOUS_TEST || testType == TestType.CONTINUOUS_TEST_100_50 || testType == TestType.CONTINUOUS_TEST_1000_50;
    }
}
