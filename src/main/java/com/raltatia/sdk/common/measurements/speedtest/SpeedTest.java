package com.raltatia.sdk.common.measurements.speedtest;

import com.raltatia.TestConfig2;

/**
 * The speed test as the jobs hold it; the runner does the work.
 */
public class SpeedTest extends SpeedTestRunner {

    public interface Listener {
        void onStart();

        void onResult(SpeedMeasurementResult result);

        void onResultUpdate(SpeedMeasurementResult result);

        void onFinish();
    }

    public SpeedTest(TestConfig2 config) {
        super(config);
    }
}
