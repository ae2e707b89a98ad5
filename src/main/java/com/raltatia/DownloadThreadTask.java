/*
 * One download worker for a speed test. It waits for the runner's start signal, opens the server
 * stream and reads it in 8192-byte chunks, adding each chunk's size to the runner's count. Reading
 * stops at end of stream, when the runner is stopped, when the test duration is exceeded (which
 * schedules the finish task), or when the download threshold is reached. All state lives on the
 * shared SpeedTestRunner. Each worker calls release on it in finally and then emits
 * THREAD_FINISHED.
 */
package com.raltatia;

import android.os.SystemClock;

import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest;
import com.raltatia.sdk.common.measurements.speedtest.SpeedTestRunner;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

public final class DownloadThreadTask implements Runnable {

    public final SpeedTestRunner speedTest;

    public DownloadThreadTask(SpeedTestRunner runner) {
        this.speedTest = runner;
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        SpeedTestEvents.NameValuePair[] threadInfo = {new SpeedTestEvents.NameValuePair("THREAD_NAME", threadName)};
        BufferedInputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            ValueStore valueStore = ValueStore.SingletonHolder.INSTANCE;
            Thread.currentThread();
            valueStore.getClass();
            // Blocks until the runner's start latch is counted down; an interrupt while waiting is
            // recorded by the catch below.
            speedTest.startLatch.await();
            speedTest.emitEvent("THREAD_STARTED", threadInfo);
            connection = speedTest.connectionProvider.openConnection();
            // getAndSet lets only the first worker to get here record transferStartTime; later
            // workers see true and leave it alone.
            if (!speedTest.transferStarted.getAndSet(true)) {
                speedTest.transferStartTime = SystemClock.elapsedRealtime();
            }
            connection.connect();
            byte[] buffer = new byte[8192];
            URL url = new URL(speedTest.connectionProvider.server.url);
            inputStream = new BufferedInputStream(url.openStream());
            // The first chunk is read but not counted.
            inputStream.read(buffer);
            BaseSpeedTest.TestType type = BaseSpeedTest.TestType.DOWNLOAD;
            while (!Thread.currentThread().isInterrupted()) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1 || speedTest.stopped) {
                    break;
                }
                // Checked before addBytes, so the chunk read on the pass that ends the test is not
                // counted.
                if (speedTest.isDurationExceeded(type)) {
                    speedTest.cancelMonitor();
                    speedTest.finishMeasurement();
                    try {
                        Timer timer = speedTest.timer;
                        // A delay of 0 runs finishTask on the timer thread as soon as possible.
                        timer.schedule(speedTest.finishTask, 0L);
                    } catch (IllegalStateException ignored) {
                        // The timer has already been cancelled.
                    }
                    break;
                }
                SpeedTestRunner.addBytes(speedTest, bytesRead);
                // The flag sits on the shared runner, so every worker sees it once its own loop
                // ends.
                if (speedTest.isThresholdReached(type)) {
                    speedTest.thresholdReached.set(true);
                    speedTest.emitEvent("DOWNLOAD_THRESHOLD_REACHED", threadInfo);
                    break;
                }
            }
        } catch (Exception e) {
            // Failures, including an interrupted wait, are recorded with the time since
            // testStartTime and then fall through, so THREAD_FINISHED is still emitted.
            speedTest.errorReporter.recordException(e, SystemClock.elapsedRealtime() - speedTest.testStartTime);
        } finally {
            ValueStore valueStore = ValueStore.SingletonHolder.INSTANCE;
            Thread.currentThread();
            valueStore.getClass();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (java.io.IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            SpeedTestRunner.release(speedTest);
        }
        speedTest.emitEvent("THREAD_FINISHED", threadInfo);
        // Any worker, not only the one that hit the threshold, reports the download done once the
        // shared flag is set.
        if (speedTest.thresholdReached.get()) {
            speedTest.onDownloadDone(BaseSpeedTest.TestType.DOWNLOAD);
        }
    }
}
