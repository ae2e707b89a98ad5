package com.raltatia

import com.raltatia.sdk.common.measurements.speedtest.BaseSpeedTest
import com.raltatia.sdk.common.measurements.speedtest.SpeedTest

/**
 * Makes the speed tests the jobs run.
 */
class SpeedTestFactory {
    fun createSpeedTest(config: TestConfig2, serviceStateDetectorConfig: BackgroundConfig?): SpeedTest =
        SpeedTest(config)

    fun create(
        config: TestConfig2,
        isForegroundService: Boolean,
        testListener: BaseSpeedTest.TestListener,
        serviceStateDetectorConfig: BackgroundConfig?
    ): MeasurementSource = MeasurementSource(config, isForegroundService, testListener)
}
