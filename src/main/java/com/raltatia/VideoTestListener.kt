package com.raltatia

import com.raltatia.sdk.common.measurements.videotest.VideoMeasurementStatus

/**
 * What the old VIDEO job's player tells the job.
 */
interface VideoTestListener {
    fun onBufferingStarted()
    fun onBufferingEnded()
    fun onTestStarted()
    fun onPlaybackEnded()
    fun onPlayerReady()
    fun onProgress(progress: Long)
    fun onMeasurementResult(videoMeasurementInfo: StreamStats)
    fun onTestCancelled()
    fun onError(error: String)
    fun onStatusChanged(status: VideoMeasurementStatus?)
    fun onFirstFrameRendered()
}
