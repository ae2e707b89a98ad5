package com.raltatia.sdk.common.measurements.speedtest;

import android.content.Context;
import android.os.SystemClock;

import com.raltatia.BaseHttpConnection;
import com.raltatia.DownloadThreadTask;
import com.raltatia.Endpoint2;
import com.raltatia.EventLog;
import com.raltatia.EventRecorder;
import com.raltatia.IpHostCallback;
import com.raltatia.IpHostLookup;
import com.raltatia.SpeedTestEvents;
import com.raltatia.SpeedTestTimeoutTask;
import com.raltatia.TestConfig2;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a speed test: a download on the configured threads when it has any, then the latency of
 * each configured server, pinged over HTTP. The download ends at the byte threshold, at the end of
 * the data or at the test duration, whichever comes first.
 */
public class SpeedTestRunner {

    public interface CompletionCallback {
        void onComplete();
    }

    public final TestConfig2 config;
    public final EventRecorder errorReporter = new EventLog();
    public final Timer timer = new Timer("speed-test-timer");
    public final TimerTask finishTask = new SpeedTestTimeoutTask(this);
    public final AtomicBoolean transferStarted = new AtomicBoolean(false);
    public final AtomicBoolean thresholdReached = new AtomicBoolean(false);
    public final AtomicInteger activeThreads = new AtomicInteger(0);
    public final List<Thread> threads = new ArrayList<>();
    public final List<BaseSpeedTest.Callback> callbacks = new CopyOnWriteArrayList<>();

    public CountDownLatch startLatch;
    public BaseHttpConnection connectionProvider;
    public BaseSpeedTest.ActiveTest activeTest;
    public CompletionCallback completion;
    public volatile SpeedTest.Listener listener;
    public SpeedMeasurementResult result;
    public volatile boolean stopped;
    public volatile boolean cancelled;
    public volatile boolean timedOut;
    public long testStartTime;
    public long transferStartTime;
    public TimerTask monitorTask;

    public SpeedTestRunner(TestConfig2 config) {
        this.config = config;
        this.completion = new CompletionCallback() {
            @Override
            public void onComplete() {
                timer.cancel();
                SpeedTest.Listener current = listener;
                if (current != null) {
                    current.onFinish();
                }
                for (BaseSpeedTest.Callback callback : callbacks) {
                    callback.onComplete();
                }
            }
        };
    }

    public final void setListener(SpeedTest.Listener listener) {
        this.listener = listener;
    }

