package com.raltatia

import com.raltatia.sdk.common.measurements.speedtest.SpeedTest

/**
 * Makes the speed tests the jobs run.
 */
class SpeedTestFactory {
    fun createSpeedTest(config: TestConfig2, serviceStateDetectorConfig: BackgroundConfig?): SpeedTest =
        SpeedTest(config)
}
