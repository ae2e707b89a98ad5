/*
 * Copies a ConfigurationContainer's test and upload parameters into one object when it is
 * constructed. After that, changes to the container's primitive or String fields do not reach this
 * object, and edits here do not touch the container. The no-argument form gives an empty snapshot
 * with both flags false.
 */
package com.raltatia;

import java.util.ArrayList;

public final class TestParamsSnapshot {

    public final boolean backgroundFlag;
    public final boolean activeFlag;
    public String serverHost;
    public int softFileSizeLimit;
    public long monthlyQuotaBytes;
    public int hardFileSizeLimit;
    public int exportLimit;
    public String uploadHttpMethod;
    public int serverResponseTestIntervalLimit;
    public int responseTestPacketDelay;
    public int icmpTestCountLimit;
    public int icmpTestPeriod;
    public int icmpTestTimeout;
    public int icmpTracerouteMaxHops;
    public int icmpTracerouteCount;
    public String downloadThroughputUrl;
    public String uploadThroughputUrl;
    public int serverResponseRetryDelay;
    public ArrayList qtServerList;

    public TestParamsSnapshot(ConfigurationContainer config) {
        // backgroundFlag takes enableCollectingEvent and activeFlag takes
        // enableCollectingScanResults. Both are final and fixed at construction.
        backgroundFlag = config.enableCollectingEvent;
        activeFlag = config.enableCollectingScanResults;
        serverHost = config.serverHost;
        softFileSizeLimit = config.softFileSizeLimit;
        monthlyQuotaBytes = config.monthlyQuotaBytes;
        hardFileSizeLimit = config.hardFileSizeLimit;
        exportLimit = config.exportLimit;
        uploadHttpMethod = config.uploadHttpMethod;
        serverResponseTestIntervalLimit = config.serverResponseTestIntervalLimit;
        responseTestPacketDelay = config.responseTestPacketDelay;
        icmpTestCountLimit = config.icmpTestCountLimit;
        icmpTestPeriod = config.icmpTestPeriod;
        icmpTestTimeout = config.icmpTestTimeout;
        icmpTracerouteMaxHops = config.icmpTracerouteMaxHops;
        icmpTracerouteCount = config.icmpTracerouteCount;
        downloadThroughputUrl = config.downloadThroughputUrl;
        uploadThroughputUrl = config.uploadThroughputUrl;
        serverResponseRetryDelay = config.serverResponseRetryDelay;
        // The list is assigned by reference, so this snapshot and the container share the same
        // list object.
        qtServerList = config.qtServerList;
    }

    /**
     * The remaining fields keep Java defaults: 0 for numbers and null for the strings and the
     * list.
     */
    public TestParamsSnapshot() {
        activeFlag = false;
        backgroundFlag = false;
    }

}
