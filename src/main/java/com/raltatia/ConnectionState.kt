/*
 * Holds one connection result as an immutable value, where -1 and empty strings mean not measured;
 * FACTORY exposes a Creator to Java as a static field.
 */
package com.raltatia

import com.raltatia.sdk.domain.video.VideoPlatform

data class ConnectionState(
    val timeOfResult: Long,

    val initialiseTime: Long,
    val firstFrameTime: Long,
    val events: String,
    val host: String,
    val ip: String,
    val platform: VideoPlatform,
    val testDuration: Long,
    val timeToFirstFrame: Long = -1,
    val bufferingTime: Long = -1,
    val bufferingCount: Int = -1,
    val resourceUrl: String = "",
    val publicIp: String = ""
) {
    // The server's address is the one the host resolved to.
    val serverIp: String get() = ip

    class Creator {

        /**
         * Fills the eight required parameters by position, and the defaulted ones stay -1 or
         * empty.
         */
        fun createDefault() = ConnectionState(
            -1, -1, -1, "{}", "", "", VideoPlatform.UNKNOWN,
            -1
        )
    }

    companion object {
        @JvmField
        val FACTORY = Creator()
    }
}
