package com.raltatia

/** Components needed to run a video test. */
data class VideoTestComponents(
    val videoPlayer: BufferingPlayer,
    val platform: String,
    val resource: String,
    val urlFormat: String?,
    val urlResolver: ResourceGetter?,
    val testLength: Long,
    val remoteUrlResolver: ResourceGetter?
)
