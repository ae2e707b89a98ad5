package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Bundle;

import com.raltatia.ModuleConfig;
import com.raltatia.QoSTestResult;
import com.raltatia.TestConfig;
import com.raltatia.TestParamsSnapshot;
import com.raltatia.TestStatus2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /**
     * Plays the video test's media on the MediaPlayer test and waits, up to its timeout (seconds),
     * for the status it ends with, else stops it as timed out; its result text becomes the error
     * details.
     */
    public QoSTestResult runVideoTest(Context context, ModuleConfig testConfig, TestConfig testParameters,
                                      String imei, boolean isOnWifi) {
        final CountDownLatch finished = new CountDownLatch(1);
        final int[] status = {TestStatus2.NOT_PERFORMED.getValue()};
        VideoTest test = new VideoTest(context, testConfig.getUrl(), testConfig, new VideoTestRunner.StatusListener() {
            @Override
            public void onStatus(int endStatus) {
                status[0] = endStatus;
                finished.countDown();
            }
        });
        test.start();
        boolean ended = false;
        try {
            ended = finished.await(Math.max(testConfig.rank, 1), TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A test that ended has released its player; stopping it again would report an error.
        // One still playing is stopped as timed out, which it reports as its end status.
        if (!ended) {
            test.status = TestStatus2.TIMEOUT.getValue();
            test.stop();
        }
        QoSTestResult result = new QoSTestResult();
        result.isAdaptive = testConfig.isAnyStreaming();
        result.errorDetails = status[0] == TestStatus2.COMPLETED.getValue() ? null : test.getResultString();
        return result;
    }
}
