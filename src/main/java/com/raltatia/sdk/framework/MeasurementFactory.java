package com.raltatia.sdk.framework;

import android.content.Context;
import android.telephony.CellInfo;

import com.raltatia.Measurement;
import com.raltatia.NetworkType3;
import com.raltatia.SignalMetrics;
import com.raltatia.TUUtilityFunctions;
import com.raltatia.TestConfig;
import com.raltatia.TestStatus2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Runs one active QoS test of a test config and returns its measurement: a throughput test
 * (download from the config's download URL, upload to its upload URL) when quota was taken for
 * it, otherwise a server response test against its server response URL.
 */
public final class MeasurementFactory {

    public static Measurement createMeasurement(Context context, NetworkType3 networkClass, long qosTimestamp,
                                                TestConfig testSpec, int triggerType, int triggerIdentifier,
                                                boolean withQuota, SignalMetrics signalMetrics,
                                                List<CellInfo> cellInfos, boolean canUseLocation) {
        Measurement measurement = new Measurement(true);
        long seconds = TUUtilityFunctions.millisToSeconds(qosTimestamp);
        measurement.timestamp = seconds;
        measurement.connectionId = SdkState.state;
        measurement.trigger = triggerIdentifier;
        measurement.signalMetrics = signalMetrics;
        if (withQuota) {
            measurement.mediaTest.downloadRate = transfer(measurement.mediaTest, testSpec.userAgent, "GET", 0, testSpec.intervalMs);
            measurement.mediaTest.transferRate = transfer(measurement.mediaTest, testSpec.server, testSpec.region,
                    testSpec.testType.getUploadSize(), testSpec.durationMs);
            measurement.qosResult.status = measurement.mediaTest.status;
        } else {
            measurement.latencyTest.downloadRate = transfer(measurement.latencyTest, testSpec.networkId, "GET", 0,
                    testSpec.packetSize);
            measurement.qosResult.status = measurement.latencyTest.status;
        }
        measurement.endTime = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis());
        return measurement;
    }

    /**
     * One HTTP exchange with the test server; gives the rate in kbit/s (the response time in ms
     * when nothing was moved) and marks the result COMPLETED, or ERROR when it fails.
     */
    public static double transfer(MediaTestResult result, String address, String method, int uploadBytes, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address.contains("://") ? address : "http://" + address);
            result.hostName = url.getHost();
            result.hostPath = url.getPath();
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(Math.max(timeoutMs, 1000));
            connection.setReadTimeout(Math.max(timeoutMs, 1000));
            connection.setRequestMethod(method);
            long bytes = 0;
            if (uploadBytes > 0) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(uploadBytes);
                OutputStream out = connection.getOutputStream();
                byte[] chunk = new byte[8192];
                for (int sent = 0; sent < uploadBytes; sent += chunk.length) {
                    out.write(chunk, 0, Math.min(chunk.length, uploadBytes - sent));
                }
                out.close();
                bytes = uploadBytes;
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1 && !TestRunState.stopRequested.get()) {
                bytes += read;
            }
            in.close();
            long elapsed = Math.max(System.currentTimeMillis() - start, 1);
            result.status = TestStatus2.COMPLETED.getValue();
            return bytes == 0 ? elapsed : bytes * 8.0 / elapsed;
        } catch (Exception e) {
            result.status = TestStatus2.ERROR.getValue();
            return -32768;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
