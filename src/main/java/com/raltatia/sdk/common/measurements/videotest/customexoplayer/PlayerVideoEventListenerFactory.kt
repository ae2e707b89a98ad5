package com.raltatia.sdk.common.measurements.videotest.customexoplayer

import com.google.android.exoplayer2.Player

/**
 * First-frame listener for player library 2.14 and later.
 */
class `PlayerVideoEventListenerFactory$getPlayerVideoEventListener214$1`(
    private val onRenderedFirstFrameCallback: () -> Unit
) : Player.Listener {
    override fun onRenderedFirstFrame() = onRenderedFirstFrameCallback()
}

/**
 * First-frame listener for player libraries below 2.14; the library served here has only the
 * Player.Listener form of the callback.
 */
class `PlayerVideoEventListenerFactory$getPlayerVideoEventListenerBelow214$1`(
    private val onRenderedFirstFrameCallback: () -> Unit
) : Player.Listener {
    override fun onRenderedFirstFrame() = onRenderedFirstFrameCallback()
}
