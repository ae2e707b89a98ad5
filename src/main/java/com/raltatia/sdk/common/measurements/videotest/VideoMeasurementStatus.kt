package com.raltatia.sdk.common.measurements.videotest

/**
 * How the old VIDEO job's player ended, by the code its countdowns set (the event each logs).
 */
enum class VideoMeasurementStatus(val code: Int) {
    TIMEOUT_LOADING_PLAYER(1),
    TIMEOUT_BUFFERING(2),
    TIMEOUT_GLOBAL_TEST(4);

    companion object {
        fun fromCode(code: Int): VideoMeasurementStatus? = values().firstOrNull { it.code == code }
    }
}
