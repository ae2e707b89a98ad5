package com.raltatia;

import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult;

/**
 * Told when a transfer test starts moving data, of its progress and of its end.
 */
public interface ProgressListener {
    void onStarted(SpeedMeasurementResult result);

    void onProgress(SpeedMeasurementResult result);

    void onFinished(SpeedMeasurementResult result);
}
