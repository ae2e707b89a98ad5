package com.raltatia;

import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest;
import com.raltatia.sdk.common.measurements.speedtest.SpeedTestRunner;

import java.util.TimerTask;

/**
 * Timer task that marks a speed test runner as timed out and stops its
 * in-flight work.
 */
public final class SpeedTestTimeoutTask extends TimerTask {

    public final SpeedTestRunner speedTest;

    public SpeedTestTimeoutTask(SpeedTestRunner speedTest) {
        this.speedTest = speedTest;
    }

    /**
     * Flag the timeout, stop active work, start the latency step and notify
     * the completion callback.
     */
    @Override
    public void run() {
        SpeedTestRunner runner = this.speedTest;

        // The flag is set before stopping, so work that is finishing can see the timeout.
        runner.timedOut = true;
        runner.stopAll();

        BaseSpeedTest.ActiveTest activeTest = runner.activeTest;
        if (activeTest != null) {
            activeTest.stop();
        }

        // After the timeout the latency step still runs, before the completion callback is
        // notified.
        runner.startTest(BaseSpeedTest.TestType.LATENCY);
        SpeedTestRunner.CompletionCallback completion = runner.completion;
        if (completion != null) {
            completion.onComplete();
        }
    }
}
