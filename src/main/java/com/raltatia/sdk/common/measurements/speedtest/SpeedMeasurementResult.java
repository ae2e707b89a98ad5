package com.raltatia.sdk.common.measurements.speedtest;

import com.raltatia.Endpoint2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a speed test measured: the latency samples of each endpoint, and for a transfer the byte
 * counts and times seen by the app (buffer) and by the OS traffic counters.
 */
public final class SpeedMeasurementResult {

    public enum MonitorType {
        APP_BUFFER(0), OS_TRAFFIC(1);

        public final int value;

        MonitorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public final int code;
    public final int netType;
    public final List<Result> samples;
    public String detail;

    public MonitorType monitorType = MonitorType.APP_BUFFER;
    public String ipAddress;
    public String host;
    public String localIp;
    public String remoteIp;
    public int port = -1;
    public String cdnName;
    public String serverInfo;
    public long timeToFirstByte = -1;
    public long testDuration;
    public long endTime;

    public long osDuration;
    public long osBytes;
    public final List<Long> osDurationSamples = new ArrayList<>();
    public final List<Long> osBytesSamples = new ArrayList<>();
    public long appDuration;
    public long appBytes;
    public final List<Long> appDurationSamples = new ArrayList<>();
    public final List<Long> appBytesSamples = new ArrayList<>();

    public SpeedMeasurementResult(int code, int netType, List<Result> samples) {
        this.code = code;
        this.netType = netType;
        this.samples = new CopyOnWriteArrayList<>(samples);
    }

    /**
     * The latency samples of one endpoint, in milliseconds.
     */
    public static final class Result {
        public final Endpoint2 endpoint;
        public final String measurementId;
        public final String dataTag;
        public final CopyOnWriteArrayList<Float> results = new CopyOnWriteArrayList<>();

        public Result(Endpoint2 endpoint, String measurementId, String dataTag) {
            this.endpoint = endpoint;
            this.measurementId = measurementId;
            this.dataTag = dataTag;
        }

        /**
         * Rebuilds a stored result; an unreadable results JSON leaves the samples empty.
         */
        public Result(String name, String url, String measurementId, String dataTag, String resultsJson) {
            this(new Endpoint2(name, url), measurementId, dataTag);
            if (resultsJson == null) return;
            try {
                org.json.JSONArray array = new org.json.JSONArray(resultsJson);
                for (int i = 0; i < array.length(); i++) {
                    results.add((float) array.getDouble(i));
                }
            } catch (org.json.JSONException ignored) {
            }
        }

        public List<Float> getLatency() {
            return results;
        }

        public float average() {
            if (results.isEmpty()) return -1f;
            float sum = 0f;
            for (Float value : results) {
                sum += value;
            }
            return sum / results.size();
        }
    }

    /**
     * The value below which the given percent of the values lie, or null for no values.
     */
    public static Float percentile(List<Float> values, int percent) {
        if (values == null || values.isEmpty()) return null;
        List<Float> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        int index = (int) Math.ceil(percent / 100.0 * sorted.size()) - 1;
        return sorted.get(Math.max(0, Math.min(index, sorted.size() - 1)));
    }

    /**
     * Bytes per millisecond between consecutive samples.
     */
    public static List<Float> calculateSpeeds(List<Long> bytes, List<Long> durations) {
        List<Float> speeds = new ArrayList<>();
        if (bytes == null || durations == null) return speeds;
        int size = Math.min(bytes.size(), durations.size());
        for (int i = 1; i < size; i++) {
            long time = durations.get(i) - durations.get(i - 1);
            if (time > 0) {
                speeds.add((bytes.get(i) - bytes.get(i - 1)) / (float) time);
            }
        }
        return speeds;
    }

    /**
     * The average of the last count speeds, 0 for none.
     */
    public static float calculateAverage(List<Float> speeds, int count) {
        if (speeds == null || speeds.isEmpty()) return 0f;
        List<Float> recent = speeds.subList(Math.max(0, speeds.size() - count), speeds.size());
        float sum = 0f;
        for (Float speed : recent) {
            sum += speed;
        }
        return sum / recent.size();
    }

    public static List<Float> toSpeedSamples(List<Long> times, List<Long> bytes) {
        return calculateSpeeds(bytes, times);
    }

    public static float averageSpeed(List<Float> speeds, int count) {
        return calculateAverage(speeds, count);
    }

    /**
     * Formats the values as [a,b,c]; null gives null.
     */
    public static String listToString(List<?> values) {
        if (values == null) return null;
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) builder.append(',');
            builder.append(values.get(i));
        }
        return builder.append(']').toString();
    }

    /**
     * The app-level speed in kilobits per second from the recent buffer samples.
     */
    public synchronized long calculateSpeed() {
        return Math.round(calculateAverage(calculateSpeeds(appBytesSamples, appDurationSamples), 10) * 8.0f);
    }

    // The names the upload job reads.
    public long bufferUploadSpeed() {
        return calculateSpeed();
    }

    public long getUploadTestDuration() {
        return testDuration;
    }

    public long getOsTrafficUploadBytes() {
        return osBytes;
    }

    public long getOsTrafficUploadTime() {
        return osDuration;
    }

    public List<Long> getOsTrafficTimeList() {
        return osDurationSamples;
    }

    public List<Long> getOsTrafficByteList() {
        return osBytesSamples;
    }

    public long getBufferUploadBytes() {
        return appBytes;
    }

    public long getBufferUploadTime() {
        return appDuration;
    }

    public List<Long> getBufferTimeList() {
        return appDurationSamples;
    }

    public List<Long> getBufferByteList() {
        return appBytesSamples;
    }

    public String getUploadIp() {
        return ipAddress;
    }

    public String getUploadHost() {
        return host;
    }

    public int getUploadPort() {
        return port;
    }

    public String getUploadCdnName() {
        return cdnName;
    }

    public String getUploadServerInfo() {
        return serverInfo;
    }

    public long getUploadEndTime() {
        return endTime;
    }
}
