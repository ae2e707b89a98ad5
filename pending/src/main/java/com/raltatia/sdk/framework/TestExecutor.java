package com.raltatia.sdk.framework;

import android.os.Bundle;

import com.raltatia.TestParamsSnapshot;
import com.raltatia.TestStatus2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Runs the follow-up tests of a QoS test and hands back their results.
 */
public final class TestExecutor {

    /**
     * Checks the test's host as many times as the test parameters ask (their ICMP test count),
     * each within the ICMP timeout. The bundle holds the reply count ("ttqos_7"), the round trips
     * in milliseconds ("ttqos_8", e.g. "[12,9]") and the status ("ttqos_9").
     */
    public Bundle runTestResults(TestParamsSnapshot testParams, String hostName, String hostPath) {
        Bundle result = new Bundle();
        ArrayList<Long> roundTrips = new ArrayList<>();
        int count = Math.max(testParams.softFileSizeLimit, 1);
        int timeoutMs = (int) Math.max(testParams.monthlyQuotaBytes, 1000L);
        try {
            InetAddress address = InetAddress.getByName(hostName);
            for (int i = 0; i < count && !TestRunState.stopRequested.get(); i++) {
                long start = System.nanoTime();
                if (address.isReachable(timeoutMs)) {
                    roundTrips.add((System.nanoTime() - start) / 1000000L);
                }
            }
        } catch (Exception e) {
            result.putInt("ttqos_9", TestStatus2.ERROR.getValue());
            return result;
        }
        StringBuilder description = new StringBuilder("[");
        for (int i = 0; i < roundTrips.size(); i++) {
            description.append(i == 0 ? "" : ",").append(String.format(Locale.ENGLISH, "%d", roundTrips.get(i)));
        }
        result.putInt("ttqos_7", roundTrips.size());
        result.putString("ttqos_8", description.append("]").toString());
        result.putInt("ttqos_9", roundTrips.isEmpty() ? TestStatus2.ERROR.getValue() : TestStatus2.COMPLETED.getValue());
        return result;
    }
}
