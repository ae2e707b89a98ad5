package com.raltatia.sdk.common.measurements.speedtest;

/**
 * The kinds of speed test step and the callbacks the tests report through.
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
}
