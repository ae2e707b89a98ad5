package com.raltatia

import com.raltatia.sdk.domain.video.VideoPlatform

data class VideoTestData(
    val timeOfResult: Long,

    val initialiseTime: Long,
    val firstFrameTime: Long,
    val events: String,
    val host: String,
    val ip: String,
    val platform: VideoPlatform,
    val testDuration: Long
) {
    class Creator {

        /**
         * Unset times are -1, events are an empty JSON object, and host and ip are empty.
         */
        fun createDefault() = VideoTestData(
            -1, -1, -1, "{}", "", "", VideoPlatform.UNKNOWN,
            -1
        )
    }

    companion object {
        @JvmField
        val FACTORY = Creator()
    }
}
