/*
 * Mutable holder of network test settings: one threshold per network generation plus a default,
 * server lists, timeouts, retries, thread counts, ports and sampling values. Fields are public and
 * assigned directly; each getter returns its field as is, so the lists handed out are the ones
 * held here. getValueForNetworkType is the one method with logic. It turns a telephony network
 * type into a latency generation and returns that generation's threshold.
 */
package com.raltatia;

import com.raltatia.sdk.common.configurations.ServerSelectionMethod;
import com.raltatia.sdk.common.network.NetworkTypeUtils;

import java.util.List;

public final class TestConfig2 {

    public int twoGThreshold;

    public int twoGPlusThreshold;
    public int maxDownloadSize;
    public int maxUploadSize;
    public int threeGThreshold;
    public int fourGThreshold;

    public int packetSize;
    public final long getTestDuration() {
        return testDuration;
    }
    public int sampleInterval;
    public int sampleCount;
    public int bufferSize;
    public int warmupSeconds;

    public int cooldownSeconds;

    public int threeGPlusThreshold;

    public final List<Endpoint2> getPreferredServers() {
        return preferredServers;
    }

    public final long getLatencyBudget() {
        return latencyBudget;
    }

    public final List<Endpoint2> getExcludedServers() {
        return excludedServers;
    }

    public final int getPacketSize() {
        return packetSize;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public int minServers;
    public long testDuration;
    public int maxServers;
    public long connectTimeout;
    public ServerSelectionMethod serverSelectionMethod;
    public int pingsPerServer;
    public List<Endpoint2> preferredServers;
    public List<Endpoint2> fallbackServers;
    public int tcpPorts;
    public int retryDelay;
    public int udpPorts;
    public int uploadThreads;
    public long latencyBudget;
    public int downloadThreads;
    /**
     * Returned for any generation not matched by the switch below.
     */
    public int defaultThreshold;
    public int maxRetries;
    public List<Endpoint2> excludedServers;

    public final ServerSelectionMethod getServerSelectionMethod() {
        return serverSelectionMethod;
    }

    public final List<Endpoint2> getFallbackServers() {
        return fallbackServers;
    }

    public final long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * The network type is first mapped to a generation by NetworkTypeUtils; any generation other
     * than the five listed, including newer ones, falls back to defaultThreshold.
     */
    public final int getValueForNetworkType(int networkType) {
        NetworkTypeUtils.LatencyGeneration generation = NetworkTypeUtils.getLatencyGeneration(networkType);
        switch (generation) {
            case TWO_G:
                return twoGThreshold;
            case TWO_G_P:
                return twoGPlusThreshold;
            case THREE_G:
                return threeGThreshold;
            case THREE_G_P:
                return threeGPlusThreshold;
            case FOUR_G:
                return fourGThreshold;
            default:
                return defaultThreshold;
        }
    }


}
