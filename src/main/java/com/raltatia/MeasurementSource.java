package com.raltatia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest;
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the upload test: random data is posted to the first configured server on the configured
 * number of flows until the test's duration or byte cap ends it. The test listener hears of the
 * progress, of the result once ready, and of the end of a test that never got to send.
 */
public final class MeasurementSource {

    public interface Listener {
        void onError(Exception e);
    }

    public static final int CHUNK_SIZE = 8192;

    public final TestConfig2 config;
    public final boolean foreground;
    public final EventLog eventRecorder = new EventLog();
    public final AtomicInteger activeFlows = new AtomicInteger();
    public volatile BaseSpeedTest.TestListener testListener;
    public volatile Listener listener;
    public SpeedMeasurementResult speedResult;
    public UploadSpeedTest uploadTest;
    public ProgressMonitor progressMonitor;
    public long startTime;

    public MeasurementSource(TestConfig2 config, boolean foreground, BaseSpeedTest.TestListener testListener) {
        this.config = config;
        this.foreground = foreground;
        this.testListener = testListener;
    }

    public void registerListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Milliseconds since the test started; the events of the test are timed by it.
     */
    public long getTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public long getMeasuredValue() {
        return getTime();
    }

    public void dispatchEvent(String name, SpeedTestEvents.NameValuePair[] params) {
        eventRecorder.addEvent(name, params, getTime());
    }

    public void start(final SpeedMeasurementResult result, Context context) {
        speedResult = result;
        startTime = SystemClock.elapsedRealtime();
        if (config.getPreferredServers().isEmpty()) {
            done();
            return;
        }
        final Endpoint2 server = config.getPreferredServers().get(0);
        new IpHostLookup(server.url, new IpHostLookup.Callback() {
            @Override
            public void onIpHostDetected(String ipAddress, String host, String details) {
                result.ipAddress = ipAddress;
                result.host = host;
                dispatchEvent("IP_HOST_DETECTED", null);
            }

            @Override
            public void onIpHostError() {
                dispatchEvent("IP_HOST_ERROR", null);
            }
        }).run();

        progressMonitor = new ProgressMonitor(new NetworkChecker(
                new PermissionStatusProvider(new PermissionsChecker(context)),
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)));
        progressMonitor.listener = new DelegatingTimer(this, eventRecorder);
        final int flows = Math.max(1, config.uploadThreads);
        final UploadSpeedTest test = new UploadSpeedTest(config.getTestDuration(), flows, config,
                new RequestFactory(server, (int) config.getConnectTimeout()), eventRecorder, progressMonitor, null,
                0, CHUNK_SIZE, 0, CHUNK_SIZE, new UploadSpeedTest.ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        Listener current = listener;
                        if (current != null) {
                            current.onError(e);
                        }
                    }
                });
        test.payload = new BinaryPayload();
        test.measurementResult = result;
        test.startRealtime = startTime;
        test.listener = new ProgressListener() {
            @Override
            public void onStarted(SpeedMeasurementResult started) {
                dispatchEvent("START", null);
            }

            @Override
            public void onProgress(SpeedMeasurementResult progress) {
                BaseSpeedTest.TestListener current = testListener;
                if (current != null) {
                    current.notifyProgress(progress);
                }
            }

            @Override
            public void onFinished(SpeedMeasurementResult finished) {
                BaseSpeedTest.TestListener current = testListener;
                if (current != null) {
                    current.notifyResult(finished);
                    current.onReady();
                }
            }
        };
        uploadTest = test;
        progressMonitor.start();
        activeFlows.set(flows);
        for (int i = 0; i < flows; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runFlow(test);
                }
            }, "upload-" + i).start();
        }
    }

    /**
     * One flow: opens a POST to the server and writes until the test stops it. When the last flow
     * ends before the test reached its cap or finished (no flow could send), the test ends without
     * a result; a reached cap leaves the end to the timeout task it scheduled.
     */
    public void runFlow(UploadSpeedTest test) {
        HttpURLConnection connection = null;
        try {
            connection = test.requestFactory.create();
            UploadSpeedTest.markStart(test);
            test.applyBinaryStreamingMode(connection);
            DataOutputStream stream = test.openOutputStream(connection);
            test.writeHeader(test.payload, stream);
            test.writeData(stream, CHUNK_SIZE, speedResult);
            stream.close();
            connection.getResponseCode();
            UploadSpeedTest.readResponse(test, test.payload, connection);
        } catch (Exception e) {
            test.eventRecorder.recordException(e, test.elapsedMillis());
            test.errorCallback.onError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (activeFlows.decrementAndGet() == 0 && !test.completed.get() && !test.finished.get()) {
                test.timer.cancel();
                done();
            }
        }
    }

    private void done() {
        if (progressMonitor != null) {
            progressMonitor.stop();
        }
        BaseSpeedTest.TestListener current = testListener;
        if (current != null) {
            current.onDone();
        }
    }
}