    public final void addListener(BaseSpeedTest.Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Starts the test on its own thread and returns at once; the callbacks hear of its end.
     */
    public void run(SpeedMeasurementResult result, Context context) {
        this.result = result;
        this.testStartTime = SystemClock.elapsedRealtime();
        SpeedTest.Listener current = listener;
        if (current != null) {
            current.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (config.downloadThreads > 0 && !config.getPreferredServers().isEmpty()) {
                    startTest(BaseSpeedTest.TestType.DOWNLOAD);
                } else {
                    startTest(BaseSpeedTest.TestType.LATENCY);
                    completion.onComplete();
                }
            }
        }, "speed-test").start();
    }

    public final void stop() {
        cancelled = true;
        stopAll();
    }

    public final void stopAll() {
        stopped = true;
        cancelMonitor();
        for (Thread thread : threads) {
            thread.interrupt();
        }
    }

    public final void startTest(BaseSpeedTest.TestType type) {
        if (type == BaseSpeedTest.TestType.DOWNLOAD) {
            startDownload();
        } else if (type == BaseSpeedTest.TestType.LATENCY) {
            measureLatency();
        }
    }

    public final void emitEvent(String name, SpeedTestEvents.NameValuePair[] params) {
        errorReporter.addEvent(name, params, elapsedTime(this));
    }

    public final boolean isDurationExceeded(BaseSpeedTest.TestType type) {
        return type == BaseSpeedTest.TestType.DOWNLOAD
                && SystemClock.elapsedRealtime() - transferStartTime > config.getTestDuration();
    }

    public final boolean isThresholdReached(BaseSpeedTest.TestType type) {
        return type == BaseSpeedTest.TestType.DOWNLOAD && config.maxDownloadSize > 0
                && result.appBytes >= config.maxDownloadSize;
    }

    public final void cancelMonitor() {
        TimerTask task = monitorTask;
        if (task != null) {
            task.cancel();
        }
    }

    public final synchronized void finishMeasurement() {
        result.appDuration = SystemClock.elapsedRealtime() - transferStartTime;
        result.testDuration = result.appDuration;
        result.endTime = System.currentTimeMillis();
    }

    /**
     * Ends the download at once; the finish task then runs the latency step and completes.
     */
    public final void onDownloadDone(BaseSpeedTest.TestType type) {
        if (type != BaseSpeedTest.TestType.DOWNLOAD) return;
        cancelMonitor();
        finishMeasurement();
        try {
            timer.schedule(finishTask, 0L);
        } catch (IllegalStateException ignored) {
            // Already scheduled or run.
        }
    }

    public static void addBytes(SpeedTestRunner runner, int bytes) {
        SpeedMeasurementResult result = runner.result;
        synchronized (result) {
            result.appBytes += bytes;
            result.appDuration = SystemClock.elapsedRealtime() - runner.transferStartTime;
        }
    }

    /**
     * Called by each download thread as it ends; the last one ends the download unless the
     * threshold or the timeout already did.
     */
    public static void release(SpeedTestRunner runner) {
        if (runner.activeThreads.decrementAndGet() == 0 && !runner.thresholdReached.get() && !runner.timedOut) {
            runner.onDownloadDone(BaseSpeedTest.TestType.DOWNLOAD);
        }
    }

    public static long elapsedTime(SpeedTestRunner runner) {
        return SystemClock.elapsedRealtime() - runner.testStartTime;
    }

    private void startDownload() {
        Endpoint2 server = config.getPreferredServers().get(0);
        connectionProvider = new BaseHttpConnection(server, config.getConnectTimeout());
        new IpHostLookup(server.url, new IpHostCallback(this)).run();
        startLatch = new CountDownLatch(1);
        activeThreads.set(config.downloadThreads);
        for (int i = 0; i < config.downloadThreads; i++) {
            Thread thread = new Thread(new DownloadThreadTask(this), "download-" + i);
            threads.add(thread);
            thread.start();
        }
        monitorTask = new TimerTask() {
            @Override
            public void run() {
                SpeedTest.Listener current = listener;
                if (current != null) {
                    current.onResultUpdate(result);
                }
            }
        };
        timer.schedule(monitorTask, 100L, 100L);
        // At the test duration the download ends as at its threshold, unless it already has.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onDownloadDone(BaseSpeedTest.TestType.DOWNLOAD);
            }
        }, config.getTestDuration());
        startLatch.countDown();
    }

    /**
     * Pings each server pingsPerServer times; a failed ping counts as -1 ms.
     */
    private void measureLatency() {
        for (Endpoint2 server : config.getPreferredServers()) {
            if (cancelled) return;
            BaseHttpConnection connection = new BaseHttpConnection(server, config.getConnectTimeout());
            String[] hostAndIp = new String[2];
            new IpHostLookup(server.url, new IpHostLookup.Callback() {
                @Override
                public void onIpHostDetected(String ipAddress, String host, String details) {
                    hostAndIp[0] = host;
                    hostAndIp[1] = ipAddress;
                }

                @Override
                public void onIpHostError() {
                }
            }).run();
            SpeedMeasurementResult.Result serverResult =
                    new SpeedMeasurementResult.Result(server, hostAndIp[0], hostAndIp[1]);
            result.samples.add(serverResult);
            for (int i = 0; i < config.pingsPerServer && !cancelled; i++) {
                serverResult.results.add(ping(connection));
                SpeedTest.Listener current = listener;
                if (current != null) {
                    current.onResult(result);
                }
            }
        }
    }

    private float ping(BaseHttpConnection provider) {
        HttpURLConnection connection = null;
        long start = System.nanoTime();
        try {
            connection = provider.openConnection();
            connection.getResponseCode();
            return (System.nanoTime() - start) / 1_000_000f;
        } catch (Exception e) {
            errorReporter.recordException(e, elapsedTime(this));
            for (BaseSpeedTest.Callback callback : callbacks) {
                callback.onError(e);
            }
            return -1f;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
