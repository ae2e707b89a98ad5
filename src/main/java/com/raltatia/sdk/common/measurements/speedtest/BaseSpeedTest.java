package com.raltatia.sdk.common.measurements.speedtest;

import android.os.SystemClock;

import com.raltatia.ProgressListener;
import com.raltatia.TestConfig2;
import com.raltatia.TimeoutTask;
import com.raltatia.TrafficSampler;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared state of a transfer test run on several concurrent flows: its timer and timeout, the
 * byte counts of the app and of the OS, and the listener its progress goes to. The test ends at
 * its duration or at the configured byte cap.
 */
public abstract class BaseSpeedTest {

    public enum TestType {
        DOWNLOAD, UPLOAD, LATENCY
    }

    /**
     * A test step that can be stopped from outside.
     */
    public interface ActiveTest {
        void stop();
    }

    /**
     * Told when a test completes and of each error on the way.
     */
    public interface Callback {
        void onComplete();

        void onError(Exception e);
    }

    /**
     * Told of a transfer test's progress, its result once ready, and its end.
     */
    public interface TestListener {
        void onReady();

        void onDone();

        void notifyProgress(SpeedMeasurementResult measurementResult);

        void notifyResult(SpeedMeasurementResult measurementResult);
    }

    public static final Random random = new Random();

    public final long testDurationMillis;
    public final int concurrentFlows;
    public final TestConfig2 testConfig;
    public final Timer timer = new Timer("transfer-test-timer");
    public final CyclicBarrier startBarrier;
    public final AtomicBoolean osTrafficStarted = new AtomicBoolean(false);
    public final AtomicBoolean uploadStarted = new AtomicBoolean(false);
    public final AtomicBoolean bytesWriteStarted = new AtomicBoolean(false);
    public final AtomicBoolean completed = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);

    public TimeoutTask timeoutTask;
    public TrafficSampler trafficSampler;
    public volatile ProgressListener listener;
    public SpeedMeasurementResult measurementResult;
    public volatile boolean stopped;
    public long totalOsBytes;
    public long osTrafficStartTime;
    public long lastReportTime;
    public long uploadStartTime;
    public long totalBytesWritten;
    public long writeStartTime;

    public BaseSpeedTest(long time, int concurrentFlows, TestConfig2 testConfig) {
        this.testDurationMillis = time;
        this.concurrentFlows = concurrentFlows;
        this.testConfig = testConfig;
        this.startBarrier = new CyclicBarrier(Math.max(1, concurrentFlows));
    }

    /**
     * Serialises what the test recorded, once it has stopped.
     */
    public abstract String finish();

    public TimerTask createTimeoutTask(TestType type) {
        return new TimeoutTask(this);
    }

    public final boolean usesTrafficMonitor() {
        return measurementResult != null
                && measurementResult.monitorType == SpeedMeasurementResult.MonitorType.OS_TRAFFIC;
    }

    public final void reportProgress() {
        ProgressListener progressListener = listener;
        if (progressListener != null) {
            progressListener.onProgress(measurementResult);
        }
    }

    /**
     * The upload is complete once it has written the configured maximum of bytes.
     */
    public final synchronized boolean isComplete(TestType type) {
        return type == TestType.UPLOAD && testConfig.maxUploadSize > 0
                && totalBytesWritten >= testConfig.maxUploadSize;
    }

    public final boolean shouldCancel(TestType type) {
        return stopped && !completed.get();
    }

    public final synchronized void markComplete() {
        completed.set(true);
        long now = SystemClock.elapsedRealtime();
        measurementResult.appDuration = now - writeStartTime;
        measurementResult.appBytes = totalBytesWritten;
        measurementResult.testDuration = now - writeStartTime;
        measurementResult.endTime = System.currentTimeMillis();
    }

    public final void cleanUp() {
        stopped = true;
    }
}
