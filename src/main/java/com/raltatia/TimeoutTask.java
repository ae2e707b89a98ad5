package com.raltatia;

import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest;
import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult;

/**
 * Ends a transfer test when its time is up or its cap is reached: stops the flows, keeps the
 * recorded events on the result and tells the listener.
 */
public final class TimeoutTask extends java.util.TimerTask {

    public final BaseSpeedTest test;

    public TimeoutTask(BaseSpeedTest test) {
        this.test = test;
    }

    @Override
    public void run() {
        // The cap and the duration may both end the test; it ends once.
        if (test.finished.getAndSet(true)) {
            return;
        }
        if (!test.completed.get()) {
            test.markComplete();
        }
        test.stopped = true;
        SpeedMeasurementResult result = test.measurementResult;
        result.detail = test.finish();
        test.timer.cancel();
        ProgressListener progressListener = test.listener;
        if (progressListener != null) {
            progressListener.onFinished(result);
        }
    }
}
