package com.raltatia;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Defaults of the framework configuration, used when the downloaded config lacks a value, and
 * small text helpers for unmeasured values.
 */
public final class Constants {
    public static final LogLevel logLevel = LogLevel.INFO;
    public static final TestType logTag = TestType.MICRO_TEST;
    public static final DefaultConfig defaults = new DefaultConfig();
    public static final DebugState debugState = new DebugState();
    public static final String serviceMarker = "AnaSDKService";
    public static final boolean dynamicConfigDefault = false;

    public static final ArrayList<String> DEFAULT_MCC_TEST_FILTER = new ArrayList<>();
    public static final ArrayList<String> DEFAULT_MCCMNC_TEST_FILTER = new ArrayList<>();
    public static final ArrayList<String> DEFAULT_SSID_TEST_FILTER = new ArrayList<>();
    public static final ArrayList<String> DEFAULT_NETWORK_TYPE_FILTER = new ArrayList<>();
    // Raw, as it stands both for stored filter texts and for parsed coordinate filters.
    public static final ArrayList DEFAULT_LOCATION_FILTER = new ArrayList();
    public static final JSONArray DEFAULT_VIDEO_LOCATION_FILTER = new JSONArray();
    public static final JSONArray DEFAULT_VIDEO_TESTS = new JSONArray();
    public static final JSONArray DEFAULT_DYNAMIC_CONFIG = new JSONArray();

    public static final boolean DEFAULT_ENABLE_PASSIVE_TEST = false;
    public static final boolean DEFAULT_ENABLE_QOS_TEST_ON_LOCATION_CHANGE = false;
    public static final Boolean DEFAULT_EXPORT_ERROR_LOGS_WITH_DATA = Boolean.FALSE;
    public static final boolean DEFAULT_EXPORT_ON_CELLULAR = true;
    public static final boolean DEFAULT_EXPORT_ON_WIFI = true;
    public static final RequestPriority DEFAULT_LOCATION_REQUEST_TYPE = RequestPriority.PRIORITY_BALANCED_POWER_ACCURACY;

    public static final int DEFAULT_NUMBER_OF_SERVER_RESPONSE_TEST_PACKETS = 10;
    public static final int DEFAULT_SERVER_RESPONSE_TEST_PACKET_SIZE = 64;
    public static final int DEFAULT_SERVER_RESPONSE_TEST_TIMEOUT = 2000;
    public static final int DEFAULT_SERVER_RESPONSE_TEST_PACKET_DELAY = 100;
    public static final int DEFAULT_THROUGHPUT_TEST_DOWNLOAD_TIMEOUT = 10000;
    public static final int DEFAULT_THROUGHPUT_TEST_UPLOAD_TIMEOUT = 10000;
    public static final TestType DEFAULT_THROUGHPUT_TEST_SIZE = TestType.MEDIUM_TEST;

    // Database and export size limits, in bytes.
    public static final long DEFAULT_SOFT_LIMIT = 5L * 1024L * 1024L;
    public static final long DEFAULT_HARD_LIMIT = 10L * 1024L * 1024L;
    public static final long softFileSizeLimit = DEFAULT_SOFT_LIMIT;
    public static final long hardFileSizeLimit = DEFAULT_HARD_LIMIT;
    public static final long DEFAULT_SOFT_FILE_SIZE_LIMIT = DEFAULT_SOFT_LIMIT;
    public static final long DEFAULT_HARD_FILE_SIZE_LIMIT = DEFAULT_HARD_LIMIT;

    public static String emptyDebugInfo() {
        return "";
    }

    /**
     * The value written count times, comma-separated.
     */
    public static String repeatValue(int count, String value) {
        return join(count, value, ",");
    }

    /**
     * The value written count times as a list text, such as "[v, v]".
     */
    public static String toArrayString(int count, String value) {
        return "[" + join(count, value, ", ") + "]";
    }

    private static String join(int count, String value, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
