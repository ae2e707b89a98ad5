/*
 * Hands a first-frame callback to one of two listener classes, chosen by
 * exoPlayerVersionChecker.isBelow214(). The check runs again on every call, and the listener is
 * returned as Any.
 */
package com.raltatia

import com.raltatia.sdk.common.measurements.videotest.customexoplayer.`PlayerVideoEventListenerFactory$getPlayerVideoEventListener214$1`
import com.raltatia.sdk.common.measurements.videotest.customexoplayer.`PlayerVideoEventListenerFactory$getPlayerVideoEventListenerBelow214$1`

/** The old VIDEO job names this factory by the listeners it makes. */
typealias ExoPlayerVideoListenerFactory = VideoEventListenerFactory
typealias ExoPlayerEventListenerFactory = VideoEventListenerFactory

class VideoEventListenerFactory(
    val exoPlayerVersionChecker: ExoPlayerVersionChecker
) {

    /**
     * The return type is Any, so callers must cast the listener to the type their player expects.
     */
    fun createListener(onRenderedFirstFrameCallback: () -> Unit): Any =
        if (exoPlayerVersionChecker.isBelow214()) {
            `PlayerVideoEventListenerFactory$getPlayerVideoEventListenerBelow214$1`(
                onRenderedFirstFrameCallback
            )
        } else {
            `PlayerVideoEventListenerFactory$getPlayerVideoEventListener214$1`(
                onRenderedFirstFrameCallback
            )
        }
}
