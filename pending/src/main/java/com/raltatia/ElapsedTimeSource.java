package com.raltatia;

/**
 * Elapsed time comes from the runner, not from this measurement's own clock.
 */
public final class ElapsedTimeSource extends BaseMeasurement {

    public final SpeedTestRunner runner;

    public ElapsedTimeSource(SpeedTestRunner runner, EventRecorder eventRecorder) {
        super(eventRecorder);
        this.runner = runner;
    }

    @Override
    public final long getElapsedTime() {
        return SpeedTestRunner.elapsedTime(runner);
    }
}
