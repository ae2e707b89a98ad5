package com.raltatia.sdk.common.measurements.speedtest

import android.content.Context
import com.raltatia.TestConfig2

/**
 * The speed test as the jobs hold it; the runner does the work.
 */
open class SpeedTest(config: TestConfig2) : SpeedTestRunner(config) {

    interface Listener {
        fun onStart()

        fun onResult(result: SpeedMeasurementResult?)

        fun onResultUpdate(result: SpeedMeasurementResult?)

        fun onFinish()
    }

    override fun run(result: SpeedMeasurementResult, context: Context) = super.run(result, context)
}
