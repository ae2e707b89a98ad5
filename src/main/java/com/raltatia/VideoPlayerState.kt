package com.raltatia

/**
 * What one video test measured so far. Times are elapsed-realtime milliseconds; -1 is not set.
 */
class VideoPlayerState {
    @Volatile var host: String = ""
    @Volatile var ip: String = ""
    var firstFrameTime: Long = -1
    var bufferingStartTime: Long = -1
    var bufferingTime: Long = 0
    var bufferingCount: Int = 0
    var finished: Boolean = false
}
