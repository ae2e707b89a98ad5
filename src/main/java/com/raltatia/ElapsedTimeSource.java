/*
 * A BaseMeasurement whose getTimestamp returns SpeedTestRunner.elapsedTime for the runner given at
 * construction, so its timestamps follow that runner.
 */
package com.raltatia;

import com.raltatia.sdk.common.measurements.speedtest.SpeedTestRunner;

public final class ElapsedTimeSource extends BaseMeasurement {

    public final SpeedTestRunner runner;

    public ElapsedTimeSource(SpeedTestRunner runner, EventRecorder eventRecorder) {
        super(eventRecorder);
        this.runner = runner;
    }

    @Override
    public final long getTimestamp() {
        return SpeedTestRunner.elapsedTime(runner);
    }
}
