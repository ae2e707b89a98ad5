package com.raltatia

import com.raltatia.sdk.domain.video.VideoPlatform

/**
 * The stream a video test plays, how long the test may last in milliseconds, and its platform.
 */
data class VideoResource(val url: String, val timeout: Long, val platform: VideoPlatform)
